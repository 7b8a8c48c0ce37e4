package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.model.SearchTaskAndLocationField;
import com.cyvavik.umovandroid.util.AppRuntime;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The task and location fields the task search looks in, as chosen by the user. The choice is kept
 * in the app runtime as keys: "S:" plus the TASK column of a static field, "T:" or "L:" plus the id
 * of a task or location custom field.
 */
public class SearchTaskAndLocationFieldsService extends Service {

	private static final String STATIC_FIELD_KEY = "S:";
	private static final String TASK_CUSTOM_FIELD_KEY = "T:";
	private static final String LOCATION_CUSTOM_FIELD_KEY = "L:";

	/**
	 * Searched when the user chose nothing: the text made of the location alternative id,
	 * description and address and the task observation.
	 */
	private static final String DEFAULT_STATIC_FIELD = "searchableColumnWithoutAccentsAndCedilla";

	public SearchTaskAndLocationFieldsService(Context context) {
		super(context);
	}

	/**
	 * Each key is a two-character prefix plus the id, e.g. a task custom field with id "12" gives
	 * "T:12".
	 */
	private String getKey(SearchTaskAndLocationField field) {
		if (field.isStaticField()) {
			return STATIC_FIELD_KEY + field.getFieldId();
		}
		return (field.isCustomFieldWithOriginFromTask() ? TASK_CUSTOM_FIELD_KEY : LOCATION_CUSTOM_FIELD_KEY) + field.getFieldId();
	}

	/**
	 * The fields the task search uses: the saved choice or, without one, the default field.
	 */
	public List<SearchTaskAndLocationField> retrieveSelectedSearchTaskAndLocationFields() {
		Set<String> keys = new AppRuntime(getContext()).getSelectedSearchTaskAndLocationFields();
		// A new set is built for the default rather than adding to the one the runtime returned.
		if (keys.isEmpty()) {
			keys = new HashSet<String>();
			keys.add(STATIC_FIELD_KEY + DEFAULT_STATIC_FIELD);
		}

		List<SearchTaskAndLocationField> fields = new ArrayList<SearchTaskAndLocationField>();
		// The list follows the set's iteration order, not the order the fields were chosen in.
		for (String key : keys) {
			SearchTaskAndLocationField field = new SearchTaskAndLocationField();
			// Every prefix is two characters long, e.g. "L:7" gives the id "7".
			field.setFieldId(key.substring(2));
			// A key not starting with "S:" or "T:" is read as a location custom field.
			field.setOrigin(key.startsWith(STATIC_FIELD_KEY) ? SearchTaskAndLocationField.ORIGIN_STATIC_FIELD
					: key.startsWith(TASK_CUSTOM_FIELD_KEY) ? SearchTaskAndLocationField.ORIGIN_TASK_CUSTOM_FIELD
					: SearchTaskAndLocationField.ORIGIN_LOCATION_CUSTOM_FIELD);
			field.setSelected(true);
			fields.add(field);
		}
		return fields;
	}

	/**
	 * Keeps the selected fields as the ones the task search looks in.
	 */
	public void saveSelectedSearchTaskAndLocationFields(List<SearchTaskAndLocationField> fields) {
		// The saved set replaces the previous one. Saving with nothing selected stores an empty
		// set, which reads back as the default field.
		Set<String> keys = new HashSet<String>();
		for (SearchTaskAndLocationField field : fields) {
			if (field.isSelected()) {
				keys.add(getKey(field));
			}
		}

		AppRuntime appRuntime = new AppRuntime(getContext());
		appRuntime.setSelectedSearchTaskAndLocationFields(keys);
		// Set only after the new keys are stored.
		appRuntime.setSearchTaskAndLocationFieldsAlreadyUpdated(true);
	}

}
