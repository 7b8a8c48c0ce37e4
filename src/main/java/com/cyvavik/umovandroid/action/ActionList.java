package com.cyvavik.umovandroid.action;

import android.widget.BaseAdapter;

import com.cyvavik.umovandroid.adapter.SimpleOptionAdapter;

import java.util.List;

/**
 * A list an action asks to show in a dialog over its screen. It holds one of three sources: a
 * BaseAdapter whose rows run their own actions, a SimpleOptionAdapter (each option runs its action
 * and closes the dialog), or plain values shown by their text, whose choice is handed to an
 * ActionListCallback. The list is cancelable unless set otherwise.
 */
public class ActionList {

	/**
	 * Receives the chosen values of a list of values: one for a single choice, any number (none
	 * included) for a multiple choice. After it returns, the action's result is carried out again,
	 * so it may set a next action, a message or an intent.
	 */
	public interface ActionListCallback {
		void onItemsSelected(List<Object> selectedItems);
	}

	private BaseAdapter baseAdapter;
	private SimpleOptionAdapter simpleOptionAdapter;
	private List<?> values;
	private String title;
	/**
	 * True closes the dialog as soon as an entry is chosen.
	 */
	private boolean closeScreenOnItemListSelection;
	private ActionListCallback callback;
	/**
	 * Only the values constructor sets it; both adapter constructors leave it false.
	 */
	private boolean multipleSelection;
	private boolean cancelable = true;

	/**
	 * Only the adapter is set here. Values and callback stay null, so whichever getter returns
	 * non-null tells the list's source.
	 */
	public ActionList(BaseAdapter baseAdapter, String title, boolean closeScreenOnItemListSelection) {
		this.baseAdapter = baseAdapter;
		this.title = title;
		this.closeScreenOnItemListSelection = closeScreenOnItemListSelection;
	}

	/**
	 * As above, with the simple option adapter as the only source.
	 */
	public ActionList(SimpleOptionAdapter simpleOptionAdapter, String title, boolean closeScreenOnItemListSelection) {
		this.simpleOptionAdapter = simpleOptionAdapter;
		this.title = title;
		this.closeScreenOnItemListSelection = closeScreenOnItemListSelection;
	}

	/**
	 * True lets any number of values be chosen, none included; false lets exactly one be chosen.
	 * Each choice goes to the callback.
	 */
	public ActionList(List<?> values, String title, boolean closeScreenOnItemListSelection, ActionListCallback callback, boolean multipleSelection) {
		this.values = values;
		this.title = title;
		this.closeScreenOnItemListSelection = closeScreenOnItemListSelection;
		this.callback = callback;
		this.multipleSelection = multipleSelection;
	}

	public BaseAdapter getBaseAdapter() {
		return baseAdapter;
	}

	public SimpleOptionAdapter getSimpleOptionAdapter() {
		return simpleOptionAdapter;
	}

	public List<?> getValues() {
		return values;
	}

	public String getTitle() {
		return title;
	}

	public boolean mustCloseScreenOnItemListSelection() {
		return closeScreenOnItemListSelection;
	}

	public ActionListCallback getCallback() {
		return callback;
	}

	public boolean isMultipleSelection() {
		return multipleSelection;
	}

	public boolean isCancelable() {
		return cancelable;
	}

	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
	}
}
