package media.video.copy;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the outside video-file copier the app calls by its full name: copies a video file
 * (one picked from the gallery) into a directory of the app and gives the copy's path.
 */
public final class VideoFileCopier {

	private static VideoFileCopier instance;

	private VideoFileCopier() {
	}

	public static synchronized VideoFileCopier getInstance(Context context) {
		if (instance == null) {
			instance = new VideoFileCopier();
		}
		return instance;
	}

	/**
	 * Copies the file into the directory (made if missing) under its own name; a file of that
	 * name already there is not overwritten: the copy's name then starts with the current time.
	 */
	public String copyToDirectory(String sourcePath, String directoryPath) throws IOException {
		File source = new File(sourcePath);
		if (!source.isFile()) {
			throw new IOException("No such file: " + sourcePath);
		}
		File directory = new File(directoryPath);
		if (!directory.isDirectory() && !directory.mkdirs()) {
			throw new IOException("Cannot create directory: " + directoryPath);
		}
		File target = new File(directory, source.getName());
		if (target.exists()) {
			target = new File(directory, System.currentTimeMillis() + "_" + source.getName());
		}
		try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
			byte[] buffer = new byte[64 * 1024];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		}
		return target.getAbsolutePath();
	}
}
