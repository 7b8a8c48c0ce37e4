package com.cyvavik.umovandroid.service;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.cyvavik.umovandroid.component.TTComponent;
import com.cyvavik.umovandroid.dao.FieldHistoricalDAO;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.MediaHistorical;
import com.cyvavik.umovandroid.model.Section;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The answers of the activity in execution. Every answer is kept twice: in the FIELDHISTORICAL
 * table and in the memory of the TaskExecutionManager, which maps a section id to the answered
 * items (key built by getKeyForItemIdAndGroupingDuplicateItemId) and each item to its answers by
 * field id.
 */
public class FieldHistoricalService extends CrudService<FieldHistorical> {

	/**
	 * Separates the item id from the grouping of duplicated items in the memory keys, e.g. item 12
	 * in grouping 0 gives "12#0".
	 */
	private static final String KEY_SEPARATOR = "#";

	/**
	 * Field initializers run after super(...) returns, so getDAO() already holds the
	 * FieldHistoricalDAO passed in the constructor.
	 */
	private FieldHistoricalDAO fieldHistoricalDAO = (FieldHistoricalDAO) getDAO();

	public FieldHistoricalService(Context context) {
		super(new FieldHistoricalDAO(context));
	}

	public static String getKeyForItemIdAndGroupingDuplicateItemId(long itemId, long groupingDuplicateItemId) {
		return itemId + KEY_SEPARATOR + groupingDuplicateItemId;
	}

	public static Long getItemIdForKeyItemIdAndGroupingDuplicateItemId(String key) {
		// This parses the text before the first "#": "12#0" gives 12. A key without the separator
		// makes indexOf return -1, and substring then throws.
		return Long.valueOf(key.substring(0, key.indexOf(KEY_SEPARATOR)));
	}

	public static Long getGroupingDuplicateItemIdForKeyItemIdAndGroupingDuplicateItemId(String key) {
		// This parses the text after the first "#": "12#0" gives 0.
		return Long.valueOf(key.substring(key.indexOf(KEY_SEPARATOR) + 1));
	}

	/**
	 * The answers kept in memory for a section, or null when the section has none.
	 */
	public static Map<String, Map<Long, FieldHistorical>> retrieveCurrentFieldHistoricalsFromSection(long sectionId, TaskExecutionManager manager) {
		// This is null before the first answer of the activity has been added to memory.
		HashMap<Long, Map<String, Map<Long, FieldHistorical>>> currentFieldHistoricals = manager.getCurrentFieldHistoricals();
		if (currentFieldHistoricals == null) {
			return null;
		}
		// The section id is boxed into the Long key, so it matches keys put by
		// addCurrentFieldHistorical.
		return currentFieldHistoricals.get(sectionId);
	}

	public static boolean thereAreHistoricalsFromSection(Section section, TaskExecutionManager manager) {
		Map<String, Map<Long, FieldHistorical>> sectionHistoricals = retrieveCurrentFieldHistoricalsFromSection(section.getId(), manager);
		return sectionHistoricals != null && !sectionHistoricals.isEmpty();
	}

	public static boolean hasSomeHistoricalFromSectionAndItemByGroupingDuplicatedItem(Section section, long itemId, long groupingDuplicateItemId,
			TaskExecutionManager manager) {
		Map<String, Map<Long, FieldHistorical>> sectionHistoricals = retrieveCurrentFieldHistoricalsFromSection(section.getId(), manager);
		if (sectionHistoricals == null) {
			return false;
		}
		Map<Long, FieldHistorical> itemHistoricals = sectionHistoricals.get(getKeyForItemIdAndGroupingDuplicateItemId(itemId, groupingDuplicateItemId));
		return itemHistoricals != null && !itemHistoricals.isEmpty();
	}

