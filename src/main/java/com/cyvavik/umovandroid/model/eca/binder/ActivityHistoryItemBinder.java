/*
 * Converts a historical field record into an ActivityHistoryItem. It copies the id and builds the
 * item, section and section-field parts through the sibling binders, then picks one of three ways
 * to fill the value and the display value from the field type. For image fields the stored value
 * is read as a media record id. That record's file is decoded and rewritten as a PNG under a
 * folder on external storage, and the item's value becomes that PNG path, or an empty string on
 * any failure. The two public path helpers build the same paths used for writing.
 */
package com.cyvavik.umovandroid.model.eca.binder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import br.com.alrorel.umov.eca.connector.context.input.ActivityHistoryItem;

import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.MediaHistorical;
import com.cyvavik.umovandroid.model.ReadBytesResult;
import com.cyvavik.umovandroid.service.MediaHistoricalService;
import com.cyvavik.umovandroid.util.UMovUtils;

import java.io.File;
import java.io.FileOutputStream;

public class ActivityHistoryItemBinder extends GenericEcaBinder {


    /**
     * Public and not final, so reassigning it moves both where photos are written and where
     * mountFilePath points, since both read it on each call.
     */
    public static String UMOV_PRINTER_PATH = "uMovPrinter";

    public static ActivityHistoryItem createBinder(Context context, FieldHistorical fieldHistorical) {
        ActivityHistoryItem binder = new ActivityHistoryItem();
        binder.setId(fieldHistorical.getId());
        binder.setItem(ItemBinder.createBinder(fieldHistorical.getItemId(), fieldHistorical.getItemAlternativeId(), fieldHistorical.getItemDescription()));
        binder.setSection(SectionBinder.createBinder(fieldHistorical.getSectionId(), fieldHistorical.getSectionDescription(), fieldHistorical.getSectionAlternativeId()));
        binder.setSectionField(SectionFieldBinder.createBinder(fieldHistorical.getFieldId(), fieldHistorical.getFieldDescription(), fieldHistorical.getFieldType(),fieldHistorical.getFieldAlternativeId(), fieldHistorical.isFieldVisible(),fieldHistorical.isFieldShowAtCheckData()));

        
        
        // The list path is taken only when the value is empty, so an "L" field that already has a
        // value goes to the last branch. The field type must be non-null whenever the value is
        // empty, since equals is called on it.
        final boolean valueNotSetAndIsMultipleListField = TextUtils.isEmpty(fieldHistorical.getValue()) && fieldHistorical.getFieldType().equals("L");
		if (valueNotSetAndIsMultipleListField) {
			setValueAndValueForExibitionWhenFieldTypeMultipleList(fieldHistorical, binder);

		} else if ("I".equals(fieldHistorical.getFieldType())) {
			setValueAndValueForExibitionWhenFieldTypeImage(context, fieldHistorical, binder);

		} else {
			setValueAndValueForExibitionWhenOtherFieldsTypes(fieldHistorical, binder);
		}
        
        
        return binder;
    }

    public static String mountFilePath(String photoFileName)
    {
        // For photoFileName "42" this gives the root folder plus "/42.png" on a system that uses
        // "/" as separator.
        return mountRootPath() + File.separator + photoFileName + ".png";

    }

    public static String mountRootPath()
    {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + UMOV_PRINTER_PATH;
    }

    /**
     * Returns the written PNG path, or "" if any step throws, including a photoFileName that does
     * not parse as a long.
     */
    private static String savePhotoInExternalStorage(Context ctx, final String photoFileName)
    {
        FileOutputStream fOut = null;

        try {
            File rootPath = new File(mountRootPath());

            // mkdir creates only the last folder and its result is ignored; if it fails, opening
            // the output stream throws and the method returns "".
            if(!rootPath.exists())
                rootPath.mkdir();

            File file = new File (mountFilePath(photoFileName));

            MediaHistoricalService hMediaService = new MediaHistoricalService(ctx);

            MediaHistorical photo = hMediaService.retrieveById(Long.valueOf(photoFileName));

            ReadBytesResult readBytesResult = new UMovUtils(UMovApplication.getInstance().getApplicationContext()).getBytesFromFile(photo.getFileNameWithPath(), false);

            // Returning here happens before the stream is opened, so the finally block has nothing
            // to close.
            if(!readBytesResult.isSuccess()) return "";

            // If the bytes are not a decodable image, decodeByteArray returns null, and the
            // resulting exception at compress is caught below, giving "".
            Bitmap bitmap = BitmapFactory.decodeByteArray(readBytesResult.getData(),0, readBytesResult.getData().length);

            fOut = new FileOutputStream(file);

            // PNG is lossless, so the quality argument of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
        }
        catch (Exception ex)
        {
            return "";
        }
        finally {
            // Close errors are swallowed so they cannot replace the path or "" already chosen.
            if(fOut!=null)
                try {
                    fOut.close();
                }
                catch (Exception ex) {}
        }
        return mountFilePath(photoFileName);
    }

    private static void setValueAndValueForExibitionWhenFieldTypeImage(
			Context context, FieldHistorical fieldHistorical,
			ActivityHistoryItem binder) {
		// The field's stored value is passed as the photo file name, which is then parsed as the
		// media record id.
		String tagValue = savePhotoInExternalStorage(context, fieldHistorical.getValue());
		
		binder.setValue(tagValue);
	}

	private static void setValueAndValueForExibitionWhenFieldTypeMultipleList(
			FieldHistorical fieldHistorical, ActivityHistoryItem binder) {
		StringBuilder tagValue = new StringBuilder();
		StringBuilder tagValueForExibition = new StringBuilder();
		
		// Each entry adds its alternative id to the stored value and its description to the
		// display value, both joined by " , ".
		for (SimpleModel simpleModel : fieldHistorical.getListValue()) {
			tagValue.append(simpleModel.getAlternativeId()).append(" , ");
			tagValueForExibition.append(simpleModel.getDescription()).append(" , ");
		}

		// Removes the comma of the last " , " separator, leaving a trailing "  "; for example,
		// items A and B give "A , B  ". With an empty list both values stay empty.
		if (tagValue.length() > 0) {
			tagValue.deleteCharAt(tagValue.toString().length() - 2);
			tagValueForExibition.deleteCharAt(tagValueForExibition.toString().length() - 2);
		}

		binder.setValue(tagValue.toString());
		binder.setValueForExibition(tagValueForExibition.toString());
	}

    private static void setValueAndValueForExibitionWhenOtherFieldsTypes(FieldHistorical fieldHistorical, ActivityHistoryItem binder)
    {
    	binder.setValue(fieldHistorical.getValue());
    	
		// A non-empty external value wins for display; for example value "3" with external value
		// "Yes" stores "3" and shows "Yes", while an empty external value shows "3".
		if (TextUtils.isEmpty(fieldHistorical.getExternalValue())) {
			binder.setValueForExibition(fieldHistorical.getValue());
		} else {
			binder.setValueForExibition(fieldHistorical.getExternalValue());
		}
    }
}
