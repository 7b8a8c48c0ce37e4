package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.cyvavik.umovandroid.component.TTComponent;
import com.cyvavik.umovandroid.component.TTVideoRecorder;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.service.SystemParametersService;

import java.util.List;

/**
 * Records a video for the video field on screen that has none yet, with the camera of the device:
 * the result comes back to the screen under the field's order index. The size limit of the
 * system parameters (in KB, 0 for none) is handed to the camera.
 */
public class ActionRecordVideo extends LinkedAction {

	public ActionRecordVideo(Activity activity) {
		super(activity, false);
	}

	private TTVideoRecorder findVideoRecorderWithoutVideo() {
		List<TTComponent> components = TaskExecutionManager.getInstance().getCurrentComponents();
		if (components != null) {
			for (TTComponent component : components) {
				// Takes the first video field with an empty answer and passes over fields that
				// already have a video.
				if (component instanceof TTVideoRecorder && TextUtils.isEmpty(component.getAnswer())) {
					return (TTVideoRecorder) component;
				}
			}
		}
		return null;
	}

	@Override
	public void doAction() {
		TTVideoRecorder videoRecorder = findVideoRecorderWithoutVideo();

		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		int maxSizeInKB = new SystemParametersService(getActivity()).getSystemParameters().getVideoSectionFieldMaxSize();
		// Zero or less sets no size limit.
		if (maxSizeInKB > 0) {
			// Converted from KB to bytes as a long, the type the limit takes: 10240 KB gives
			// 10485760 bytes. Long arithmetic keeps large limits from overflowing an int.
			intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, maxSizeInKB * 1024L);
		}

		if (videoRecorder != null) {
			// Option 0: recorded with the camera, not picked from the gallery.
			videoRecorder.setLastSelectedVideoOption(0);
		}

		getResult().setIntent(intent);
		getResult().setStartActivityForResult(true);
		// The order index routes the recorded video back to its field; with no field, the code is
		// 0.
		getResult().setRequestCode(videoRecorder == null ? 0 : videoRecorder.getSectionField().getOrderIndex());
	}

	@Override
	public void saveStateForRestore() {
	}

	@Override
	public void undoAction() {
	}
}