	/**
	 * Puts the answer in memory, replacing any answer of the same field, item and grouping.
	 */
	public void addCurrentFieldHistorical(FieldHistorical fieldHistorical, TaskExecutionManager manager) {
		HashMap<Long, Map<String, Map<Long, FieldHistorical>>> currentFieldHistoricals = manager.getCurrentFieldHistoricals();
		if (currentFieldHistoricals == null) {
			// The first answer of the activity creates the map, so readers must allow for null
			// until then.
			currentFieldHistoricals = new HashMap<Long, Map<String, Map<Long, FieldHistorical>>>();
			manager.setCurrentFieldHistoricals(currentFieldHistoricals);
		}

		Map<String, Map<Long, FieldHistorical>> sectionHistoricals = currentFieldHistoricals.get(fieldHistorical.getSectionId());
		if (sectionHistoricals == null) {
			// Insertion order is kept, so the items come back in the order they were answered.
			sectionHistoricals = new LinkedHashMap<String, Map<Long, FieldHistorical>>();
			currentFieldHistoricals.put(fieldHistorical.getSectionId(), sectionHistoricals);
		}

		// The grouping keeps each execution of a duplicated item apart: item 12 in groupings 0 and
		// 1 has keys "12#0" and "12#1".
		String key = getKeyForItemIdAndGroupingDuplicateItemId(fieldHistorical.getItemId(), fieldHistorical.getGroupingDuplicateItem());
		Map<Long, FieldHistorical> itemHistoricals = sectionHistoricals.get(key);
		if (itemHistoricals == null) {
			itemHistoricals = new LinkedHashMap<Long, FieldHistorical>();
			sectionHistoricals.put(key, itemHistoricals);
		}

		// The key is the field id, so a second answer of the same field replaces the first and
		// keeps its place in the LinkedHashMap.
		itemHistoricals.put(fieldHistorical.getFieldId(), fieldHistorical);
	}

	/**
	 * After the last answer of the item was removed the item is no longer in execution: it leaves
	 * the execution state and the completed items of the activity historical, and the section
	 * status is worked out again.
	 */
	public void clearExecutionAfterRemoveFieldHistorical(Activity activity, Item item, Section section, TaskExecutionManager manager) {
		ActivityHistorical activityHistorical = manager.getCurrentActivityHistorical();
		// The completed item group is removed only when item, section and historical are all
		// known. The execution state below is cleared in any case.
		if (item != null && section != null && activityHistorical != null) {
			activityHistorical.removeCompletedItemGroup(section.getId(), item.getId(), item.getItemGroupId());
			new ActivityHistoricalService(activity).update(activityHistorical);
		}

		new ExecutionStateService(activity).clearIncompleteSectionSubgroupAndItemInformation();

		if (section != null) {
			// The status is worked out last, after the completed items and the execution state
			// have changed.
			new SectionService(activity).manageSectionStatus(manager.getCurrentTask(), section, activityHistorical, manager);
		}
	}

