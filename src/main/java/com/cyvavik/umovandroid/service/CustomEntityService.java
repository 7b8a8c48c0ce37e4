/*
 * Service for custom entities that, besides the inherited CRUD calls, deletes an entity together
 * with its dependent rows. The cascade runs in a fixed order: entries first, then custom field
 * values, then custom fields, and the entity itself last, each step running only when the previous
 * one reported ok.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.dao.CustomEntityDAO;
import com.cyvavik.umovandroid.lib.vo.CustomEntity;
import com.cyvavik.umovandroid.lib.vo.CustomEntityEntry;
import com.cyvavik.umovandroid.lib.vo.CustomField;
import com.cyvavik.umovandroid.lib.vo.CustomFieldValue;
import com.cyvavik.umovandroid.model.DataResult;

public class CustomEntityService extends CrudService<CustomEntity> {

	public CustomEntityService(Context context) {
		super(new CustomEntityDAO(context));
	}
	
	public DataResult<CustomEntity> deleteSelfAndYourDependencies(CustomEntity customEntity){

		// Starts as a failed result so any failing step returns isOk false carrying that step's
		// message; only full success returns what delete produced.
		DataResult<CustomEntity> result = new DataResult<CustomEntity>(false, "", null);
		
		CustomEntityEntryService customEntityEntryService = getServiceProvider().getService(CustomEntityEntryService.class);
		
		// Each dependent service is fetched from the service provider rather than held as a field.
		DataResult<CustomEntityEntry> resultCustomEntityEntry = customEntityEntryService.deleteByCustomEntity(customEntity);
		if (resultCustomEntityEntry.isOk()){
			CustomFieldValueService customFieldValueService = getServiceProvider().getService(CustomFieldValueService.class);
			DataResult<CustomFieldValue> resultCustomFieldValue = customFieldValueService.deleteByCustomEntity(customEntity);
			if (resultCustomFieldValue.isOk()){
				CustomFieldService customFieldService = getServiceProvider().getService(CustomFieldService.class);
				DataResult<CustomField> resultCustomField = customFieldService.deleteByCustomEntity(customEntity);
				if (resultCustomField.isOk()){
					result = delete(customEntity);
				} else {
					result.setMessage(resultCustomField.getMessage());
				}
			} else {
				result.setMessage(resultCustomFieldValue.getMessage());
			}
		} else {
			result.setMessage(resultCustomEntityEntry.getMessage());
		}
		return result;
	}

}
