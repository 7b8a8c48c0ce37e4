package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.model.CustomFieldImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the values of the multi-valued custom fields of a task and its place: the only one at
 * once, otherwise a list of them to choose from. Each value stands on a line.
 */
public class ActionViewCustomField extends ActionBehavior {

	private static final long serialVersionUID = 1L;

	/**
	 * Transient: after deserialization the list is null, and run() then does nothing.
	 */
	private transient List<CustomFieldImpl> customFields;

	public ActionViewCustomField(Activity activity, List<CustomFieldImpl> customFields) {
		super(activity, false);
		this.customFields = customFields;
	}

	/**
	 * A custom field shown by its description.
	 */
	private static class CustomFieldOption {
		private final CustomFieldImpl customField;

		CustomFieldOption(CustomFieldImpl customField) {
			this.customField = customField;
		}

		@Override
		public String toString() {
			return customField.getDescription();
		}
	}

	private void showValues(CustomFieldImpl customField) {
		StringBuilder text = new StringBuilder();
		// A field with no values shows its description over an empty text.
		if (customField.getValues() != null) {
			for (Object value : customField.getValues()) {
				// A newline goes only between values, never after the last. Values [a, b] give
				// "a\nb".
				if (text.length() > 0) {
					text.append('\n');
				}
				// StringBuilder.append(Object) writes "null" for a null value.
				text.append(value);
			}
		}
		getResult().setMessage(customField.getDescription(), text.toString());
	}

	@Override
	public void run() {
		if (customFields == null || customFields.isEmpty()) {
			return;
		}
		if (customFields.size() == 1) {
			showValues(customFields.get(0));
			return;
		}

		List<CustomFieldOption> options = new ArrayList<CustomFieldOption>();
		for (CustomFieldImpl customField : customFields) {
			options.add(new CustomFieldOption(customField));
		}
		getResult().setList(options, null, true, new ActionList.ActionListCallback() {
			@Override
			public void onItemsSelected(List<Object> selectedItems) {
				// When nothing is selected, nothing is shown.
				if (!selectedItems.isEmpty()) {
					showValues(((CustomFieldOption) selectedItems.get(0)).customField);
				}
			}
		}, false, true);
	}
}
