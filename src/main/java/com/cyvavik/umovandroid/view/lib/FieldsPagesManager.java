package com.cyvavik.umovandroid.view.lib;

import com.cyvavik.umovandroid.model.ValueChangedType;

import java.util.HashSet;
import java.util.Set;

/**
 * State of the pages of fields of the item being executed: the page shown last, the pages the user
 * skipped, whether the user turned a page by hand, and whether a value was changed by the user or
 * by a value expression. One instance lives while an item is executed; ActionExecuteItem releases
 * it when the next item starts, and SaveAndRestoreUmovContext saves and restores it.
 */
public class FieldsPagesManager {

	private static FieldsPagesManager instance;

	private ValueChangedType valueChanged = new ValueChangedType();

	private int lastVisiblePage;

	private boolean manualPageFeedOccurred;

	private Set<Integer> skippedPages = new HashSet<Integer>();

	/**
	 * Synchronized, so two threads asking at once get the same instance.
	 */
	public static synchronized FieldsPagesManager getInstance() {
		if (instance == null) {
			instance = new FieldsPagesManager();
		}
		return instance;
	}

	/**
	 * Forgets the state of the current item; the next getInstance starts on a clean one.
	 */
	public static synchronized void releaseInstance() {
		// Code still holding the old instance keeps using it; only later getInstance calls get a
		// fresh one.
		instance = null;
	}

	public void onValueChangedByUser() {
		// The flags are only ever set to true here. They reset only with a new ValueChangedType or
		// a new instance.
		getValueChanged().setValueChangedByUser(true);
	}

	public void onValueChangedByExpressionValue() {
		getValueChanged().setValueChangedByExpressionValue(true);
	}

	/**
	 * Never null: a null restored from a saved state stands for "nothing changed".
	 */
	public ValueChangedType getValueChanged() {
		if (valueChanged == null) {
			valueChanged = new ValueChangedType();
		}
		return valueChanged;
	}

	/**
	 * Accepts null; getValueChanged replaces it on the next read.
	 */
	public void setValueChanged(ValueChangedType valueChanged) {
		this.valueChanged = valueChanged;
	}

	public int getLastVisiblePage() {
		return lastVisiblePage;
	}

	public void setLastVisiblePage(int lastVisiblePage) {
		this.lastVisiblePage = lastVisiblePage;
	}

	public boolean isManualPageFeedOccurred() {
		return manualPageFeedOccurred;
	}

	public void setManualPageFeedOccurred(boolean manualPageFeedOccurred) {
		this.manualPageFeedOccurred = manualPageFeedOccurred;
	}

	/**
	 * Returns the live set, so changing it changes the manager's state.
	 */
	public Set<Integer> getSkippedPages() {
		return skippedPages;
	}

	public void setSkippedPages(Set<Integer> skippedPages) {
		// The given set is kept as is, and null becomes an empty set so the getter never returns
		// null.
		this.skippedPages = skippedPages == null ? new HashSet<Integer>() : skippedPages;
	}
}
