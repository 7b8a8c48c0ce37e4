package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.model.WriteFileResult;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Writes the image files of the answers, kept in the "images" folder of the app's private files,
 * and any image file the app is given a path for.
 */
public class ImageService extends Service {

	private File imagesDirectory;

	public ImageService(Context context) {
		super(context);
		// The folder is only created when a file name is asked for or a file is written.
		imagesDirectory = new File(getContext().getFilesDir(), "images");
	}

	/**
	 * Children go first because File.delete fails on a folder that isn't empty. Delete failures
	 * are not reported.
	 */
	private void deleteRecursively(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteRecursively(child);
			}
		}
		file.delete();
	}

	public void deleteAllImageFiles() {
		deleteRecursively(imagesDirectory);
	}

	/**
	 * A new file in the images folder for an image of the field, named by the field and the moment,
	 * e.g. ".../images/field_12_1714650000000.jpg", so each download gets its own file.
	 */
	public String getSectionFieldImageFileNameWithPath(long fieldId) {
		imagesDirectory.mkdirs();
		// The millisecond time in the name keeps the files of the same field apart between
		// downloads.
		return new File(imagesDirectory, "field_" + fieldId + "_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
	}

	public WriteFileResult saveImage(byte[] imageData, String fileNameWithPath) {
		return saveImage(imageData, fileNameWithPath, false);
	}

	/**
	 * Writes the bytes to the path, creating its folders. An existing file is replaced only when
	 * overwrite is true; otherwise it is kept and counts as written.
	 */
	public WriteFileResult saveImage(byte[] imageData, String fileNameWithPath, boolean overwrite) {
		WriteFileResult result = new WriteFileResult();
		File file = new File(fileNameWithPath);

		// An existing file counts as success without its contents being compared.
		if (file.exists() && !overwrite) {
			result.setSuccess(true);
			result.setFileNameWithPath(file.getAbsolutePath());
			return result;
		}

		FileOutputStream outputStream = null;
		try {
			// A bare file name has no parent, so there is no folder to create.
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			outputStream = new FileOutputStream(file, false);
			outputStream.write(imageData);
			result.setSuccess(true);
			result.setFileNameWithPath(file.getAbsolutePath());
		} catch (Exception e) {
			result.setSuccess(false);
			new UMovTroublesOnExecutionLogService(getContext()).saveExceptionOnLogFile(e, "A imagem não pôde ser gravada em " + fileNameWithPath);
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (Exception ignored) {
				}
			}
		}

		return result;
	}

	/**
	 * Moves an image that the old structure kept in the database to a file of the images folder
	 * named by its media record, e.g. ".../images/media_35.jpg".
	 */
	public WriteFileResult saveImageFromOldMediaHistoricalStructure(byte[] imageData, long mediaHistoricalId) {
		// Overwrite is true, so moving the same media record again replaces its file.
		return saveImage(imageData, new File(imagesDirectory, "media_" + mediaHistoricalId + ".jpg").getAbsolutePath(), true);
	}
}
