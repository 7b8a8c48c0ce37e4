package com.cyvavik.umovandroid.service;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.component.TTDocument;
import com.cyvavik.umovandroid.util.UMovUtils;
import com.cyvavik.umovandroid.view.lib.FieldsPagesManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Class for document services. 
 *
 */
public class DocumentService {

	private Context context;
	private UMovUtils utils;
	private File documentDirectory;

	/**
	 * Create document directory to save documents. Document directory is a
	 * child from "files directory" of the app.
	 */
	private void createDocumentDirectory() {
		// Documents are stored under the app's files directory in a "documents" child. The mkdir
		// result is not checked.
		this.documentDirectory = new File(this.context.getFilesDir().getAbsolutePath() + File.separator + "documents");
		if(!this.documentDirectory.exists()){
			this.documentDirectory.mkdir();
		}
	}

	/**
	 * @param fieldId
	 *            field identifier for document.
	 * @return concatenate document directory path + "field id + timestamp"
	 *         + ".pdf" extension to form the full path of document.
	 */
	private String getSectionFieldDocumentFileNameWithPath(long fieldId){
		// The millisecond timestamp keeps repeated picks for the same field from overwriting each
		// other, e.g. "42_1700000000000.pdf".
		return this.documentDirectory.getAbsolutePath() + File.separator + String.valueOf(fieldId) + "_" + System.currentTimeMillis() + ".pdf";
	}


	/**
	 * show error message.
	 * 
	 * @param message
	 *            message with error description.
	 */
	private void showErrorMessage(String message){
		MaterialDesignShowMessageService.getInstance(this.context).showSimpleMessage("", message, null, false, null);
	}

	/**
	 * Constructor of the class.
	 * 
	 * @param context
	 */
	public DocumentService(Context context){
		this.context = context;
		this.utils = new UMovUtils(this.context);
		this.createDocumentDirectory();
	}

	/**
	 * Process to save document on "file path" from the uri of choice.
	 * 
	 * @param contentResolver
	 * @param uri
	 *            identifier of the document on android device.
	 * @param document
	 *            the document.
	 */
	public void onPickUpDocument(ContentResolver contentResolver, Uri uri, TTDocument document){
		InputStream inputStream = null;
		FileOutputStream outputStream = null;
		String sectionFieldDocumentFileNameWithPath = this.getSectionFieldDocumentFileNameWithPath(document.getSectionField().getId());
		try{
			inputStream = contentResolver.openInputStream(uri);
			// available() is used as a first size estimate for the limit check. It is the stream's
			// estimate of readable bytes, not a guaranteed total length, so the copied bytes are
			// also counted against the limit.
			int fileSize = inputStream.available();
			if (this.utils.documentExceedsSize(fileSize)) {
				this.showErrorMessage(context.getString(R.string.mediaExceedsSize));
			}else{
				// The output file is created only after the size check passes, and it is deleted
				// if the copied bytes exceed the limit, so an oversized pick leaves no file behind.
				outputStream = new FileOutputStream(sectionFieldDocumentFileNameWithPath);
				byte[] buffer = new byte[1024];
				int length;
				int copiedSize = 0;
				boolean exceedsSize = false;
				while ((length = inputStream.read(buffer)) > 0) {
					copiedSize += length;
					if (this.utils.documentExceedsSize(copiedSize)) {
						exceedsSize = true;
						break;
					}
					outputStream.write(buffer, 0, length);
				}
				if (exceedsSize) {
					outputStream.close();
					new File(sectionFieldDocumentFileNameWithPath).delete();
					this.showErrorMessage(context.getString(R.string.mediaExceedsSize));
				} else {
					// The answer is set and the change is signalled only after the whole stream has
					// been copied. Any exception skips both and shows its text as the error message.
					document.setAnswer(sectionFieldDocumentFileNameWithPath);
					FieldsPagesManager.getInstance().onValueChangedByUser();
				}
			}
		}catch(Exception e){
			this.showErrorMessage(e.toString());
		}finally {
			// Each stream is closed separately, and close errors are ignored, so one failing close
			// does not stop the other.
			if (inputStream != null){
				try {
					inputStream.close();
				} catch (Exception e) {
					//do nothing
				}
			}
			if (outputStream != null){
				try {
					outputStream.close();
				} catch (Exception e) {
					//do nothing
				}
			}
		}
	}
}
