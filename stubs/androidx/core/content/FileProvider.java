/*
 * Stand-in for androidx.core.content.FileProvider (AndroidX Core), which no registry here serves. The
 * manifest declares it under its authority; a file's content URI is
 * content://<authority>/root/<absolute path>, and the provider opens, describes and deletes that file.
 */
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * AndroidX's provider refuses to attach when exported or without URI grants; this stub checks
 * neither.
 */
public class FileProvider extends ContentProvider {

	private static final String ROOT = "root";

	/**
	 * Any absolute path maps under root here; AndroidX maps only files inside paths from its XML
	 * meta-data and throws for others.
	 */
	public static Uri getUriForFile(Context context, String authority, File file) {
		Uri.Builder builder = new Uri.Builder().scheme("content").authority(authority).appendPath(ROOT);
		for (String segment : file.getAbsolutePath().split("/")) {
			if (!segment.isEmpty()) {
				builder.appendPath(segment);
			}
		}
		return builder.build();
	}

	private static File getFile(Uri uri) {
		String path = uri.getPath();
		String prefix = "/" + ROOT;
		if (path == null || !path.startsWith(prefix + "/")) {
			throw new IllegalArgumentException("Not a file URI of this provider: " + uri);
		}
		return new File(path.substring(prefix.length()));
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		File file = getFile(uri);
		// Unknown projection columns get null here; AndroidX drops them.
		String[] columns = projection != null ? projection : new String[] { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE };
		Object[] values = new Object[columns.length];
		for (int i = 0; i < columns.length; i++) {
			if (OpenableColumns.DISPLAY_NAME.equals(columns[i])) {
				values[i] = file.getName();
			} else if (OpenableColumns.SIZE.equals(columns[i])) {
				values[i] = file.length();
			}
		}
		MatrixCursor cursor = new MatrixCursor(columns, 1);
		cursor.addRow(values);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		String name = getFile(uri).getName();
		int dot = name.lastIndexOf('.');
		if (dot >= 0) {
			String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
			if (mime != null) {
				return mime;
			}
		}
		return "application/octet-stream";
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		return ParcelFileDescriptor.open(getFile(uri), ParcelFileDescriptor.parseMode(mode));
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("No external inserts");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("No external updates");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return getFile(uri).delete() ? 1 : 0;
	}
}
