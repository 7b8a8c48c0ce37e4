package com.cyvavik.umovandroid.component.input.solvilio;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;

import com.cyvavik.umovandroid.model.Field;

import eldanex.result.BaseReader;
import eldanex.result.ReadResult;
import eldanex.result.ReadResults;

/**
 * Reads a code with the bundled barcode reader SDK through the phone's camera (the SDK shows the
 * camera in its own full-screen view) and answers the activity's onActivityResult, with the
 * field's order index as request code and the code in the extra "solvilioResult".
 */
public class SolvilioScanner implements BaseReader.StateListener, BaseReader.ConnectionCallback {

	public static final String RESULT_EXTRA = "solvilioResult";

	private final Activity activity;
	private final String resultExtra;
	private BaseReader reader;
	private int requestCode;
	private boolean answered;

	public SolvilioScanner(Activity activity) {
		this(activity, RESULT_EXTRA);
	}

	/**
	 * @param resultExtra the extra of the result intent that carries the code read
	 */
	public SolvilioScanner(Activity activity, String resultExtra) {
		this.activity = activity;
		this.resultExtra = resultExtra;
	}

	/**
	 * Connects to the camera reader and starts reading once connected.
	 *
	 * @param field the field the code is for, or null (request code 0)
	 * @param scanMode the reader's scan mode; 0 is the default
	 */
	public void read(Field field, int scanMode) {
		// The request code identifies the field in onActivityResult; with no field it is 0.
		requestCode = field != null ? field.getOrderIndex() : 0;
		// Reset so that a scanner reused for a new reading can answer again.
		answered = false;

		reader = BaseReader.create(activity, scanMode, 0, null);
		reader.setListener(this);
		reader.connect(this);
	}

	@Override
	public void onConnectionCompleted(BaseReader reader, Throwable error) {
		// On a failed connection the reader is not triggered and no result is sent.
		if (error == null) {
			reader.triggerOn();
		}
	}

	@Override
	public void onConnectionStateChanged(BaseReader reader) {
	}

	/**
	 * The first good read is the answer; the reader is closed after it.
	 */
	@Override
	public void onReadResultReceived(BaseReader reader, ReadResults results) {
		// Results that arrive after the first answer are ignored.
		if (answered) {
			return;
		}
		for (ReadResult result : results) {
			if (result.isGoodRead() && result.getValue() != null) {
				answered = true;
				// The reader is stopped and disconnected before answering, so it reads no more.
				reader.triggerOff();
				reader.getConnection().disconnect();
				sendResult(result.getValue());
				return;
			}
		}
	}

	/**
	 * The result goes through a pending result of the activity, as a started activity's would.
	 */
	private void sendResult(String value) {
		Intent data = new Intent();
		data.putExtra(resultExtra, value);

		PendingIntent pendingResult = activity.createPendingResult(requestCode, new Intent(),
				PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_MUTABLE);
		try {
			pendingResult.send(activity, Activity.RESULT_OK, data);
		} catch (PendingIntent.CanceledException e) {
			// A cancelled result is only logged, and the activity gets nothing.
			e.printStackTrace();
		}
	}
}
