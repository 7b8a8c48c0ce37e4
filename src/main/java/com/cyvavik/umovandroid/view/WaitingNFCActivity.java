package com.cyvavik.umovandroid.view;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.TextView;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.action.ActionBack;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

import java.nio.charset.Charset;

/**
 * Waits for an NFC tag while it is shown and gives back what the tag holds: the text of its first
 * NDEF record, or its id in hexadecimal when it has none. The value goes to the application
 * (getNFCCollectedValue) and, as NFC_RESULT, to the result of the screen that asked.
 */
public class WaitingNFCActivity extends TTActionBarActivity {

	public static final String NFC_RESULT = "NFC_RESULT";

	private NfcAdapter nfcAdapter;

	@Override
	public void onCreateBusiness(Bundle savedInstanceState) {
		setContentView(R.layout.activity_waiting_nfc);
		setBackAction(getString(R.string.aboutNFCTitle), new ActionBack(this));
		((TextView) findViewById(R.id.message)).setText(getString(R.string.waitingNfcMessage));
		nfcAdapter = NfcAdapter.getDefaultAdapter(this);
		// Clears any earlier value, so a value left from a previous read is not taken for this
		// one.
		getUMovApplication().setNFCCollectedValue(null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On a device without NFC the adapter is null; the screen then waits and only back leaves
		// it.
		if (nfcAdapter != null) {
			// SINGLE_TOP makes the tag come back to this instance through onNewIntent instead of
			// opening another screen.
			Intent intent = new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// Mutable because the system adds the tag's extras to this intent.
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_MUTABLE);
			// Null filters and tech lists take every tag, but only while this screen is resumed;
			// onPause turns dispatch off.
			nfcAdapter.enableForegroundDispatch(this, pendingIntent, null, null);
		}
	}

	@Override
	protected void onPause() {
		if (nfcAdapter != null) {
			nfcAdapter.disableForegroundDispatch(this);
		}
		super.onPause();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String value = readTag(intent);
		// A tag that gives no value keeps the screen waiting.
		if (value != null) {
			getUMovApplication().setNFCCollectedValue(value);
			Intent result = new Intent();
			result.putExtra(NFC_RESULT, value);
			setResult(Activity.RESULT_OK, result);
			finish();
		}
	}

	private String readTag(Intent intent) {
		Parcelable[] messages = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
		// Only the first record of the first message is read.
		if (messages != null && messages.length > 0) {
			NdefRecord[] records = ((NdefMessage) messages[0]).getRecords();
			if (records.length > 0) {
				return readRecord(records[0]);
			}
		}
		Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		if (tag != null) {
			StringBuilder id = new StringBuilder();
			for (byte b : tag.getId()) {
				// Each byte becomes two uppercase hex digits: bytes 0x04, 0xA1 give "04A1".
				id.append(String.format("%02X", b));
			}
			return id.toString();
		}
		return null;
	}

	/**
	 * A well-known text record starts with a status byte (encoding and length of the language code)
	 * before the text; any other record is read as UTF-8.
	 */
	private String readRecord(NdefRecord record) {
		byte[] payload = record.getPayload();
		if (record.getTnf() == NdefRecord.TNF_WELL_KNOWN && java.util.Arrays.equals(record.getType(), NdefRecord.RTD_TEXT) && payload.length > 0) {
			// The low 6 bits hold the language code length and bit 7 holds the encoding (0 UTF-8,
			// 1 UTF-16). For example, status 0x02 followed by "en" puts the text at offset 3.
			int languageLength = payload[0] & 0x3F;
			Charset charset = (payload[0] & 0x80) == 0 ? Charset.forName("UTF-8") : Charset.forName("UTF-16");
			return new String(payload, 1 + languageLength, payload.length - 1 - languageLength, charset);
		}
		// An empty payload gives an empty string.
		return new String(payload, Charset.forName("UTF-8"));
	}
}