	/**
	 * Builds the answer of the component for the activity in execution. A media answer (photo,
	 * audio, document, video) also gets its MediaHistorical, whose id becomes the answer value.
	 */
	public FieldHistorical createFieldHistorical(TTComponent component, Item item, Section section, TaskExecutionManager manager) {
		Field field = component.getSectionField();
		ActivityHistorical activityHistorical = manager.getCurrentActivityHistorical();

		FieldHistorical fieldHistorical = new FieldHistorical();
		// An activity historical must be in execution; its id links every answer to it.
		fieldHistorical.setActivityHistoricalId(activityHistorical.getId());

		fieldHistorical.setSectionId(section.getId());
		fieldHistorical.setSectionDescription(section.getDescription());
		fieldHistorical.setSectionAlternativeId(section.getAlternativeId());
		fieldHistorical.setExhibitionOrderSection(section.getExhibitionOrder());
		fieldHistorical.setSectionAllowsMultipleSameItemExecutions(section.isAllowDuplicateItems());

		fieldHistorical.setFieldId(field.getId());
		fieldHistorical.setFieldDescription(field.getDescription());
		fieldHistorical.setFieldAlternativeId(field.getAlternativeId());
		fieldHistorical.setFieldType(field.getFieldType());
		fieldHistorical.setFieldListType(field.getListType());
		fieldHistorical.setSubType(field.getSubType());
		fieldHistorical.setFieldVisible(field.isVisible());
		fieldHistorical.setFieldShowAtCheckData(field.isShowAtCheckData());
		// Any positive value shows the field in the items list.
		fieldHistorical.setFieldShowAtItemsList(field.getShowAtItemList() > 0);
		fieldHistorical.setFieldSingleValue(field.getSingleValue());
		fieldHistorical.setApplyMask(field.getApplyMask());
		fieldHistorical.setMustSaveHistorical(field.isMustSaveHistorical());

		fieldHistorical.setItemId(item.getId());
		fieldHistorical.setItemDescription(item.getDescription());
		fieldHistorical.setItemAlternativeId(item.getAlternativeId());
		fieldHistorical.setItemGroupId(item.getItemGroupId());
		fieldHistorical.setMasterGroupId(item.getMasterGroupId());
		fieldHistorical.setGroupingDuplicateItem(item.getGroupingDuplicateItemId());
		fieldHistorical.setDateTimeOnInsertOrUpdateItem(item.getDateTimeOnInsertOrUpdateItem());

		String answer = component.getAnswer();
		fieldHistorical.setValue(answer);
		fieldHistorical.setExternalValue(component.getAnswerExternalValue());
		List<SimpleModel> listValue = component.getAnswerListValue();
		// A null list leaves the answer's own list value untouched.
		if (listValue != null) {
			fieldHistorical.setListValue(listValue);
		}
		fieldHistorical.setFormattedListElementsWithAnswer(component.getFormattedListElementsWithAnswer());
		fieldHistorical.setLastValueSettedByValueExpressions(component.getLastValueSettedByValueExpressions());
		fieldHistorical.setLastModificationTimestamp(System.currentTimeMillis());

		// A media component with an empty answer gets no media record and keeps its empty value.
		if (component.isMediaType() && !TextUtils.isEmpty(answer)) {
			// The identifier ties the media file to this answer when both are sent, e.g.
			// "<activity identifier>_12_7_0" for field 12 of item 7.
			String mediaIdentifier = activityHistorical.getIdentifier() + "_" + field.getId() + "_" + item.getId() + "_"
					+ item.getGroupingDuplicateItemId();
			MediaHistoricalService mediaHistoricalService = new MediaHistoricalService(getContext());
			long mediaHistoricalId = mediaHistoricalService.createMediaHistoricalForSectionField(component, activityHistorical.getTaskId(),
					activityHistorical.getActivityId(), activityHistorical, mediaIdentifier);
			// The value becomes the record id, and the file path moves to
			// MediaAnswerFileNameWithPath. saveFieldHistoricalToCurrentActivity compares that path
			// to spot an unchanged file.
			fieldHistorical.setValue(String.valueOf(mediaHistoricalId));
			fieldHistorical.setMediaAnswer(true);
			fieldHistorical.setMediaIdentifier(mediaIdentifier);
			fieldHistorical.setMediaAnswerFileNameWithPath(answer);
		}

		return fieldHistorical;
	}

	public DataResult<FieldHistorical> deleteByActivityHistorical(long activityHistoricalId) {
		return fieldHistoricalDAO.deleteByActivityHistorical(activityHistoricalId);
	}

	public DataResult<FieldHistorical> deleteByFieldItemSectionAndActivityHistorical(long fieldId, Item item, long sectionId, long activityHistoricalId) {
		return fieldHistoricalDAO.deleteByFieldItemSectionAndActivityHistorical(fieldId, item, sectionId, activityHistoricalId);
	}

	public DataResult<FieldHistorical> deleteByItemAndGroupingDuplicateItemAndSectionAndActivityHistoricalId(long itemId, long groupingDuplicateItem,
			long sectionId, long activityHistoricalId) {
		return fieldHistoricalDAO.deleteByItemAndGroupingDuplicateItemAndSectionAndActivityHistoricalId(itemId, groupingDuplicateItem, sectionId,
				activityHistoricalId);
	}

	/**
	 * The stored value of the field's answer in the activity historical, or "" without an answer.
	 */
	public String getFieldHistoricalByActivityHistoricalIdAndFieldId(long activityHistoricalId, long fieldId) {
		// This is null when the activity historical has no stored answer for the field.
		FieldHistorical fieldHistorical = fieldHistoricalDAO.retrieveByActivityHistoricalAndField(activityHistoricalId, fieldId).getFirstElementFromQueryResult();
		return fieldHistorical == null || fieldHistorical.getValue() == null ? "" : fieldHistorical.getValue();
	}

