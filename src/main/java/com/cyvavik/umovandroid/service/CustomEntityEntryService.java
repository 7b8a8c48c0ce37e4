/*
 * Service for custom entity entries that mostly forwards to a CustomEntityEntryDAO, keeping a
 * typed reference beside the generic one held by the base class. Its own logic resolves a field
 * identifier against an entry: the reserved words description, alternativeId and id read the entry
 * itself, and anything else is taken as a custom field id whose stored value is looked up through
 * CustomFieldValueService. Entity-scoped lookups fall back to an unfiltered query when no filter
 * expression is given.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.dao.CustomEntityEntryDAO;
import com.cyvavik.umovandroid.lib.vo.CustomEntity;
import com.cyvavik.umovandroid.lib.vo.CustomEntityEntry;
import com.cyvavik.umovandroid.lib.vo.CustomField;
import com.cyvavik.umovandroid.lib.vo.CustomFieldValue;
import com.cyvavik.umovandroid.lib.vo.ValidationExpressionVO;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.CustomEntityMultipleFilter;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.retroalimentation.RetroalimentationCriteria;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class CustomEntityEntryService extends CrudService<CustomEntityEntry > {

	private CustomEntityEntryDAO dao;
	private CustomFieldValueService customFieldValueService;	
	
	public CustomEntityEntryService(Context context) {
		super(new CustomEntityEntryDAO(context));
		// The cast holds because the constructor passed a CustomEntityEntryDAO to super; keeping
		// it avoids repeating the cast in the DAO-specific calls below.
		this.dao = (CustomEntityEntryDAO)getDAO();
		this.customFieldValueService = new CustomFieldValueService(context);
	}
	
	public String convertEntryAlternativeIdToSQLClauseWithCustomEntityId(long customEntityId, boolean useExternal){
		return this.dao.convertEntryAlternativeIdToSQLClauseWithCustomEntityId(customEntityId, useExternal);
	}
	
	public String convertEntryCustomFieldToSQLClause(CustomField customFieldFilter, boolean useExternal){
		return this.dao.convertEntryCustomFieldToSQLClause(customFieldFilter, useExternal);
	}
	
	public String convertEntryDescriptionToSQLClauseWithCustomEntityId(long customEntityId, boolean useExternal){
		return this.dao.convertEntryDescriptionToSQLClauseWithCustomEntityId(customEntityId, useExternal);
	}
	
	public DataResult<CustomEntityEntry> deleteByCustomEntity(CustomEntity customEntity){
		return this.dao.deleteByCustomEntity(customEntity);
	}
	
	public String getCustomFieldValueAlternativeIdentifierOrDescriptionFromCustomEntity(CustomEntityMultipleFilter customEntityFilter){
		return this.dao.getCustomFieldValueAlternativeIdentifierOrDescriptionFromCustomEntity(customEntityFilter);
	}
	
	/**
	 * Retorna o valor do CustomEntityEntry referente ao próprio CustomEntityEntry, ou ao seu CustomFieldValue. Sendo que o próprio CustomEntityEntry pode ser sua descrição, alternative Id ou Id.
	 * @param fieldIdentifier - O identificador do campo, podendo ser o Id do CustomField ou os outros 3 casos de CustomEntityEntry.
	 * @param entryCEE - O CustomEntityEntry sendo utilizado como base.
	 * @return O retorno do CustomEntityEntry referente ao próprio CustomEntityEntry, ou ao seu CustomFieldValue.
	 */
	
	public String getEntryValueToFieldIdentifier(String fieldIdentifier, CustomEntityEntry entryCEE){
		
		// A null identifier yields null; entryCEE is not checked, so it must be non-null on every
		// other path.
		if (fieldIdentifier == null)
			return null;
		
		// The reserved words are compared case-sensitively. For example "description" returns the
		// entry's description, while "42" looks up the value that custom field 42 holds for this
		// entry.
		if (fieldIdentifier.equals("description")){
			return entryCEE.getDescription();
		}else if (fieldIdentifier.equals("alternativeId")){
			return entryCEE.getAlternativeId();
		}else if (fieldIdentifier.equals("id")){
			return String.valueOf(entryCEE.getId());
		}else{
			
			String customFieldValueAsExternalValue = null;
			
			try{
				// Long.valueOf throws NumberFormatException for a non-numeric identifier such as
				// "Description"; the catch below turns that, and any failure of the lookup, into a
				// null result.
				DataResult<CustomFieldValue> customFieldValueAsExternalValueResult = customFieldValueService.retrieveByRecordIdAndCustomFieldId(entryCEE.getId(), Long.valueOf(fieldIdentifier));
				
				if (!customFieldValueAsExternalValueResult.getQueryResult().isEmpty()){
					// Only the first match is used, and its external value rather than its
					// internal one is returned; with no match the result stays null.
					customFieldValueAsExternalValue = customFieldValueAsExternalValueResult.getQueryResult().get(0).getExternalValue();
				}
			}catch (Exception e) {
				customFieldValueAsExternalValue = null;
			}
			return customFieldValueAsExternalValue;	
		}		
	}	
	
	public long getNextMinorNegativeId() {
		// Passes the column name id to the DAO helper, as retrieveAllIds does below.
		return this.dao.getNextMinorNegativeValue("id");
	}
	
	public HashSet<Long> retrieveAllIds() {
		return this.dao.retrieveAllIds("id");
	}

	public DataResult<CustomEntityEntry> retrieveByCustomEntity(CustomEntity customEntity){
		return this.retrieveByCustomEntityId(customEntity.getId());
	}
	
	public DataResult<CustomEntityEntry> retrieveByCustomEntityAndFilterWithFormula(CustomEntity customEntity, ValidationExpressionVO expressionFilter, TaskExecutionManager taskExecution){
		
		// With no filter expression the query is the plain one by entity id, and taskExecution is
		// not used.
		if (expressionFilter == null){
			return this.retrieveByCustomEntity(customEntity);
		}
		
		// Only the entity's id is handed to the DAO, together with the expression and the
		// execution state.
		return this.dao.retrieveByCustomEntityAndFilterWithFormula(customEntity.getId(), expressionFilter, taskExecution);
	}
	
	public DataResult<CustomEntityEntry> retrieveByCustomEntityId(long customEntityId){
		return this.dao.retrieveByCustomEntity(customEntityId);
	}
	
	public DataResult<CustomEntityEntry> retrieveByCustomEntityIdAndAlternativeIdentifier(long customEntityId, String alternativeId){
		return this.dao.retrieveByCustomEntityIdAndAlternativeIdentifier(customEntityId, alternativeId);
	}
	
	public String retrieveByCustomEntityIdAndValueOfField(String externalCustomFieldValue, String fieldIdentifier, String useInternalField, String customEntityId){
		return this.dao.retrieveByCustomEntityIdAndValueOfField(externalCustomFieldValue, fieldIdentifier, useInternalField, customEntityId);
	}
		
	public DataResult<CustomEntityEntry> retrieveByIds(List<Long> ids){
		return this.dao.retrieveByIds(ids);
	}
	
	public DataResult<CustomEntityEntry> retrieveByRetroalimentationCriterias(long customEntityId, HashMap<RetroalimentationCriteria, FieldHistorical> retroalimentationFieldsByRetroalimentationCriterias){
		return this.dao.retrieveByRetroalimentationCriterias(customEntityId, retroalimentationFieldsByRetroalimentationCriterias);
	}
	
	public List<CustomEntityEntry> retrieveCustomEntityEntryByCustomFieldValue(String customEntityValue){
		// Only the list inside the DAO's DataResult reaches the caller, so its status and message
		// are dropped.
		return this.dao.retrieveCustomEntityEntryByCustomFieldValue(customEntityValue).getQueryResult();
	}

}
