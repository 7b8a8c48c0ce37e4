/*
 * Tracks photo state while a form is answered. One lazily created instance holds a count of stored
 * photos, a number for the next photo and a table of photo numbers in use. updatePhotoCount
 * reloads the count from stored media, while the increment and decrement methods adjust both
 * counters by hand.
 */
package com.cyvavik.umovandroid.manager;

import android.content.Context;

import com.cyvavik.umovandroid.service.MediaHistoricalService;

import java.util.Hashtable;

/**
 * Classe que gerencia as fotos tiradas ao responder um formulário de uma nota
 */
public class PhotoManager {

	private Context context;

	/**
	 * The context is stored only when the instance is first created, so later calls ignore their
	 * argument until releaseInstance clears it.
	 */
	public static PhotoManager getInstance(Context context) {
		if (instance == null) {
			instance = new PhotoManager();
			instance.context = context;
		}
		return instance;
	}

	public static void releaseInstance() {
		instance = null;
	}

	private static PhotoManager instance;

	/**
	 * Each number is stored as both key and value, so the table works as a set.
	 */
	private Hashtable<Integer, Integer> photosNumbers;

	private int photoCounter;

	private int photoNumber = 1;

	public PhotoManager() {
		photosNumbers = new Hashtable<Integer, Integer>();
	}

	public void decrementPhotoCounter() {
		photoCounter--;
	}

	public void decrementPhotoNumber() {
		photoNumber--;
	}

	public int getPhotoCounter() {
		return photoCounter;
	}

	public int getPhotoNumber() {
		return photoNumber;
	}

	public Hashtable<Integer, Integer> getPhotosNumbers() {
		return photosNumbers;
	}

	public boolean hasPhotos() {
		return photoCounter > 0;
	}

	public void incrementPhotoCounter() {
		photoCounter++;
	}

	public void incrementPhotoNumber() {
		photoNumber++;
	}

	public boolean isFirstPhoto() {
		return (photoNumber == 1);
	}

	public void putPhotoNumber(int newNumber) {
		photosNumbers.put(newNumber, newNumber);
	}

	public void removePhotoNumber(int newNumber) {
		photosNumbers.remove(newNumber);
	}

	public void setPhotoNumber(int photoNumber) {
		this.photoNumber = photoNumber;
	}

	/**
	 * This sets the number to 0, so isFirstPhoto returns false until it is incremented back to 1.
	 */
	public void startPhotoNumber() {
		this.photoNumber = 0;
	}

	public void updatePhotoCount(long currentTaskId, long activityTaskId) {
		MediaHistoricalService mediaHistoricalService = new MediaHistoricalService(context);

		// The count from the query replaces the counter, so earlier increments and decrements are
		// lost.
		photoCounter = mediaHistoricalService.retrieveActivityTaskImagesByTaskIdAndActivityTask(currentTaskId, activityTaskId).getQueryResult()
				.size();
	}

}
