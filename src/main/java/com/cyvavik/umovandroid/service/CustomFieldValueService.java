package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.dao.CustomFieldValueDAO;
import com.cyvavik.umovandroid.dao.LocationItemDAO;
import com.cyvavik.umovandroid.dao.TaskItemDAO;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.vo.CustomEntity;
import com.cyvavik.umovandroid.lib.vo.CustomEntityEntry;
import com.cyvavik.umovandroid.lib.vo.CustomField;
import com.cyvavik.umovandroid.lib.vo.CustomFieldValue;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * Values of the custom fields, each tied to the record of its entity (task, location, item,
 * person...) by the record id.
 */
public class CustomFieldValueService extends CrudService<CustomFieldValue> {

	/**
	 * Field initializers run after the super constructor, so the cast applies to the
	 * CustomFieldValueDAO passed in below.
	 */
	private CustomFieldValueDAO customFieldValueDAO = (CustomFieldValueDAO) getDAO();

	public CustomFieldValueService(Context context) {
		super(new CustomFieldValueDAO(context));
	}

	/**
	 * A value of a field fed by a custom entity holds entry ids; they are replaced by the entries
	 * themselves (id, description and alternative id). Other values are returned unchanged.
	 */
	public ExpressionValue convertExpressionValueWithInternalIdToValueWithCustomEntityEntry(ExpressionValue expressionValue, CustomField customField) {
		// A field with no custom entity source (id 0 or less) keeps its value as it is, as do an
		// invalid or empty value.
		if (customField.getCustomEntityDataSourceId() <= 0 || !expressionValue.isValid() || expressionValue.isEmpty()) {
			return expressionValue;
		}

		List<Long> entryIds = new ArrayList<Long>();
		for (SimpleModel simpleModel : expressionValue.toList()) {
			try {
				// Every id must parse; one that does not leaves the whole value unchanged.
				entryIds.add(Long.valueOf(simpleModel.getObjectId()));
			} catch (NumberFormatException e) {
				// An id that is not an entry id leaves the value as it came.
				return expressionValue;
			}
		}

		List<SimpleModel> entries = new ArrayList<SimpleModel>();
		// Only entries that are found produce a model, in the order the query returns them;
		// missing ids drop out.
		for (CustomEntityEntry entry : new CustomEntityEntryService(getContext()).retrieveByIds(entryIds).getQueryResult()) {
			SimpleModel simpleModel = new SimpleModel();
			simpleModel.setObjectId(String.valueOf(entry.getId()));
			simpleModel.setDescription(entry.getDescription());
			simpleModel.setAlternativeId(entry.getAlternativeId());
			entries.add(simpleModel);
		}

		ExpressionValue converted = new ExpressionValue(entries);
		// The new value is built from the entries alone, so the field description is copied over.
		converted.setFieldDescription(expressionValue.getFieldDescription());
		return converted;
	}

	public DataResult<CustomFieldValue> deleteByCustomEntity(CustomEntity customEntity) {
		return customFieldValueDAO.deleteByCustomEntity(customEntity);
	}

	/**
	 * The next negative central id, for values created on the device.
	 */
	public long getNextMinorNegativeCentralId() {
		return customFieldValueDAO.getNextMinorNegativeValue("centralId");
	}

	/**
	 * The values of the custom field for the record of its entity in the current execution: the
	 * task, its location, the item, the task item or location item, or the agent. A record that
	 * cannot be found gives an empty result.
	 */
	public DataResult<CustomFieldValue> retrieveByCustomField(CustomField customField, TaskExecutionManager manager) {
		Task task = manager.getCurrentTask();
		Item item = manager.getCurrentItem();
		long recordId = 0;

		switch (customField.getOwnerEntityType()) {
			case PERSON:
				// A person is matched by the agent's central id; the other types use local ids.
				recordId = new AgentService(getContext()).getCurrentAgent().getCentralId();
				break;
			case TASK:
				recordId = task == null ? 0 : task.getId();
				break;
			case LOCATION:
				recordId = task == null ? 0 : task.getLocationId();
				break;
			case ITEM:
				recordId = item == null ? 0 : item.getId();
				break;
			case TASK_ITEM:
				// A task item or location item is looked up by its pair of ids; a lookup that
				// gives 0 leads to the empty result below.
				recordId = task == null || item == null ? 0 : new TaskItemDAO(getContext()).getIdByTaskAndItem(task.getId(), item.getId());
				break;
			case LOCATION_ITEM:
				recordId = task == null || item == null ? 0 : new LocationItemDAO(getContext()).getIdByLocationAndItem(task.getLocationId(), item.getId());
				break;
			// Other owner types keep record id 0.
			default:
				break;
		}

		// Zero means no record, so an empty successful result is returned without querying.
		if (recordId == 0) {
			return new DataResult<CustomFieldValue>(true, "", new ArrayList<CustomFieldValue>());
		}
		// The values are keyed by the custom field's central id.
		return retrieveByRecordIdAndCustomFieldId(recordId, customField.getCentralId());
	}

	public DataResult<CustomFieldValue> retrieveByRecordIdAndCustomFieldId(long recordId, long customFieldId) {
		return customFieldValueDAO.retrieveByRecordIdAndCustomFieldId(recordId, customFieldId);
	}

}
