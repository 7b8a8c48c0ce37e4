/*
 * Handles the results of ECA actions. Each connector's result either shows its error in a dialog
 * or writes the returned values into section fields of the current task execution. Writing finds
 * the current section and item from TaskExecutionManager, looks fields up by alternative id,
 * reuses an on-screen component or builds one, sets the answer, validates it and saves field
 * history. Finalizing tells the event's flow behavior whether to go on or close, then clears the
 * activity's ECA execution; protected steps can be overridden.
 */
package com.cyvavik.umovandroid.eca.business;

import android.content.Context;
import android.text.TextUtils;

import br.com.alrorel.umov.eca.connector.Connector;
import br.com.alrorel.umov.eca.connector.context.output.Data;
import br.com.alrorel.umov.eca.connector.context.output.Destination;
import br.com.alrorel.umov.eca.connector.context.output.Destinations;
import br.com.alrorel.umov.eca.connector.context.output.Result;
import br.com.alrorel.umov.eca.connector.context.output.Values;

import com.cyvavik.umovandroid.component.ComponentsFactory;
import com.cyvavik.umovandroid.component.TTComponent;
import com.cyvavik.umovandroid.eca.event.EcaPlatformEvent;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldManipulationException;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.eca.ActionImpl;
import com.cyvavik.umovandroid.service.FieldHistoricalService;
import com.cyvavik.umovandroid.service.FieldService;
import com.cyvavik.umovandroid.service.FieldValidatorService;
import com.cyvavik.umovandroid.service.ItemService;
import com.cyvavik.umovandroid.service.MaterialDesignShowMessageService;
import com.cyvavik.umovandroid.service.SectionService;
import com.cyvavik.umovandroid.service.ServiceProvider;
import com.cyvavik.umovandroid.view.lib.TTActivityBase;

import java.util.Hashtable;
import java.util.List;

public class EcaProcessResultManager {
	
	/**
	 * When the user dismisses an error dialog, the flow goes on without closing the activity.
	 */
	private Runnable createRunnableForDialog(final EcaPlatformEvent event, final TTActivityBase activityBase, final Result result) {
		return new Runnable() {
			@Override
			public void run() {
				finalizeExecution(event, activityBase, result, false);
			}
		};
	}

	protected void createOrUpdateFieldHistorical(FieldHistoricalService fieldHistoricalService, TTComponent component, Item item, Section section) {
		fieldHistoricalService.saveFieldHistoricalToCurrentActivity(component, item, section, TaskExecutionManager.getInstance());
	}
		
	/**
	 * The flow behavior is optional, but clearEcaExecution runs in every case.
	 */
	protected void finalizeExecution(EcaPlatformEvent event, TTActivityBase activityBase, Result result, boolean shouldCloseActivity) {
		if(event.getEcaFlowBehavior() != null) {
			event.getEcaFlowBehavior().doActionFlow(result, shouldCloseActivity);
		}		
		activityBase.clearEcaExecution();
	}

	/**
	 * Reusing the matching on-screen component means the visible answer changes; only when none
	 * matches is a new component built from the factory.
	 */
	protected TTComponent getComponent(TaskExecutionManager taskExecutionManager, ComponentsFactory componentsFactory, Field field, Context context) {
		List<TTComponent> currentComponents = taskExecutionManager.getCurrentComponents();
		
		if(currentComponents != null) {
			for (TTComponent component : currentComponents) {
				if(component.getSectionField().getId() == field.getId()) {
					return component;
				}
			}					
		}		
		return componentsFactory.makeComponent(field, context, taskExecutionManager);
	}

	protected DataResult<Field> getFieldsByAlternativeIdAndSection(FieldService fieldService, Section section, Destination destination) {
		return fieldService.retrieveByAlternativeIdAndSection(destination.getIdentifier(), section.getId());
	}

	/**
	 * Only a destination without an item identifier resolves, to the current item; any other gives
	 * null, which stops processing for that destination.
	 */
	protected Item getItem(ItemService itemService, TaskExecutionManager taskExecutionManager, Section section, Destination destination) {
		Item item;
		if (destination.getItemIdentifier() == null) {
			item = taskExecutionManager.getCurrentItem();
		} else {
			item = null;
		}
		return item;
	}

	/**
	 * As with items, only a destination without a section identifier resolves, to the current
	 * section.
	 */
	protected Section getSection(SectionService sectionService, TaskExecutionManager taskExecutionManager, Destination destination) {
		Section section;
		if (destination.getSectionIdentifier() == null) {
			section =  taskExecutionManager.getCurrentSection();
		}else{
			section = null;
		}
		return section;
	}

	/**
	 * Finalizes with a null result and without closing the activity.
	 */
	public void goAheadWithoutExecuteEvent(EcaPlatformEvent event, TTActivityBase activityBase) {
		if (activityBase == null) {
			throw new IllegalArgumentException("activityBase cannot be null");
		}
		finalizeExecution(event, activityBase, null, false);
	}
	
	protected boolean hasErrorMessage(Result result) {
		return !TextUtils.isEmpty(result.getExceptionMessage());
	}

	protected DataResult<Object> isComponentValid(FieldValidatorService fieldValidatorService, TTComponent component) {
		return fieldValidatorService.validate(component, true);
	}

