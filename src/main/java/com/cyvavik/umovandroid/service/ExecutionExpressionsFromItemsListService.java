/*
 * Runs a section's pre-field expressions for one chosen item of an items list and reports what
 * they did to up to three given fields. cloneTaskExecutionManager builds a separate
 * TaskExecutionManager by cloning the current selections, field historicals and activity fields,
 * then creating fresh components for the current section and a new ExpressionsController.
 * getFieldAnswerAfterToRunExpressions resets the components, sets the item, limits the editable
 * fields to those flagged to run from the items list, runs the pre-field expressions and reads
 * back each matching component's last expression value, answer and hidden state. It is
 * synchronized, so calls on one instance run one at a time.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.component.ComponentsFactory;
import com.cyvavik.umovandroid.component.TTComponent;
import com.cyvavik.umovandroid.lib.expressions.ExpressionsController;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.AnswersFromValueExpressionsToSectionFieldsOnItemsList;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.FieldsPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Class with operations for execution expressions from fields on section of items list.
 * 
 *
 */
public class ExecutionExpressionsFromItemsListService{

	private Context context;
	/**
	 * Both services are created in the constructor and used only while running expressions for an
	 * item.
	 */
	private FieldService fieldService;
	private ItemService itemService;
	
	/**
	 * @param readOnlyFieldWithValueExpression field received to locate components of the section.
	 * @param editTextFieldWithValueExpression field received to locate components of the section.
	 * @param logicFieldWithValueExpression field received to locate components of the section.
	 * @param taskExecutionManager
	 * @return answers of the located components.
	 */
	private AnswersFromValueExpressionsToSectionFieldsOnItemsList getComponentAnswers(Field readOnlyFieldWithValueExpression, Field editTextFieldWithValueExpression, Field logicFieldWithValueExpression, 
			TaskExecutionManager taskExecutionManager){
		// Slots for fields that are null or have no matching component keep the defaults of a new
		// answers object.
		AnswersFromValueExpressionsToSectionFieldsOnItemsList answers = new AnswersFromValueExpressionsToSectionFieldsOnItemsList();
		List<TTComponent> components = taskExecutionManager.getCurrentComponents();
		// Components are matched by field id. The else-if order means that if two of the given
		// fields share an id, only the read-only slot is filled; a later component with the same
		// id overwrites an earlier match.
		for(TTComponent component : components){
			if(readOnlyFieldWithValueExpression != null && component.getField().getId() == readOnlyFieldWithValueExpression.getId()){
				answers.setReadOnlyComponentLastValueSettedByValueExpressions(component.getLastValueSettedByValueExpressions());
				answers.setReadOnlyComponentAnswerFromValueExpression(component.getAnswer());
				answers.setReadOnlyComponentHiddenAfterValidationExpression(component.isHiddenByExpressions());
			}else if(editTextFieldWithValueExpression != null && component.getField().getId() == editTextFieldWithValueExpression.getId()){
				answers.setEditTextComponentLastValueSettedByValueExpressions(component.getLastValueSettedByValueExpressions());
				answers.setEditTextComponentAnswerFromValueExpression(component.getAnswer());
				answers.setEditTextComponentHiddenAfterValidationExpression(component.isHiddenByExpressions());
			}else if (logicFieldWithValueExpression != null && component.getField().getId() == logicFieldWithValueExpression.getId()){
				answers.setLogicComponentLastValueSettedByValueExpressions(component.getLastValueSettedByValueExpressions());
				answers.setLogicComponentAnswerFromValueExpression(component.getAnswer());
				answers.setLogicComponentHiddenAfterValidationExpression(component.isHiddenByExpressions());
			}
		}
		return answers;
	}
	