	/**
	 * The answer as the data checking screen shows it: list answers by their descriptions, dates
	 * and times in the local format, the other types as stored.
	 */
	public String getFormattedAnswer(FieldHistorical fieldHistorical, Context context) {
		// A switch on a null String throws, so a missing type becomes "" and falls through to the
		// stored value.
		String fieldType = fieldHistorical.getFieldType() == null ? "" : fieldHistorical.getFieldType();
		DateFormatter dateFormatter = new DateFormatter();

		switch (fieldType) {
			case "L":
				// List type "U" shows the external value instead of element descriptions.
				if ("U".equals(fieldHistorical.getFieldListType())) {
					return fieldHistorical.getExternalValue();
				}
				StringBuilder answer = new StringBuilder();
				// Element descriptions are joined with ", ": elements "A" and "B" give "A, B".
				for (SimpleModel listElement : fieldHistorical.getListValue()) {
					if (answer.length() > 0) {
						answer.append(", ");
					}
					answer.append(listElement.getDescription());
				}
				return answer.toString();
			case "D":
				return dateFormatter.convertStringDateDBFormatToStringLocalizedFormat(fieldHistorical.getValue());
			case "T":
				return dateFormatter.convertStringTimeDBFormatToStringLocalizedFormat(fieldHistorical.getValue());
			// "R" and "Q" also show the external value.
			case "R":
			case "Q":
				return fieldHistorical.getExternalValue();
			default:
				return fieldHistorical.getValue();
		}
	}

	/**
	 * Looks in memory for answers of the item in the section, whatever grouping of duplicated
	 * items they belong to.
	 */
	public boolean hasFieldHistoricalsForSectionAndItemId(Section section, long itemId) {
		// This reads the memory of the TaskExecutionManager singleton, not of a manager passed in.
		return hasSomeHistoricalFromSectionAndItem(section.getId(), itemId, TaskExecutionManager.getInstance());
	}

