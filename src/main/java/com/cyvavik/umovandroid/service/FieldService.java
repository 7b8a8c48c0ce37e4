/*
 * Service layer over FieldDAO for the fields of sections and activity tasks. Most query methods
 * pass straight to the DAO, while the print-label, SMS and generic structural-function lookups
 * funnel into retrieveFieldWithStructuralFunction. The remaining methods work on lists already in
 * memory: building UI components, filtering by section, grouping into sorted pages, and deciding
 * from the state held by TaskExecutionManager whether the clear-edited-fields button should show.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.component.ComponentsFactory;
import com.cyvavik.umovandroid.component.TTComponent;
import com.cyvavik.umovandroid.dao.FieldDAO;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.FieldsPage;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.type.FieldStructuralFunctionsType;
import com.cyvavik.umovandroid.view.lib.FieldsPagesManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FieldService extends CrudService<Field> {

	/**
	 * The same DAO handed to the super constructor, cast so its field-specific queries can be
	 * called.
	 */
	private FieldDAO fieldDao = (FieldDAO) getDAO();

	public FieldService(Context context) {
		super(new FieldDAO(context));
	}

	/**
	 * Output keeps input order but may be shorter: fields for which the factory returns null get
	 * no component. Each kept component is linked to fieldsPagesManager before it is added.
	 */
	public List<TTComponent> createComponentsForFields(List<Field> fields,
			FieldsPagesManager fieldsPagesManager) {

		List<TTComponent> components = new ArrayList<TTComponent>();

		for (Field field : fields) {
			TTComponent newComponent = ComponentsFactory.getInstance()
					.makeComponent(field, getContext(),
							TaskExecutionManager.getInstance());

			if (newComponent != null) {
				newComponent
						.setValueChangedByUserOrExpressionValue(fieldsPagesManager);
				components.add(newComponent);
			}

		}

		return components;
	}

	/**
	 * Keeps the fields whose section id equals the current section's id, in input order; empty
	 * input gives an empty list.
	 */
	public List<Field> filterFieldsOfSection(List<Field> fields,
			Section currentSection) {

		List<Field> sectionFields = new ArrayList<Field>();
		for (Field field : fields) {
			if (field.getSectionId() == currentSection.getId()) {
				sectionFields.add(field);
			}
		}

		return sectionFields;
	}

	public boolean hasGeocoordinateSectionField() {
		return fieldDao.hasGeorcoordinateSectionField();
	}

	public boolean hasLinearDistanceSectionField() {
		return fieldDao.hasLinearDistanceSectionField();
	}

	/**
	 * True when a print-label structural-function field is found among the given sections.
	 */
	public boolean isPrintDPLLabelFieldsExists(List<Section> sections) {
		Field printDplLabel = retrievePrintDPLLabelFieldStructuralFunctionField(sections);
		return printDplLabel != null;
	}

	/**
	 * A field counts only if it is both editable and visible; an empty list returns false.
	 */
	public boolean isSomeFieldEditableAndVisible(List<Field> sectionFields) {
		for (Field field : sectionFields) {
			if (field.isEditable() && field.isVisible()) {
				return true;
			}
		}
		return false;
	}

	public boolean mustShowButtonToClearEditedFields(
			TaskExecutionManager manager) {

		// Buscando todos os campos da seção
		List<Field> sectionFields = filterFieldsOfSection(
				manager.getCurrentActivityFields(),
				manager.getCurrentSection());

		boolean sectionOpenedBySectionField = manager
				.currentSectionOpennedBySectionFieldType();

		boolean isConsultationSection = manager.getCurrentSection()
				.isConsultationSection();

		boolean isUsingItemList = manager.isUsingItemList();

		// An empty section counts as all read-only, since isSomeFieldEditableAndVisible returns
		// false for it.
		boolean allFieldsReadOnly = !isSomeFieldEditableAndVisible(sectionFields);

		// Se a seção for SOMENTE consulta, não exibe o botão para limpar os
		// campos
		// Se a seção foi aberta por um campo do tipo seção, não exibir o botão.
		if (sectionOpenedBySectionField || isConsultationSection
				|| !isUsingItemList && allFieldsReadOnly) {
			// The && binds tighter than ||, so read-only fields hide the button only when no item
			// list is in use: a section using an item list with every field read-only still
			// returns true.
			return false;
		}

		return true;
	}

	public DataResult<Field> retrieveActivityTaskSectionFields(
			ActivityTask activityTask) {
		return fieldDao.retrieveActivityTaskSectionFields(activityTask.getId());
	}

	public DataResult<Field> retrieveByAlternativeIdAndSection(
			String alternativeId, long sectionId) {
		return fieldDao.retrieveByAlternativeIdAndSection(alternativeId,
				sectionId);
	}

	/**
	 * Looks the field up by example, using a new Field that carries only the id, and returns the
	 * first element of the result.
	 */
	public Field retrieveById(long fieldId) {
		Field field = new Field();
		field.setId(fieldId);
		DataResult<Field> dataResult = retrieve(field);
		field = dataResult.getFirstElementFromQueryResult();

		return field;
	}

	public DataResult<Field> retrieveBySection(Section section) {
		return fieldDao.retrieveFieldsFromSection(section.getId());
	}

	/**
	 * Returns the first match, or null when the query finds none; the start-time variant below
	 * works the same way.
	 */
	public Field retrieveCheckinStartDateStructuralFunctionField(
			List<Section> taskSections) {
		DataResult<Field> dataResult = fieldDao
				.retrieveCheckinStartDateStructuralFunctionField(taskSections);

		List<Field> fields = dataResult.getQueryResult();
		return fields.isEmpty() ? null : fields.get(0);
	}

	public Field retrieveCheckinStartTimeStructuralFunctionField(
			List<Section> taskSections) {
		DataResult<Field> dataResult = fieldDao
				.retrieveCheckinStartTimeStructuralFunctionField(taskSections);

		List<Field> fields = dataResult.getQueryResult();
		return fields.isEmpty() ? null : fields.get(0);
	}

	public Field retrieveEditableLogicFieldToShowOnListItems(
			long sectionId) {
		return fieldDao.retrieveEditableLogicFieldToShowOnListItems(sectionId);
	}

	public Field retrieveEditableNumericTextFieldToShowOnListItems(
			long sectionId) {
		return fieldDao
				.retrieveEditableNumericTextFieldToShowOnListItems(sectionId);
	}

	/**
	 * Null when the query returns no rows, otherwise the first row.
	 */
	public Field retrieveFieldByAlternativeIdWhenPrintDPLStructuralFunction(
			List<Section> executionSections, String alternativeId) {
		DataResult<Field> dataResult = fieldDao
				.retrieveFieldByAlternativeIdWhenPrintDPLStructuralFunction(
						executionSections, alternativeId);

		List<Field> fields = dataResult.getQueryResult();

		return fields.isEmpty() ? null : fields.get(0);
	}

	/**
	 * Unlike the checkin lookups, this relies on getFirstElementFromQueryResult instead of an
	 * explicit empty check.
	 */
	public Field retrieveFieldWithStructuralFunction(
			List<Section> executionSections,
			FieldStructuralFunctionsType structuralFunctionType) {
		DataResult<Field> dataResult = fieldDao
				.retrieveFieldWithStructuralFunction(executionSections,
						structuralFunctionType);
		return dataResult.getFirstElementFromQueryResult();
	}

	public DataResult<Field> retrieveFieldsEnabledToShowAtItemsListFromSection(
			Section selectedSection) {
		return fieldDao.retrieveFieldsEnabledToShowAtItemsListFromSection(
				selectedSection.getId());
	}

	public Field retrievePrintDPLLabelFieldStructuralFunctionField(
			List<Section> taskSections) {
		return retrieveFieldWithStructuralFunction(taskSections,
				FieldStructuralFunctionsType.PRINT_LABEL_STRUCTURAL_FUNCTION);
	}

	public Field retrieveReadOnlySectionFieldToShowOnListItems(
			long sectionId) {
		return fieldDao
				.retrieveReadOnlySectionFieldToShowOnListItems(sectionId);
	}

	public Field retrieveSendSmsBodyFieldStructuralFunctionField(
			List<Section> taskSections) {
		return retrieveFieldWithStructuralFunction(taskSections,
				FieldStructuralFunctionsType.SEND_SMS_BODY_FIELD_STRUCTURAL_FUNCTION);
	}

	public Field retrieveSendSmsToFieldStructuralFunctionField(
			List<Section> taskSections) {
		return retrieveFieldWithStructuralFunction(taskSections,
				FieldStructuralFunctionsType.SEND_SMS_TO_FIELD_STRUCTURAL_FUNCTION);
	}

	public DataResult<Field> retrieveShowAtCheckDataFromSection(
			Section selectedSection) {

		return fieldDao
				.retrieveShowAtCheckDataFromSection(selectedSection.getId());
	}

	/**
	 * Same result as retrieveFieldWithStructuralFunction, exposed under another name.
	 */
	public Field retrieveStructuralFunctionField(List<Section> taskSections,
			FieldStructuralFunctionsType structuralFunction) {
		return retrieveFieldWithStructuralFunction(taskSections,
				structuralFunction);
	}

	/**
	 * Groups fields by page number, creating each page the first time its number appears, so
	 * fields keep their input order within a page: fields on pages 2, 1, 2 give two pages, the
	 * page 2 one holding the first and third field. Page order comes from FieldsPage's own
	 * comparison in Collections.sort, since HashMap values have no set order.
	 */
	public List<FieldsPage> separateFieldsIntoPages(List<Field> fields) {

		Map<Integer, FieldsPage> pagesMap = new HashMap<Integer, FieldsPage>();

		for (Field field : fields) {
			int pageNumber = field.getPage();

			if (!pagesMap.containsKey(pageNumber)) {
				FieldsPage fieldsPage = new FieldsPage();
				fieldsPage.setPage(pageNumber);
				fieldsPage.setFields(new ArrayList<Field>());

				pagesMap.put(pageNumber, fieldsPage);
			}

			FieldsPage page = pagesMap.get(pageNumber);
			page.getFields().add(field);
		}

		List<FieldsPage> fieldsPages = new ArrayList<FieldsPage>(
				pagesMap.values());
		Collections.sort(fieldsPages);

		return fieldsPages;
	}

	public boolean thereAreAudioRecorderFieldsOnActivityTask(long activityTaskId) {

		return fieldDao.thereAreAudioRecorderFieldsOnActivityTask(activityTaskId);
	}

	/**
	 * ExtractionService calls this after a successful extraction; the DAO performs the change.
	 */
	public void transformFieldsWithLinearDistanceFunctionInVisibleTTLinearDistanceFieldType() {
		fieldDao.transformFieldsWithLinearDistanceFunctionInVisibleTTLinearDistanceFieldType();
	}

}
