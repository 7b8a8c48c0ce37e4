/*
 * Shows a stored historical photo in a non-cancelable dialog with a back button and a delete
 * button. The dialog is built inside a runnable posted to the activity's handler. Both buttons
 * release the decoded bitmap, and delete also runs ActionDeletePhotoHistorical for the same
 * record. If the file cannot be read, nothing is shown.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.model.MediaHistorical;
import com.cyvavik.umovandroid.model.ReadBytesResult;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.util.ImageUtils;
import com.cyvavik.umovandroid.util.UMovUtils;
import com.cyvavik.umovandroid.view.lib.TTActivityBase;

public class ActionSelectPhotoHistoricalList extends ActionBehavior {
	private MediaHistorical mediaHistorical;
	private UMovUtils uMovUtils;
	
	public ActionSelectPhotoHistoricalList(Activity activity, boolean finishActivity, MediaHistorical mediaHistorical) {
		super(activity, finishActivity);
		this.mediaHistorical = mediaHistorical;
		uMovUtils = new UMovUtils(getActivity());
	}

	@Override
	public void run() {
		((TTActivityBase) getActivity()).getHandler().post(new Runnable() {
            public void run() {
				AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
				
				ImageView imageView = new ImageView(getActivity());
				
				ReadBytesResult readBytesResult = uMovUtils.getBytesFromFile(mediaHistorical.getFileNameWithPath(), false);
				// A failed read returns with no dialog and no message to the user.
				if(readBytesResult.isSuccess()) {
					final Bitmap bitmap = BitmapFactory.decodeByteArray(readBytesResult.getData(), 0, readBytesResult.getData().length);
					imageView.setImageBitmap(bitmap);
					
					dialog.setView(imageView);
					// Since the dialog cannot be cancelled, the only ways to close it are the two
					// buttons, and both free the bitmap.
					dialog.setCancelable(false);
					dialog.setPositiveButton(LanguageService.getValue(getActivity(), "general.back"), new DialogInterface.OnClickListener() {
									
						public void onClick(DialogInterface dialog, int which) {
							ImageUtils.releaseBitmapForFreeMemory(bitmap);
						}
					});
					dialog.setNegativeButton(LanguageService.getValue(getActivity(), "general.delete"), new DialogInterface.OnClickListener() {
										
						public void onClick(DialogInterface dialog, int which) {
							// The delete action is created with finishActivity set to true.
							new ActionDeletePhotoHistorical(getActivity(), true, mediaHistorical).execute();
							ImageUtils.releaseBitmapForFreeMemory(bitmap);
						}
					});
					dialog.create().show();
				}
            }
        });
	}
}