	/**
	 * A null result counts as success. An error makes it fail and skips writing values; event 101
	 * fails silently, with no dialog.
	 */
	protected boolean processActionResult(EcaPlatformEvent event, Result result, TTActivityBase activityBase) {
		boolean success = true;
		if (result == null) {
			return true;
		}			

		//if the action call returns an error, a message is shown to the user (except for event 101)
		if(hasErrorMessage(result)) {
			if (event.getId() != 101) {
				showErrorMessage(event, activityBase, result);
			}
			success = false;
		} else {
			processResponse(result);
			processAdditionalResponse(result, activityBase.getActivity());
		}
		return success;
	}

	protected void processAdditionalResponse(Result result, Context context) {
		for(int i = 0; i < result.getDataSet().size(); i ++){
			Data data = result.getDataSet().get(i);
			processDataAdditionalResponse(context, data.getDestinations(), data.getValues());
		}
	}

	/**
	 * Services are looked up again for each Data entry; destinations whose entity is not
	 * "SectionField" are ignored.
	 */
	protected void processDataAdditionalResponse(Context context, Destinations destinations, Values values) {
		ServiceProvider serviceProvider = new ServiceProvider(context);

		SectionService sectionService = serviceProvider.getService(SectionService.class);
		ItemService itemService = serviceProvider.getService(ItemService.class);
		FieldService fieldService = serviceProvider.getService(FieldService.class);

		FieldHistoricalService fieldHistoricalService = serviceProvider.getService(FieldHistoricalService.class);
		FieldValidatorService fieldValidatorService = new FieldValidatorService(context);

		TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();			

		ComponentsFactory componentsFactory = ComponentsFactory.getInstance();

		for(int i = 0; i < destinations.size(); i++){
			//Only sectionFields is supported now.
			Destination destination = destinations.get(i);
			if(destination.getEntity().equals("SectionField")){
				processSectionFieldValue(context, sectionService, itemService, fieldService,
						fieldHistoricalService, taskExecutionManager, componentsFactory, fieldValidatorService, destination, values);
			}
		}
	}

	/**
	 * The result passed on is the last connector's. The activity is closed only if every connector
	 * with a non-null Connector has return type 'Z'. For example, with two actions where the first
	 * fails, success is false and finalizing happens only through the error dialog, unless the
	 * event is 101.
	 */
	public void processResult(List<ActionImpl> connectors, Hashtable<ActionImpl, Result> results, EcaPlatformEvent event, TTActivityBase activityBase) {
		if (activityBase == null) {
			throw new IllegalArgumentException("activityBase cannot be null");
		}
		
		Result result = null;

		boolean success = true;
		boolean shouldCloseActivity = true;
		
		if(connectors != null && results != null) {
			for(ActionImpl connector:connectors){			
				result = results.get(connector);		
				// The non-short-circuit & still processes every result after a failure, so all
				// values get written and all errors are shown.
				success = success & processActionResult(event, result, activityBase);
				Connector c = connector.getConnector();
				if (c != null) {
					if (c.getReturnType().charValue() != 'Z') {
						shouldCloseActivity = false;
					}
				}
			}
		}
		// Event 101 finalizes even when some results failed.
		if(event.getId()==101){
			finalizeExecution(event, activityBase, result, shouldCloseActivity);
		}else
			if(success){					
				finalizeExecution(event, activityBase, result, shouldCloseActivity);
			}
	}

	/**
	 * Nothing is written when the section, the matching fields or the item cannot be resolved.
	 */
	protected void processSectionFieldValue(Context context, SectionService sectionService, ItemService itemService, FieldService fieldService,
											FieldHistoricalService fieldHistoricalService, TaskExecutionManager taskExecutionManager, ComponentsFactory componentsFactory,
											FieldValidatorService fieldValidatorService, Destination destination, Values values ) {
		Section section = getSection(sectionService, taskExecutionManager, destination);
		if(section == null){
			return;
		}

		DataResult<Field> dataResultField = getFieldsByAlternativeIdAndSection(fieldService, section, destination);
		if(!dataResultField.isOkAndNotEmpty()){
			return;
		}

		Item item  = getItem(itemService, taskExecutionManager, section, destination);
		if(item == null){
			return;
		}

		// A failure on one field, whether setting the answer, validating or saving history, is
		// swallowed, so the remaining fields are still tried.
		for (Field field : dataResultField.getQueryResult()) {
			try{
				TTComponent component = getComponent(taskExecutionManager, componentsFactory, field, context);
				setComponentAnswer(context, component, values);
				DataResult<Object> dataResult = isComponentValid(fieldValidatorService, component);
				if(!dataResult.isOk()){
					// Skips saving history for an invalid answer, though the answer has already
					// been set on the component.
					throw new Exception(dataResult.getMessage());
				}
				createOrUpdateFieldHistorical(fieldHistoricalService, component, item, section);

			} catch (Exception e4) {

			}
		}

	}

	/**
	 * Only the first returned value is used, and location fields (type "L") are left unanswered.
	 */
	protected void setComponentAnswer(Context context, TTComponent component, Values values) throws FieldManipulationException {
		//location fields are not answered here
		if(!"L".equals(component.getSectionField().getFieldType())){
			component.setAnswer(values.get(0).getValue());
		}

	}

	protected void processResponse(Result result) {
		//Hook for subclasses
	}

	protected void showErrorMessage(EcaPlatformEvent event, TTActivityBase activityBase, Result result) {
		Runnable ok = createRunnableForDialog(event, activityBase, result);
		// The dialog has an empty title and shows the result's exception message.
		MaterialDesignShowMessageService.getInstance(activityBase.getActivity()).showSimpleMessage("", result.getExceptionMessage(), ok, false, null);
	}	
}