	public boolean hasSomeHistoricalFromSectionAndItem(long sectionId, long itemId, TaskExecutionManager manager) {
		Map<String, Map<Long, FieldHistorical>> sectionHistoricals = retrieveCurrentFieldHistoricalsFromSection(sectionId, manager);
		if (sectionHistoricals != null) {
			for (Map.Entry<String, Map<Long, FieldHistorical>> entry : sectionHistoricals.entrySet()) {
				// Only the item id part of the key is compared, so an answer in any grouping
				// counts. The Long is unboxed, so values are compared, not references.
				if (getItemIdForKeyItemIdAndGroupingDuplicateItemId(entry.getKey()) == itemId && !entry.getValue().isEmpty()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Fills the memory with the answers already stored for the activity historical in execution,
	 * e.g. when a suspended activity is resumed or the app is restored.
	 */
	public void loadCurrentActivityFieldsHistorical(TaskExecutionManager manager) {
		// Memory is replaced first, so without an activity historical it ends empty rather than
		// keeping answers of an earlier activity.
		manager.setCurrentFieldHistoricals(new HashMap<Long, Map<String, Map<Long, FieldHistorical>>>());

		ActivityHistorical activityHistorical = manager.getCurrentActivityHistorical();
		if (activityHistorical == null) {
			return;
		}

		// Answers are added in the order the DAO returns them, and that order becomes the item
		// order in memory.
		for (FieldHistorical fieldHistorical : retrieveByActivityHistorical(activityHistorical.getId()).getQueryResult()) {
			addCurrentFieldHistorical(fieldHistorical, manager);
		}
	}

	public void removeCurrentFieldHistoricalFromSectionAndItemIdAndGroupingDuplicateItemId(long sectionId, long itemId, long groupingDuplicateItemId,
			TaskExecutionManager manager) {
		Map<String, Map<Long, FieldHistorical>> sectionHistoricals = retrieveCurrentFieldHistoricalsFromSection(sectionId, manager);
		if (sectionHistoricals != null) {
			sectionHistoricals.remove(getKeyForItemIdAndGroupingDuplicateItemId(itemId, groupingDuplicateItemId));
			// An emptied section is dropped, so thereAreHistoricalsFromSection sees no entry
			// rather than an empty one.
			if (sectionHistoricals.isEmpty()) {
				manager.getCurrentFieldHistoricals().remove(sectionId);
			}
		}
	}

	/**
	 * Removes the answer of the component's field for the current item, from memory and from the
	 * database (the DAO's deletion listener also removes its media).
	 */
	public void removeFieldHistoricalFromMemoryAndDatabaseByFieldHistoricalId(TTComponent component, TaskExecutionManager manager) {
		Field field = component.getSectionField();
		Item item = manager.getCurrentItem();
		// Without a current item, item 0 in grouping 0 is looked up.
		long itemId = item == null ? 0 : item.getId();
		long groupingDuplicateItemId = item == null ? 0 : item.getGroupingDuplicateItemId();

		FieldHistorical fieldHistorical = retrieveCurrentFieldHistorical(field.getSectionId(), itemId, field.getId(), groupingDuplicateItemId, manager);
		if (fieldHistorical == null) {
			return;
		}

		// This is not null here, because retrieveCurrentFieldHistorical found the answer in this
		// section.
		Map<String, Map<Long, FieldHistorical>> sectionHistoricals = retrieveCurrentFieldHistoricalsFromSection(field.getSectionId(), manager);
		String key = getKeyForItemIdAndGroupingDuplicateItemId(itemId, groupingDuplicateItemId);
		Map<Long, FieldHistorical> itemHistoricals = sectionHistoricals.get(key);
		itemHistoricals.remove(field.getId());
		if (itemHistoricals.isEmpty()) {
			sectionHistoricals.remove(key);
		}

		// Memory is updated before the database; if the row delete fails, the answer is still gone
		// from memory.
		fieldHistoricalDAO.deleteByFieldItemAndActivityHistorical(fieldHistorical);
	}

	public DataResult<FieldHistorical> retrieveByActivityHistorical(long activityHistoricalId) {
		return fieldHistoricalDAO.retrieveByActivityHistorical(activityHistoricalId);
	}

	public DataResult<FieldHistorical> retrieveByActivityHistoricalFieldItemAndGroupingDuplicatedItem(long activityHistoricalId, long fieldId, long itemId,
			long groupingDuplicatedItem) {
		return fieldHistoricalDAO.retrieveByActivityHistoricalFieldItemAndGroupingDuplicatedItem(activityHistoricalId, fieldId, itemId, groupingDuplicatedItem);
	}

	/**
	 * Ids of the items answered in the activity historical, without repetition.
	 */
	public List<Long> retrieveDistinctItemsIdsByActivityHistorical(long activityHistoricalId) {
		return fieldHistoricalDAO.retrieveDistinctItemsIdsByActivityHistorical(activityHistoricalId);
	}

	/**
	 * The first stored answer of the field, whatever the activity historical, or null.
	 */
	public FieldHistorical retrieveByFieldId(long fieldId) {
		return fieldHistoricalDAO.retrieveByFieldId(fieldId);
	}

	/**
	 * The answer in memory of a field for an item of a section, or null.
	 */
	public FieldHistorical retrieveCurrentFieldHistorical(long sectionId, long itemId, long fieldId, long groupingDuplicateItemId,
			TaskExecutionManager manager) {
		Map<String, Map<Long, FieldHistorical>> sectionHistoricals = retrieveCurrentFieldHistoricalsFromSection(sectionId, manager);
		if (sectionHistoricals == null) {
			return null;
		}
		Map<Long, FieldHistorical> itemHistoricals = sectionHistoricals.get(getKeyForItemIdAndGroupingDuplicateItemId(itemId, groupingDuplicateItemId));
		return itemHistoricals == null ? null : itemHistoricals.get(fieldId);
	}

	public DataResult<FieldHistorical> retrieveFieldHistoricalFromActivityHistoricalDistinctSectionId(long activityHistoricalId) {
		return fieldHistoricalDAO.retrieveFieldHistoricalFromActivityHistoricalDistinctSectionId(activityHistoricalId);
	}

	public DataResult<FieldHistorical> retrieveFieldHistoricalsBySectionIdAndFieldId(long sectionId, long fieldId) {
		return fieldHistoricalDAO.retrieveFieldHistoricalsBySectionIdAndFieldId(sectionId, fieldId);
	}

	/**
	 * Stores the component's answer for the item of the section in the activity in execution. An
	 * empty answer removes the stored one; an unchanged media answer keeps its MediaHistorical, a
	 * replaced one loses it.
	 */
	public void saveFieldHistoricalToCurrentActivity(TTComponent component, Item item, Section section, TaskExecutionManager manager) {
		Field field = component.getSectionField();
		FieldHistorical current = retrieveCurrentFieldHistorical(section.getId(), item.getId(), field.getId(), item.getGroupingDuplicateItemId(), manager);

		// An answer counts as empty only when it has neither text nor list elements; removing it
		// leaves the item without this field.
		if (TextUtils.isEmpty(component.getAnswer()) && component.getAnswerListValue().isEmpty()) {
			if (current != null) {
				Map<String, Map<Long, FieldHistorical>> sectionHistoricals = retrieveCurrentFieldHistoricalsFromSection(section.getId(), manager);
				String key = getKeyForItemIdAndGroupingDuplicateItemId(item.getId(), item.getGroupingDuplicateItemId());
				// The entry exists because current was found under this same key.
				sectionHistoricals.get(key).remove(field.getId());
				// An item left with no answers is dropped from the section, as in the other
				// removal paths.
				if (sectionHistoricals.get(key).isEmpty()) {
					sectionHistoricals.remove(key);
				}
				fieldHistoricalDAO.deleteByFieldItemAndActivityHistorical(current);
			}
			return;
		}

		FieldHistorical fieldHistorical;
		// The file is compared by path: the same path counts as the same media, even if the file's
		// content changed.
		if (current != null && current.isMediaAnswer() && component.isMediaType()
				&& component.getAnswer().equals(current.getMediaAnswerFileNameWithPath())) {
			// Same media file as before: only the other attributes can have changed.
			fieldHistorical = current;
			fieldHistorical.setLastModificationTimestamp(System.currentTimeMillis());
			fieldHistorical.setLastValueSettedByValueExpressions(component.getLastValueSettedByValueExpressions());
		} else {
			// The old media record is deleted before the new one is created, so a replaced file
			// leaves no record behind.
			if (current != null && current.isMediaAnswer()) {
				deleteMediaOfAnswer(current);
			}
			fieldHistorical = createFieldHistorical(component, item, section, manager);
			if (current != null) {
				// The answer keeps its id, so it keeps its place among the answers of the section.
				fieldHistorical.setId(current.getId());
			}
		}

		// An id of 0 means the answer was never stored.
		if (fieldHistorical.getId() == 0) {
			create(fieldHistorical);
		} else {
			update(fieldHistorical);
		}
		// Memory is updated only after the database call, with the same object that was written.
		addCurrentFieldHistorical(fieldHistorical, manager);
	}

	/**
	 * Deletes the media record (and file) a media answer points at; its value is the record id.
	 */
	private void deleteMediaOfAnswer(FieldHistorical fieldHistorical) {
		try {
			MediaHistoricalService mediaHistoricalService = new MediaHistoricalService(getContext());
			// Long.valueOf throws NumberFormatException on null as well as on text, so both skip
			// the deletion.
			MediaHistorical mediaHistorical = mediaHistoricalService.retrieveById(Long.valueOf(fieldHistorical.getValue()));
			if (mediaHistorical != null) {
				mediaHistoricalService.delete(mediaHistorical);
			}
		} catch (NumberFormatException e) {
			// A value that is no record id has no media to delete.
		}
	}

	/**
	 * Orders by item description and, for the same description, by the oldest change first.
	 */
	public void sortByItemDescriptionAndLastModification(List<FieldHistorical> list) {
		Collections.sort(list, new Comparator<FieldHistorical>() {
			@Override
			public int compare(FieldHistorical first, FieldHistorical second) {
				String firstDescription = first.getItemDescription() == null ? "" : first.getItemDescription();
				String secondDescription = second.getItemDescription() == null ? "" : second.getItemDescription();
				// Case is ignored: "Pump" and "pump" tie and are then ordered by timestamp.
				int result = firstDescription.compareToIgnoreCase(secondDescription);
				if (result == 0) {
					result = Long.compare(first.getLastModificationTimestamp(), second.getLastModificationTimestamp());
				}
				return result;
			}
		});
	}

	public boolean thereAreFieldHistoricalsForActivityHistorical(ActivityHistorical activityHistorical) {
		// This counts stored rows, not answers in memory.
		return fieldHistoricalDAO.getFieldHistoricalsCountForActivityHistoricalId(activityHistorical.getId()) > 0;
	}

	/**
	 * Drops from memory every answer of the section.
	 */
	static void removeCurrentFieldHistoricalsFromSection(long sectionId, TaskExecutionManager manager) {
		// The map is null when no answer has been added to memory yet.
		if (manager.getCurrentFieldHistoricals() != null) {
			manager.getCurrentFieldHistoricals().remove(sectionId);
		}
	}


}
