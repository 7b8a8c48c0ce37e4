package com.cyvavik.umovandroid.service;

import android.content.Context;

import java.io.File;

/**
 * Keeps the video files of the answers in the "videos" folder of the app's private files.
 */
public class VideoService extends Service {

	private File videosDirectory;

	public VideoService(Context context) {
		super(context);
		videosDirectory = new File(getContext().getFilesDir(), "videos");
	}

	public void deleteAllVideoFiles() {
		// listFiles gives null when the folder is missing, so there is nothing to delete.
		File[] videos = videosDirectory.listFiles();
		if (videos != null) {
			for (File video : videos) {
				video.delete();
			}
		}
		// A folder is only deleted when it is empty; the loop does not empty subfolders, so the
		// folder stays if it has any.
		videosDirectory.delete();
	}

	/**
	 * The folder, created when missing.
	 */
	public String getVideosDirectoryPath() {
		videosDirectory.mkdirs();
		return videosDirectory.getAbsolutePath();
	}
}
