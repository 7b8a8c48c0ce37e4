package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.component.TTComponent;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.GeneralStatusAndMessage;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.Section;

import java.util.List;

/**
 * Executes an item without opening its fields screen, e.g. when its answers are edited on the
 * items list.
 */
public class AutomaticActivityExecutionService extends Service {

	public AutomaticActivityExecutionService(Context context) {
		super(context);
	}

	/**
	 * Checks the answers of the current components (when validateAnswers) and records the item as
	 * executed in the current section; the result carries the first invalid answer's message.
	 */
	public GeneralStatusAndMessage executeItem(Item item, TaskExecutionManager manager, boolean validateAnswers) {
		List<TTComponent> components = manager.getCurrentComponents();
		// Validation is skipped when there are no components. The first invalid answer stops the
		// loop, and the section status is then left unchanged.
		if (validateAnswers && components != null) {
			FieldValidatorService fieldValidatorService = new FieldValidatorService(getContext());
			for (TTComponent component : components) {
				DataResult<Object> validation = fieldValidatorService.validate(component, true);
				if (!validation.isOk()) {
					return new GeneralStatusAndMessage(false, validation.getMessage());
				}
			}
		}

		Section section = manager.getCurrentSection();
		// Without a current section or item the result is still success, but nothing is recorded.
		if (section != null && item != null) {
			new SectionService(getContext()).manageSectionStatus(manager.getCurrentTask(), section, manager.getCurrentActivityHistorical(), manager);
		}
		return new GeneralStatusAndMessage(true, "");
	}

}
