package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.Section;

/**
 * Executes an item chosen on the sections and conference screen, to which the user returns once
 * the item is done.
 */
public class ActionExecuteItemFromSectionsAndConference extends ActionExecuteItem {

	public ActionExecuteItemFromSectionsAndConference(Activity activity, Section section, Item item) {
		super(activity, item, section);
		// This is set at construction, so every item executed from that screen returns to it.
		setMustBackToSectionsAndConference(true);
	}
}