	/**
	 * @param fieldsPages
	 *            fields defined on all pages of the section.
	 * @return ids of fields with execute expressions from section field on
	 *         items list.
	 */
	private long[] getFieldIdsFromPages(List<FieldsPage> fieldsPages){
		// Only fields flagged to run expressions from the items list are kept, in page order and
		// then field order within each page.
		List<Long> fieldIdsList = new ArrayList<>();
		for (FieldsPage fieldsPage : fieldsPages) {
			for (Field field : fieldsPage.getFields()) {
				if(field.isExecuteExpressionsFromSectionFieldOnItemsList()){
					fieldIdsList.add(field.getId());
				}
			}
		}
		// The boxed ids are copied into a primitive array, which is the type
		// setCurrentEditableFieldsIds takes.
		long[] fieldIdsArray = new long[fieldIdsList.size()];
		int index = 0;
        for (Long fieldId: fieldIdsList) {
        	fieldIdsArray[index++] = fieldId;
        }
		return fieldIdsArray;
	}
	
	/**
	 * reset the status of current components.
	 */
	private void resetComponentsStatus(TaskExecutionManager taskExecutionManager){
		// With no components there is nothing to reset, so the call is skipped.
		if(taskExecutionManager.getCurrentComponents() != null){
			for(TTComponent component : taskExecutionManager.getCurrentComponents()){
				component.resetComponentStatus();
			}
		}
	}
	
	/**
	 * @param taskExecutionManager
	 *            singleton with data of current execution.
	 */
	private void setSectionComponents(TaskExecutionManager taskExecutionManager){
		// Requires current activity fields and a current section; cloneTaskExecutionManager copies
		// both before calling this method.
		List<Field> sectionFields = taskExecutionManager.getCurrentActivityFields();
        List<TTComponent> currentComponents = new ArrayList<>(sectionFields.size());
		for(Field sectionField: sectionFields){
			// Only fields whose section id equals the current section's id get a component. For
			// example, with section 7, a field in section 3 is left out.
			if(sectionField.getSectionId() == taskExecutionManager.getCurrentSection().getId()){
				currentComponents.add(ComponentsFactory.getInstance().makeComponent(sectionField, this.context, taskExecutionManager));
			}
		}
		taskExecutionManager.setCurrentComponents(currentComponents);
	}
	
	/**
	 * clone taskExecutionManager, with components of the current section and a new expressions controller.
	 */
	public TaskExecutionManager cloneTaskExecutionManager(TaskExecutionManager originalTaskExecutionManager){
		TaskExecutionManager newTaskExecutionManager = new TaskExecutionManager();
		// The copies must come before setSectionComponents, which reads the copied activity fields
		// and current section.
		this.copyCurrentSelections(originalTaskExecutionManager, newTaskExecutionManager);
		this.copyFieldHistoricals(originalTaskExecutionManager, newTaskExecutionManager);
		this.copyActivityFields(originalTaskExecutionManager, newTaskExecutionManager);
		//set section components of the new TaskExecutionManager (cloned one)
		this.setSectionComponents(newTaskExecutionManager);
		// A new controller keeps expression state apart from the original manager's controller.
		newTaskExecutionManager.setExpressionsController(new ExpressionsController(this.context));
		return newTaskExecutionManager;
	}
	
	/**
	 * copy activity fields
	 */
	public void copyActivityFields(TaskExecutionManager originalTaskExecutionManager, TaskExecutionManager newTaskExecutionManager){
		List<Field> originalCurrentActivityFields = originalTaskExecutionManager.getCurrentActivityFields();
		// When the original list is null or empty, the new manager's activity fields are not set
		// at all.
		if(originalCurrentActivityFields != null && !originalCurrentActivityFields.isEmpty()){
			List<Field> currentActivityFields = new ArrayList<>(originalCurrentActivityFields.size());;
			for(Field originalCurrentActivityField : originalCurrentActivityFields){
				try{
					// A field whose clone throws is skipped, so the copied list can be shorter
					// than the original.
					currentActivityFields.add(originalCurrentActivityField.clone());
				}catch(Exception e){};
			}
			newTaskExecutionManager.setCurrentActivityFields(currentActivityFields);
		}
	}
	
