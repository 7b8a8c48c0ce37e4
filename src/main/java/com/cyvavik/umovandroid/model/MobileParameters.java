/*
 * Holds the preferences the app keeps on the device as a plain bean with no logic. It covers
 * keyboard layouts for tasks and items, keyboard and search types as int codes, an item search
 * option, a field orientation switch, two login state flags, a dash size for drawing and the last
 * sync time as text. Strings start null, and numbers and flags start at 0 and false. It reads and
 * writes no storage itself.
 */
package com.cyvavik.umovandroid.model;

/**
 * Preferencias guardadas no aparelho: teclados e modos de busca, estado do login, traco do desenho.
 */
public class MobileParameters {

	/**
	 * Layout names kept as text; nothing here checks them.
	 */
	private String tasksKeyboardLayout;
	private String itemsKeyboardLayout;
	/** 0 alphanumeric, 1 numeric. */
	private int keyboardType;
	/** 0 none, 1 barcode, 2 QR code, 3 data matrix, 4 NFC, 5 any code. */
	private int additionalSearchType;
	/**
	 * Separate from additionalSearchType so item search can be set on its own; this class does not
	 * fix its codes.
	 */
	private int additionalSearchTypeByItems;
	/**
	 * An int code with no values defined in this class.
	 */
	private int optionSearchItems;
	/**
	 * Starts false.
	 */
	private boolean arrangeFieldsOrientationHorizontal;
	/**
	 * Independent of userLoggedOut; setting one leaves the other unchanged.
	 */
	private boolean nextLoginNeedsToBeOnline;
	private boolean userLoggedOut;
	/**
	 * An int size with no unit fixed here; 0 until set.
	 */
	private int sizeDashTypeOfDrawField;
	/**
	 * Text, not a Date; stored as given and null until set.
	 */
	private String lastSyncDateAndTime;

	public String getTasksKeyboardLayout() {
		return tasksKeyboardLayout;
	}

	public void setTasksKeyboardLayout(String tasksKeyboardLayout) {
		this.tasksKeyboardLayout = tasksKeyboardLayout;
	}

	public String getItemsKeyboardLayout() {
		return itemsKeyboardLayout;
	}

	public void setItemsKeyboardLayout(String itemsKeyboardLayout) {
		this.itemsKeyboardLayout = itemsKeyboardLayout;
	}

	public int getKeyboardType() {
		return keyboardType;
	}

	public void setKeyboardType(int keyboardType) {
		this.keyboardType = keyboardType;
	}

	public int getAdditionalSearchType() {
		return additionalSearchType;
	}

	public void setAdditionalSearchType(int additionalSearchType) {
		this.additionalSearchType = additionalSearchType;
	}

	public int getAdditionalSearchTypeByItems() {
		return additionalSearchTypeByItems;
	}

	public void setAdditionalSearchTypeByItems(int additionalSearchTypeByItems) {
		this.additionalSearchTypeByItems = additionalSearchTypeByItems;
	}

	public int getOptionSearchItems() {
		return optionSearchItems;
	}

	public void setOptionSearchItems(int optionSearchItems) {
		this.optionSearchItems = optionSearchItems;
	}

	public boolean isArrangeFieldsOrientationHorizontal() {
		return arrangeFieldsOrientationHorizontal;
	}

	public void setArrangeFieldsOrientationHorizontal(boolean arrangeFieldsOrientationHorizontal) {
		this.arrangeFieldsOrientationHorizontal = arrangeFieldsOrientationHorizontal;
	}

	public boolean isNextLoginNeedsToBeOnline() {
		return nextLoginNeedsToBeOnline;
	}

	public void setNextLoginNeedsToBeOnline(boolean nextLoginNeedsToBeOnline) {
		this.nextLoginNeedsToBeOnline = nextLoginNeedsToBeOnline;
	}

	public boolean isUserLoggedOut() {
		return userLoggedOut;
	}

	public void setUserLoggedOut(boolean userLoggedOut) {
		this.userLoggedOut = userLoggedOut;
	}

	public int getSizeDashTypeOfDrawField() {
		return sizeDashTypeOfDrawField;
	}

	public void setSizeDashTypeOfDrawField(int sizeDashTypeOfDrawField) {
		this.sizeDashTypeOfDrawField = sizeDashTypeOfDrawField;
	}

	public String getLastSyncDateAndTime() {
		return lastSyncDateAndTime;
	}

	public void setLastSyncDateAndTime(String lastSyncDateAndTime) {
		this.lastSyncDateAndTime = lastSyncDateAndTime;
	}
}
