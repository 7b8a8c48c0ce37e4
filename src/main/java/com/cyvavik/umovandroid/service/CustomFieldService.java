/*
 * Turns custom field definitions into CustomFieldImpl objects carrying their stored values, and
 * exposes DAO queries that select fields by entity relationship or structural function.
 * getCustomFieldsAllTypesWithValues is the central path: for each field allowed to view it loads
 * values through CustomFieldValueService, then builds an empty impl, skips the field, or picks a
 * builder by whether the field points at a custom entity and how many values it has. Entity-backed
 * fields show the descriptions of matching entries found through CustomEntityEntryService; other
 * fields show the values' external text. Builders set value or values on the passed CustomField
 * itself before wrapping it.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.dao.CustomFieldDAO;
import com.cyvavik.umovandroid.lib.type.CustomFieldEntityType;
import com.cyvavik.umovandroid.lib.type.CustomFieldStructuralFunctionType;
import com.cyvavik.umovandroid.lib.vo.CustomEntity;
import com.cyvavik.umovandroid.lib.vo.CustomEntityEntry;
import com.cyvavik.umovandroid.lib.vo.CustomField;
import com.cyvavik.umovandroid.lib.vo.CustomFieldValue;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.CustomFieldImpl;
import com.cyvavik.umovandroid.model.DataResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

public class CustomFieldService extends CrudService<CustomField> {

	private CustomFieldValueService customFieldValueService;
	private CustomEntityEntryService customEntityEntryService;
	private CustomFieldDAO dao;
	
	public CustomFieldService(Context context) {
		super(new CustomFieldDAO(context));
		this.customFieldValueService = new CustomFieldValueService(context);
		this.customEntityEntryService = new CustomEntityEntryService(context);
		// Typed view of the DAO passed to super, used for the field-specific queries below.
		this.dao = (CustomFieldDAO) getDAO();
	}
	
	
	private CustomFieldImpl createCustomFieldImpl(CustomField customField){
		
		return new CustomFieldImpl(customField);
	}
	
	private CustomFieldImpl createCustomFieldImplWithValue(CustomField customField, CustomFieldValue customFieldValue){
		
		// Mutates the caller's CustomField: its single value becomes the external value of the
		// given CustomFieldValue before wrapping.
		customField.setValue(customFieldValue.getExternalValue());
		
		return createCustomFieldImpl(customField);
	}
	
	private CustomFieldImpl createCustomFieldImplWithValues(CustomField customField, List<CustomFieldValue> customFieldValues){
		
		List<String> customFieldValuesAsListString = getCustomFieldValuesAsListString(customFieldValues);
		// Replaces the field's values with a Vector of external values kept in list order.
		customField.setValues(new Vector<>(customFieldValuesAsListString));
		
		return createCustomFieldImpl(customField);
	}
	
	private CustomFieldImpl createCustomFieldImplWithValuesByCustomEntityEntry(CustomField customField, List<CustomFieldValue> customFieldValues){
			
			// Internal values are joined by commas, so values with internal values 3 and 7 give
			// "3,7", which the entry service uses to find matching entries.
			String clauseToFindCustomFieldValues = generateClauseInForRetrieveCustomEntityEntryByCustomFieldValue(customFieldValues);
			
			List<CustomEntityEntry> customEntityEntryFound = this.customEntityEntryService.retrieveCustomEntityEntryByCustomFieldValue(clauseToFindCustomFieldValues);
			
			//Nenhum CustomEntityEntry encontrado para os valores
			if (customEntityEntryFound.isEmpty()){ 
				// Returning null makes the caller drop this field even though it has stored
				// values.
				return null;
			}else if (customEntityEntryFound.size() > 1){
				//Quer dizer que o field é multivalorado
				List<String> customFieldValuesAsListString = getCustomFieldValuesAsListStringByCustomEntityEntry(customEntityEntryFound);
				// With several entries only values is set, one description per entry; value keeps
				// whatever it held.
				customField.setValues(new Vector<>(customFieldValuesAsListString));
			}else{
				//Quer dizer que o field é mono valorado
				customField.setValue(customEntityEntryFound.get(0).getDescription());
				// With exactly one entry both value and a one-element values list hold its
				// description.
				customField.setValues(new Vector<String>(Arrays.asList(customEntityEntryFound.get(0).getDescription())));
			}
		
		return createCustomFieldImpl(customField);
	}
	
	private String generateClauseInForRetrieveCustomEntityEntryByCustomFieldValue(List<CustomFieldValue> customFieldValues){
		StringBuilder builder = new StringBuilder();
		
		for (CustomFieldValue customFieldValue : customFieldValues){
			builder.append(customFieldValue.getInternalValue());
			builder.append(",");
		}
		
		// Removes the trailing comma; on an empty list the builder is empty and deleteCharAt(-1)
		// throws, so callers must pass at least one value, as getCustomFieldsAllTypesWithValues
		// does.
		builder.deleteCharAt(builder.length()-1);
		
		return builder.toString();
	}
	
	private CustomFieldImpl getCustomFieldImplByCustomFieldEntityTypeOrCustomFieldValueSizeBiggerThanOne(CustomField customField, List<CustomFieldValue> customFieldValues){
		
		CustomFieldImpl customFieldImpl = null;
		
		//Verifica primeiro pelo custom Field com Entidades
		if (customField.getCustomEntityId() > 0){
			// A positive custom entity id routes to entry lookup whatever the value count; zero or
			// negative means plain values.
			customFieldImpl = createCustomFieldImplWithValuesByCustomEntityEntry(customField, customFieldValues);
		}else{
			
			//Vericar o tamanho da lista de CustomFieldValue
			if (customFieldValues.size() > 1){
				// Several plain values become a multi-valued field.
				customFieldImpl = createCustomFieldImplWithValues(customField, customFieldValues);
			} else {
				// Exactly one value is present here, since the caller only comes in with a
				// non-empty list.
				CustomFieldValue customFieldValue = customFieldValues.get(0);
				customFieldImpl = createCustomFieldImplWithValue(customField, customFieldValue);
			}
		}
		
		return customFieldImpl;
	}
	
	private List<String> getCustomFieldValuesAsListString(List<CustomFieldValue> customFieldValues){
		
		List<String> customFieldValuesAsListString = new ArrayList<String>();
		
		for (CustomFieldValue customFieldValue : customFieldValues){
			customFieldValuesAsListString.add(customFieldValue.getExternalValue());
		}
		
		return customFieldValuesAsListString;
	}
	
	private List<String> getCustomFieldValuesAsListStringByCustomEntityEntry(List<CustomEntityEntry> customEntityEntries){
		
		List<String> customFieldValuesAsListString = new ArrayList<String>();
		
		for (CustomEntityEntry customEntityEntry : customEntityEntries){
			customFieldValuesAsListString.add(customEntityEntry.getDescription());
		}
		
		return customFieldValuesAsListString;
	}
	
	public DataResult<CustomField> deleteByCustomEntity(CustomEntity customEntity){
		return this.dao.deleteByCustomEntity(customEntity);
	}
	
	public List<CustomFieldImpl> getCustomFieldsAllTypesWithValues(List<CustomField> allCustomField, boolean includeNoValuesCustomFields){
		
		List<CustomFieldImpl> customFieldImpls = new ArrayList<CustomFieldImpl>();
		
		for (CustomField customField : allCustomField){
			
			//Verifica se possui permissão para visualização
			if (customField.isAllowedToView()){
				// Fields not allowed to view are skipped entirely, even when
				// includeNoValuesCustomFields is true; the current TaskExecutionManager instance
				// is passed along for the value lookup.
				DataResult<CustomFieldValue> customFieldValuesResult = this.customFieldValueService.retrieveByCustomField(customField, TaskExecutionManager.getInstance());
				
				List<CustomFieldValue> customFieldValues = customFieldValuesResult.getQueryResult();
							
				if (customFieldValues.isEmpty()){
					//Nao possui nenhum valor. Devido a isso é um campo que deve ser exibido porem vazio
					
					if (includeNoValuesCustomFields){
						// Empty fields are kept as bare impls only when the caller asks for them.
						CustomFieldImpl customFieldImpl = new CustomFieldImpl(customField);	
						customFieldImpls.add(customFieldImpl);
					}
				
				}else{
					//possui pelo menos um valor
					CustomFieldImpl customFieldImpl = getCustomFieldImplByCustomFieldEntityTypeOrCustomFieldValueSizeBiggerThanOne(customField, customFieldValues);
										
					// A null impl comes from an entity-backed field whose values matched no entry,
					// so it is left out.
					if (customFieldImpl != null){
						customFieldImpls.add(customFieldImpl);
					}
				}
			}
		}
		
		return customFieldImpls;
	}
	
	/**
	 * Recupera os campos locais.
	 * Para cada campo local verifica se os valores estão preenchidos e atribui esses valores ao campo.
	 * @param includeNoValuesCustomFields - flag para indicar se deseja atributos sem preenchimento
	 * @return A lista de campos locais com os valores.
	 */
	public List<CustomFieldImpl> getCustomFieldsLocationWithValues(boolean includeNoValuesCustomFields){
		
		DataResult<CustomField> allCustomField = retrieveLocalCustomFields();
		
		return getCustomFieldsAllTypesWithValues(allCustomField.getQueryResult(), includeNoValuesCustomFields);
	}
	
	/**
	 * Recupera os CustomFields de tarefa que possuem valores.
	 * 
	 * @return A lista de CustomFields de tarefa com os valores correspondentes
	 */
	public List<CustomFieldImpl> getCustomFieldsTaskWithValues(){
		
		DataResult<CustomField> allCustomField = retrieveTaskCustomFields();
		
		// Passing false leaves out task fields that have no stored value.
		return getCustomFieldsAllTypesWithValues(allCustomField.getQueryResult(), false);
	}
	
	public boolean isCustomFieldFromEntityType(long customFieldId, CustomFieldEntityType customFieldEntityType){		
		return this.dao.isCustomFieldFromEntityType(customFieldId, customFieldEntityType);		
	}
	
	public boolean isCustomFieldWithCustomEntityRelationship(long customFieldCentralId){
		 return this.dao.isCustomFieldWithCustomEntityRelationship(customFieldCentralId);
	}
	
	public DataResult<CustomField> retrieveAgentCustomFields() {
		return this.dao.retrieveByEntityRelationship(CustomFieldEntityType.PERSON);
	}
	
	public HashSet<Long> retrieveAllIds() {
		// Unlike the entry service, ids here are collected from the centralId column.
		return this.dao.retrieveAllIds("centralId");
	}
	
	
	public CustomField retrieveByCentralId(long centralId){
		
		CustomField customField = null;
		
		DataResult<CustomField> customFieldResult = this.dao.retrieveByCentralId(centralId);
		
		// The first match is returned; null when no field has this central id.
		if (customFieldResult.getQueryResult().size() > 0){
			customField = customFieldResult.getQueryResult().get(0);
		}
		
		return customField;
	}
	
	public List<CustomField> retrieveByEntityTypeItemAndAlowedToViewTrue(){
		return this.dao.retrieveByEntityTypeItemAndAlowedToViewTrue().getQueryResult();
	}
	
	public List<CustomField> retrieveCustomFieldsFromTaskAndLocationUsedAsCriteriaOnSearch() {
		return this.dao.retrieveCustomFieldsFromTaskAndLocationUsedAsCriteriaOnSearch().getQueryResult();
	}
	
	public DataResult<CustomField> retrieveItemCustomFields() {
		return this.dao.retrieveByEntityRelationship(CustomFieldEntityType.ITEM);
	}
	
	public DataResult<CustomField> retrieveLocalCustomFields() {
		return this.dao.retrieveByEntityRelationship(CustomFieldEntityType.LOCATION);
	}
	
	public DataResult<CustomField> retrieveLocationItemCustomFields(){
		return this.dao.retrieveByEntityRelationship(CustomFieldEntityType.LOCATION_ITEM);
	}
	
	public DataResult<CustomField> retrieveStructuralAndStructuralItemMixFunction(CustomFieldEntityType customFieldEntityTypeToFilter){
		return this.dao.retrieveStructuralAndStructuralItemMixFunction(customFieldEntityTypeToFilter);
	}
	
	public CustomField retrieveStructuralCustomField(CustomFieldEntityType customFieldTypeToFilter, CustomFieldStructuralFunctionType structuralFunctionType){
		
		CustomField customField = null;
		
		DataResult<CustomField> customFieldRetrieved = this.dao.retrieveStructuralCustomField(customFieldTypeToFilter, structuralFunctionType);
		
		// Same rule as retrieveByCentralId: first match, or null when nothing matches.
		if (customFieldRetrieved.getQueryResult().size() > 0)
			customField = customFieldRetrieved.getQueryResult().get(0);
		
		return customField;
	}
	
	public DataResult<CustomField> retrieveTaskCustomFields() {
		return this.dao.retrieveByEntityRelationship(CustomFieldEntityType.TASK);
	}
	
	public DataResult<CustomField> retrieveTaskItemCustomFields() {
		return this.dao.retrieveByEntityRelationship(CustomFieldEntityType.TASK_ITEM);
	}

}
