package com.cyvavik.umovandroid.view;

import android.content.Intent;
import android.os.Bundle;

import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.UMovMainActivity;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;
import com.cyvavik.umovandroid.view.materialdesign.ActivityTasksMD;

/**
 * Opened by a tap on a notification: brings back the screen the user left (the start screen when
 * there is none) and closes. A push message notification (notificationId 4) opens the tasks
 * screen of the interface in use, which then shows the messages.
 */
public class ActivityOpenNotification extends TTActionBarActivity {

	private static final int NOTIFICATION_PUSH_MESSAGE = 4;

	@Override
	public void onCreateBusiness(Bundle savedInstanceState) {
		int notificationId = getIntent().getIntExtra("notificationId", 0);
		Class lastActivityClass = UMovApplication.getInstance().getLastActivityClass();

		Intent intent;
		// The messages route needs a screen the user left; with none, the start screen opens
		// instead.
		if (notificationId == NOTIFICATION_PUSH_MESSAGE && lastActivityClass != null) {
			boolean materialDesign = new FeatureToggleService().getFeatureToggle().isEnableMaterialDesignInterface();
			intent = new Intent(this, materialDesign ? ActivityTasksMD.class : ActivityTasksNew.class);
			intent.putExtra(ActivityTasksMD.EXTRA_SHOW_PUSH_NOTIFICATION_MESSAGE_AFTER_SHOW_TASKS, true);
			// If a tasks screen is already in the task, the screens above it close instead of
			// stacking a second one.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		} else if (lastActivityClass != null && lastActivityClass != getClass()) {
			intent = new Intent(this, lastActivityClass);
			// Brings the existing instance forward instead of creating a new one.
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		} else {
			intent = new Intent(this, UMovMainActivity.class);
		}
		startActivity(intent);
		finish();
	}
}
