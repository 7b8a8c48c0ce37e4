/*
 * Holds one decoded read: its text value and whether the device reported a good read. ResultParser
 * fills it through package-private setters, and it is serializable along with the ReadResults
 * list.
 */
package eldanex.result;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;

public class ReadResult implements Serializable{
	private static final long serialVersionUID = 1L;

	private String value;
	private boolean goodRead;

	ReadResult() {
	}

	public String getValue() {
		return value;
	}

	public boolean isGoodRead() {
		return goodRead;
	}

	void attachImage(Bitmap bmp) {
		// The encoded image is not kept
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		if (bmp != null) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
			stream.toByteArray();
		}
	}

	void setValue(String value) {
		this.value = value;
	}

	void setGoodRead(boolean b) {
		goodRead = b;
	}

	void setSymbology(BaseReader.Symbology symbology) {
	}

	void setMessage(String message) {
	}

	void setXml(String text) {
	}
}
