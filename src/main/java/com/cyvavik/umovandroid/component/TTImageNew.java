package com.cyvavik.umovandroid.component;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.imagemanager.ImageManager;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;

/**
 * Image field whose button shows the captured photo (or drawing) itself once there is one, so an
 * edited photo is seen as soon as updatePhotoButton runs.
 */
public class TTImageNew extends TTImage {

	public TTImageNew(Field field, boolean withoutLabelAndTip, TaskExecutionManager taskExecutionManager) {
		super(field, R.layout.ttimage_new, withoutLabelAndTip, taskExecutionManager);
	}

	/**
	 * Without an answer the button shows the camera (or draw) icon; with one, a small copy of the
	 * image file. Runs on the main thread, since setAnswer may come from any thread.
	 */
	@Override
	public void updatePhotoButton() {
		if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
			updatePhotoButtonImage();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					updatePhotoButtonImage();
				}
			});
		}
	}

	private void updatePhotoButtonImage() {
		if (imageButton != null) {
			// The answer is read when the update runs, not when it is posted, so a posted update
			// shows the latest image.
			String answer = getAnswer();

			if (TextUtils.isEmpty(answer)) {
				imageButton.setImageResource(isDraw() ? R.drawable.icon_draw : R.drawable.icon_take_picture);
			} else {
				// The answer is taken as a file path. decodeFile gives null for a file it cannot
				// read or decode, and the button is then left with no image at all.
				imageButton.setImageBitmap(BitmapFactory.decodeFile(answer, ImageManager.bitmapOptionToImageButton()));
			}
		}
	}
}
