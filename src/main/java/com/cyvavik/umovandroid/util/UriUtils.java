package com.cyvavik.umovandroid.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Finds the file behind a Uri picked from the gallery or the file system.
 */
public class UriUtils {

	private final Context context;

	public UriUtils(Context context) {
		this.context = context;
	}

	/**
	 * A "file" Uri gives its path; a "content" Uri the file path its provider records for it.
	 * Returns null when no path is known.
	 */
	public String getPathByUri(Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			String[] projection = { MediaStore.MediaColumns.DATA };
			// try-with-resources closes the cursor, also on the early return, and accepts a null
			// cursor.
			try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
				if (cursor != null && cursor.moveToFirst()) {
					int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
					// getColumnIndex returns -1 when the provider offers no DATA column.
					if (column >= 0) {
						return cursor.getString(column);
					}
				}
			} catch (RuntimeException e) {
				// A provider failure, such as a refused permission, gives null like an unknown
				// path.
				return null;
			}
		}
		// Other schemes, such as "http", have no local path.
		return null;
	}
}