	/**
	 * copy current selection of taskExecutionManager.
	 */
	public void copyCurrentSelections(TaskExecutionManager originalTaskExecutionManager, TaskExecutionManager newTaskExecutionManager){
		// All eight copies share one try, so an exception from one clone stops the rest, and the
		// later selections stay unset on the new manager.
		try{
			newTaskExecutionManager.setCurrentAgent(originalTaskExecutionManager.getCurrentAgent() == null ? null : originalTaskExecutionManager.getCurrentAgent().clone());
			newTaskExecutionManager.setCurrentTask(originalTaskExecutionManager.getCurrentTask() == null ? null : originalTaskExecutionManager.getCurrentTask().clone());
			newTaskExecutionManager.setCurrentActivityType(originalTaskExecutionManager.getCurrentActivityType() == null ? null : originalTaskExecutionManager.getCurrentActivityType().clone());
			newTaskExecutionManager.setCurrentActivityTask(originalTaskExecutionManager.getCurrentActivityTask() == null ? null : originalTaskExecutionManager.getCurrentActivityTask().clone());
			newTaskExecutionManager.setCurrentSection(originalTaskExecutionManager.getCurrentSection() == null ? null : originalTaskExecutionManager.getCurrentSection().clone());
			newTaskExecutionManager.setCurrentActivityHistorical(originalTaskExecutionManager.getCurrentActivityHistorical() == null ? null : originalTaskExecutionManager.getCurrentActivityHistorical().clone());
			newTaskExecutionManager.setCurrentMasterGroup(originalTaskExecutionManager.getCurrentMasterGroup() == null ? null : originalTaskExecutionManager.getCurrentMasterGroup().clone());
			newTaskExecutionManager.setCurrentItemGroup(originalTaskExecutionManager.getCurrentItemGroup() == null ? null : originalTaskExecutionManager.getCurrentItemGroup().clone());
		}catch(Exception e){};
	}
	
	/**
	 * copy field historicals
	 */
	public void copyFieldHistoricals(TaskExecutionManager originalTaskExecutionManager, TaskExecutionManager newTaskExecutionManager){
		// A three-level map keyed by activity id, then activity hash, then field id, rebuilt level
		// by level with each FieldHistorical cloned.
		HashMap<Long, Map<String, Map<Long, FieldHistorical>>> originalCurrentFieldHistoricals = originalTaskExecutionManager.getCurrentFieldHistoricals();
		if(originalCurrentFieldHistoricals != null && !originalCurrentFieldHistoricals.isEmpty()){
			Iterator<Long> originalCurrentFieldHistoricalOuterMapIterator = originalCurrentFieldHistoricals.keySet().iterator();
			HashMap<Long, Map<String, Map<Long, FieldHistorical>>> currentFieldHistoricals = new HashMap<>();
			while(originalCurrentFieldHistoricalOuterMapIterator.hasNext()){
				long activityId = originalCurrentFieldHistoricalOuterMapIterator.next();
				if(originalCurrentFieldHistoricals.containsKey(activityId)){
					Map<String, Map<Long, FieldHistorical>> originalCurrentFieldHistoricalInnerMap= originalCurrentFieldHistoricals.get(activityId);
					// Null or empty second-level maps are left out of the copy instead of being
					// copied as empty.
					if(originalCurrentFieldHistoricalInnerMap == null || originalCurrentFieldHistoricalInnerMap.isEmpty()){
						continue;
					}
					Iterator<String> originalCurrentFieldHistoricalInnerMapIterator = originalCurrentFieldHistoricalInnerMap.keySet().iterator();
					Map<String, Map<Long, FieldHistorical>> currentFieldHistoricalInnerMap = new HashMap<>();
					while(originalCurrentFieldHistoricalInnerMapIterator.hasNext()){
						String activityHash = originalCurrentFieldHistoricalInnerMapIterator.next();
						if(originalCurrentFieldHistoricalInnerMap.containsKey(activityHash)){
							Map<Long, FieldHistorical> originalCurrentFieldHistoricalInMostInnerMap = originalCurrentFieldHistoricalInnerMap.get(activityHash);
							// Null or empty innermost maps are likewise left out, so their
							// activity hash key is missing from the copy.
							if(originalCurrentFieldHistoricalInMostInnerMap == null || originalCurrentFieldHistoricalInMostInnerMap.isEmpty()){
								continue;
							}
							Iterator<Long> originalCurrentFieldHistoricalInMostInnerMapIterator = originalCurrentFieldHistoricalInMostInnerMap.keySet().iterator();
							Map<Long, FieldHistorical> currentFieldHistoricalInMostInnerMap = new HashMap<>();
							while (originalCurrentFieldHistoricalInMostInnerMapIterator.hasNext()) {
								long fieldId = originalCurrentFieldHistoricalInMostInnerMapIterator.next();
								if (originalCurrentFieldHistoricalInMostInnerMap.containsKey(fieldId)) {
									try{
										// An entry whose clone throws is dropped, but its map is
										// still added even if it ends up empty.
										currentFieldHistoricalInMostInnerMap.put(fieldId, originalCurrentFieldHistoricalInMostInnerMap.get(fieldId).clone());
									}catch(Exception e){};
								}
							}
							currentFieldHistoricalInnerMap.put(activityHash, currentFieldHistoricalInMostInnerMap);
						}
					}
					currentFieldHistoricals.put(activityId, currentFieldHistoricalInnerMap);
				}
			}
			// When the original map is null or empty, the new manager's field historicals are left
			// untouched.
			newTaskExecutionManager.setCurrentFieldHistoricals(currentFieldHistoricals);
		}
	}
	
