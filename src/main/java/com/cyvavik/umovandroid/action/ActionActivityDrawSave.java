package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.component.TTComponent;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.WriteFileResult;
import com.cyvavik.umovandroid.service.ImageService;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * Saves the drawing of the draw screen as the image of its field (PNG, replacing the field's image
 * file), gives it to the field on the screen underneath as its answer, and closes the screen,
 * handing the file back (RESULT_OK with the file under EXTRA_FILE_NAME_WITH_PATH). A pad left untouched saves nothing (RESULT_CANCELED), unless the
 * drawing was over an existing image, which is then kept as it is. A failed write is told and the
 * screen stays.
 */
public class ActionActivityDrawSave extends LinkedAction {

	public static final String EXTRA_FILE_NAME_WITH_PATH = "FILE_NAME_WITH_PATH";

	private Bitmap bitmap;
	private long fieldId;
	private boolean drawingOverImage;
	private boolean screenTouched;

	public ActionActivityDrawSave(Activity activity, Bitmap bitmap, long fieldId, boolean drawingOverImage, boolean screenTouched) {
		super(activity, true);
		this.bitmap = bitmap;
		this.fieldId = fieldId;
		this.drawingOverImage = drawingOverImage;
		this.screenTouched = screenTouched;
	}

	@Override
	public void doAction() {
		// No bitmap, or an untouched pad with no image under it, means nothing to save. An
		// untouched pad over an image goes on and writes the bitmap again.
		if (bitmap == null || !(screenTouched || drawingOverImage)) {
			getActivity().setResult(Activity.RESULT_CANCELED);
			getResult().setFinishActivity(true);
			return;
		}

		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);

		ImageService imageService = new ImageService(getActivity());
		String fileNameWithPath = imageService.getSectionFieldImageFileNameWithPath(fieldId);
		WriteFileResult writeFileResult = imageService.saveImage(outputStream.toByteArray(), fileNameWithPath, true);

		// On a failed write no result is set and the screen is not finished, so the user can try
		// again.
		if (!writeFileResult.isSuccess()) {
			getResult().setMessage(getActivity().getString(R.string.mediaFileSaveError));
			return;
		}

		// The field underneath is updated directly, not only through the returned intent.
		setAnswerOnField(fileNameWithPath);

		Intent data = new Intent();
		data.putExtra(EXTRA_FILE_NAME_WITH_PATH, fileNameWithPath);
		getActivity().setResult(Activity.RESULT_OK, data);
		getResult().setFinishActivity(true);
	}

	/**
	 * The field of the drawing, among the components on screen, takes the file as its answer.
	 */
	private void setAnswerOnField(final String fileNameWithPath) {
		// With no components on screen, the file is still saved and returned, but no field
		// changes.
		List<TTComponent> components = TaskExecutionManager.getInstance().getCurrentComponents();
		if (components == null) {
			return;
		}
		for (final TTComponent component : components) {
			// Only the first component with the drawing's field id is updated, and it is touched
			// on the UI thread.
			if (component.getSectionField() != null && component.getSectionField().getId() == fieldId) {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							component.setAnswer(fileNameWithPath);
							component.notifyValueChangedByUser();
						} catch (Exception e) {
							// The field refused the file; its answer stays as it was.
							e.printStackTrace();
						}
					}
				});
				return;
			}
		}
	}

	@Override
	public void saveStateForRestore() {
	}

	@Override
	public void undoAction() {
	}
}
