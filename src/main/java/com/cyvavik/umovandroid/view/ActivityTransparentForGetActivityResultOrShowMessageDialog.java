package com.cyvavik.umovandroid.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.type.UseActivityTransparentAtTheMoment;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

/**
 * A screen without content of its own, over the screen that opened it, to show a message that must
 * be seen before going on (USE_ACTIVITY_AT_THE_MOMENT says which); it closes with the message.
 */
public class ActivityTransparentForGetActivityResultOrShowMessageDialog extends TTActionBarActivity {

	public static final String USE_ACTIVITY_AT_THE_MOMENT = "com.cyvavik.umovandroid.view.ActivityTransparentForGetActivityResultOrShowMessageDialog.useActivityAtTheMoment";

	@Override
	public void onCreateBusiness(Bundle savedInstanceState) {
		// Without extras there is no moment, and the screen closes at once.
		Object moment = getIntent().getExtras() == null ? null : getIntent().getExtras().get(USE_ACTIVITY_AT_THE_MOMENT);

		// The two sides are compared as text, so the extra matches whether it was put as the key's
		// own type or as its text.
		if (moment != null && String.valueOf(moment).equals(String.valueOf(UseActivityTransparentAtTheMoment.FAKE_GPS_VALIDATION.getKey()))) {
			showMessageAndFinish(getString(R.string.fakeGpsDetectedMessage));
		} else {
			finish();
		}
	}

	private void showMessageAndFinish(String message) {
		// Not cancelable: only OK closes the dialog, so the message is always acknowledged before
		// the screen goes.
		new AlertDialog.Builder(this)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				})
				.show();
	}
}