	/**
	 * @param itemId
	 *            identifier of selected item.
	 * @param readOnlyFieldWithValueExpression field received to locate the component on section.
	 * @param editTextFieldWithValueExpression field received to locate the component on section.
	 * @param logicFieldWithValueExpression field received to locate the component on section.
	 * @param taskExecutionManager
	 *            singleton with data of current execution.
	 * @return answers of the located components after running the expressions.
	 */
	public synchronized AnswersFromValueExpressionsToSectionFieldsOnItemsList getFieldAnswerAfterToRunExpressions(long itemId, Field readOnlyFieldWithValueExpression, Field editTextFieldWithValueExpression, 
			Field logicFieldWithValueExpression, TaskExecutionManager taskExecutionManager) {
		// Status left over from the previous item's run is cleared before the expressions run for
		// this item.
		this.resetComponentsStatus(taskExecutionManager);
		// The item is looked up by id and becomes the item the expressions evaluate against.
		taskExecutionManager.setCurrentItemForExpression(this.itemService.retrieveById(itemId));
		List<Field> sectionFields = this.fieldService.filterFieldsOfSection(taskExecutionManager.getCurrentActivityFields(), taskExecutionManager.getCurrentSection());
		List<FieldsPage> sectionFieldsPages = this.fieldService.separateFieldsIntoPages(sectionFields);
		// Restricts the editable fields to the flagged ids across all pages of the section, so
		// only those fields take part in this run.
		taskExecutionManager.getExpressionsController().setCurrentEditableFieldsIds(this.getFieldIdsFromPages(sectionFieldsPages), taskExecutionManager);
		// Expressions run on this manager's own components; the answers are read from those same
		// components afterwards.
		taskExecutionManager.getExpressionsController().executePreFieldExpressions(taskExecutionManager);
		AnswersFromValueExpressionsToSectionFieldsOnItemsList answers = this.getComponentAnswers(readOnlyFieldWithValueExpression, editTextFieldWithValueExpression, logicFieldWithValueExpression, taskExecutionManager);
		return answers;
	}

	public ExecutionExpressionsFromItemsListService(Context context){
		// The context must be set first, because both services are built from it.
		this.context = context;
		this.fieldService = new FieldService(this.context);
		this.itemService = new ItemService(this.context);
	}

}
