package com.cyvavik.umovandroid.type;

/**
 * How an action message is shown: a plain dialog with OK, a dialog that asks for confirmation, or
 * a toast.
 */
public enum ActionMessageType {
	SIMPLE,
	CONFIRMATION,
	/**
	 * Unlike the two dialogs, a toast waits for no answer.
	 */
	TOAST
}
