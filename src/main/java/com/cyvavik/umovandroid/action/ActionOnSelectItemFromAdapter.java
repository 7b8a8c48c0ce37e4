package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.service.FieldHistoricalService;

/**
 * Handles a tap on an item: either lists its existing historicals for duplicates or executes the
 * item.
 */
public class ActionOnSelectItemFromAdapter extends LinkedAction {

	private Item item;
	private Section section;
	private FieldHistoricalService fieldHistoricalService;
	private int position;

	// True when the item is selected from a section field type, so the section must be set again before executing the item
	private boolean comingFromSectionFieldType;

	// Case is a section field type, must hold the section of this field to set it again in memory,
	// and make returning to this section after execute items from section field type
	private Section sectionBeforeSelectItemOfAnotherSectionBySectionFieldType;
	
	public ActionOnSelectItemFromAdapter(Activity activity, int position, Section section, Item item
			, boolean comingFromSectionFieldType
			, Section sectionBeforeSelectItemOfAnotherSectionBySectionFieldType) {
		super(activity);
		this.fieldHistoricalService = new FieldHistoricalService(getActivity());
		this.position = position;
		this.section = section;
		this.item = item;
		this.comingFromSectionFieldType = comingFromSectionFieldType;
		this.sectionBeforeSelectItemOfAnotherSectionBySectionFieldType = sectionBeforeSelectItemOfAnotherSectionBySectionFieldType;
	}
	
	@Override
	public void doAction() {
		// The item for expressions is cleared and the selected index stored before any next action
		// is chosen.
		TaskExecutionManager.getInstance().clearCurrentItemForExpression();
		TaskExecutionManager.getInstance().setIndexOfLastSelectedItem(position);
		TaskExecutionManager.getInstance().setWhereTheSearchComes(0);
		
		// Verifica se item permite multiplos historicos, para perguntar ao usuario
		if (section.isAllowDuplicateItems()) {
			// Verifica se jah possui cadastrado
			if (fieldHistoricalService.hasSomeHistoricalFromSectionAndItem(section.getId(), item.getId(), TaskExecutionManager.getInstance())) {
				getResult().setNextAction(new ActionShowListFieldHistoricalsDuplicateItems(getActivity(), item));
			} else {

				// Coming from a section field type, the section and the return section are put
				// back in the manager so the user returns here after the item.
				if (comingFromSectionFieldType) {
					// Set the current section again
					TaskExecutionManager.getInstance().setCurrentSection(section);

					// Set section again in order to make returning to this section above
					// after execute items from section field type
					TaskExecutionManager.getInstance().setSectionBeforeSelectItemOfAnotherSectionBySectionFieldType(sectionBeforeSelectItemOfAnotherSectionBySectionFieldType);
				}

				// Create action to execute the selected item
				ActionExecuteItem actionExecuteItem = new ActionExecuteItem(getActivity(), item, position, section);
				actionExecuteItem.setExecuteItemFromAnotherSection(comingFromSectionFieldType);

				getResult().setNextAction(actionExecuteItem);
			}
		} else {
			// Same restore as above, for sections that do not allow duplicates.
			if (comingFromSectionFieldType) {
				// Set the current section again
				TaskExecutionManager.getInstance().setCurrentSection(section);

				// Set section again in order to make returning to this section above
				// after execute items from section field type
				TaskExecutionManager.getInstance().setSectionBeforeSelectItemOfAnotherSectionBySectionFieldType(sectionBeforeSelectItemOfAnotherSectionBySectionFieldType);
			}

			// Create action to execute the selected item
			ActionExecuteItem actionExecuteItem = new ActionExecuteItem(getActivity(), item, position, section);
			actionExecuteItem.setExecuteItemFromAnotherSection(comingFromSectionFieldType);

			getResult().setNextAction(actionExecuteItem);
		}
	}

	@Override
	public void undoAction() {
		// not implemented
	}

	@Override
	public void saveStateForRestore() {
		// not implemented
	}

}
