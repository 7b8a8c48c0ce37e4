package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.text.TextUtils;

import com.cyvavik.umovandroid.dao.TaskFieldDAO;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.TaskField;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The task attributes the task screen shows. Each TASKFIELD row names an attribute by its field id
 * and brings its label in the default value:
 * 1 alternative id, 2 description, 3 observation, 4 date and time, 5 expected ending date and
 * time, 6 priority, 11 to 20 the custom fields 1 to 10.
 */
public class TaskFieldService extends CrudService<TaskField> {

	public TaskFieldService(Context context) {
		super(new TaskFieldDAO(context));
	}

	private String getTaskValue(Task task, int fieldId) {
		switch (fieldId) {
			case 1: return task.getAlternativeId();
			case 2: return task.getDescription();
			case 3: return task.getObservation();
			case 4: return task.getDateAndTime();
			case 5: return task.getExpectedEndingDateAndTime();
			// Priority is numeric and shows as its decimal text.
			case 6: return String.valueOf(task.getPriority());
			case 11: return task.getCustomField1();
			case 12: return task.getCustomField2();
			case 13: return task.getCustomField3();
			case 14: return task.getCustomField4();
			case 15: return task.getCustomField5();
			case 16: return task.getCustomField6();
			case 17: return task.getCustomField7();
			case 18: return task.getCustomField8();
			case 19: return task.getCustomField9();
			case 20: return task.getCustomField10();
			// An unknown field id shows an empty value.
			default: return "";
		}
	}

	/**
	 * The configured task fields with the task's values, in the order they were received.
	 */
	public DataResult<TaskField> retrieveTaskFieldsToShow(Task task) {
		DataResult<TaskField> result = retrieveAll();
		if (!result.isOk()) {
			return result;
		}

		List<TaskField> taskFields = new ArrayList<TaskField>();
		int exhibitionIndex = 0;
		for (TaskField taskField : result.getQueryResult()) {
			// With no default value the label is empty, never null.
			taskField.setLabel(TextUtils.isEmpty(taskField.getDefaultValue()) ? "" : taskField.getDefaultValue());
			String value = getTaskValue(task, taskField.getFieldId());
			taskField.setValue(value == null ? "" : value);
			// The index records the order received, before the sort by TaskField's own ordering.
			taskField.setExhibitionIndex(exhibitionIndex++);
			taskFields.add(taskField);
		}
		Collections.sort(taskFields);

		// The fields returned are the retrieved objects, changed in place.
		return new DataResult<TaskField>(true, "", taskFields);
	}

}
