package com.cyvavik.umovandroid.component.input;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.Tag;
import android.nfc.tech.Ndef;

import java.nio.charset.StandardCharsets;

/**
 * Reads the text an NFC tag carries in an NDEF record.
 */
public class NFCReader {

	/**
	 * The payload, as UTF-8 text, of the first MIME record of the given type (the type of the
	 * intent that discovered the tag). Null when the tag has no NDEF message or no such record.
	 */
	public String readJson(Tag tag, String mimeType) {
		if (tag == null) {
			return null;
		}

		Ndef ndef = Ndef.get(tag);
		if (ndef == null) {
			return null;
		}

		// This is the message read when the tag was discovered; no connection to the tag is opened
		// here.
		NdefMessage message = ndef.getCachedNdefMessage();
		if (message == null) {
			return null;
		}

		for (NdefRecord record : message.getRecords()) {
			if (record.getTnf() == NdefRecord.TNF_MIME_MEDIA
					&& (mimeType == null || mimeType.equalsIgnoreCase(new String(record.getType(), StandardCharsets.US_ASCII)))) {
				return new String(record.getPayload(), StandardCharsets.UTF_8);
			}
		}

		return null;
	}
}
