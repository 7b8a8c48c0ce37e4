/*
 * Maps Section objects to and from rows of the SECTION table through the generic DAO base class.
 * readFromCursor turns one cursor row into a Section, and setContentValuesToCreateOrUpdate fills
 * ContentValues for a write. The other overrides give the base class its ordering column and the
 * id match used to find a row. The two mapping methods must stay in step: several columns carry
 * names unlike their Section properties, and a column added on one side has to be added on the
 * other.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.larepublica.ItemExhibitionType;

public class SectionDAO extends DAO<Section> {

	public SectionDAO(Context context) {
		super("SECTION", context);
	}

	/**
	 * Hands exhibitionOrder to the base class as the single ordering column for this table.
	 */
	@Override
	protected String[] getOrderByCollumnNames() {
		return new String[] { "exhibitionOrder" };
	}

	/**
	 * Builds one equality criterion on activityId and passes it to the base retrieve, so all
	 * sections of that activity come back in one DataResult.
	 */
	public DataResult<Section> retrieveSectionsFromActivityId(long activityId) {
		Criteria criteria = new Criteria("activityId", activityId);
		return retrieve(criteria);
	}

	/**
	 * A section is matched to its row by id alone; no other field takes part in the comparison.
	 */
	@Override
	protected Criteria getDefaultCriteriaToCompare(Section object) {
		return new Criteria("id", object.getId());
	}

	/**
	 * Each column is looked up by name with getColumnIndex, so every column named here must be in
	 * the cursor's projection. Flags are kept as integers and become true only when the stored
	 * value is exactly 1; 0 or any other number reads as false.
	 */
	@Override
	protected Section readFromCursor(Cursor cursor) {
		Section section = new Section();

		section.setId(cursor.getLong(cursor.getColumnIndex("id")));
		section.setDescription(cursor.getString(cursor
				.getColumnIndex("description")));
		section.setActivityId(cursor.getLong(cursor
				.getColumnIndex("activityId")));
		section.setMandatory(cursor.getInt(cursor.getColumnIndex("mandatory")));
		section.setItemCompletionMode(cursor.getInt(cursor
				.getColumnIndex("itemCompletionMode")));
		section.setPreviousSectionId(cursor.getLong(cursor
				.getColumnIndex("previousSectionId")));

		section.setItemSearchMode(cursor.getInt(cursor
				.getColumnIndex("itemSearchMode")));
		section.setExhibitionOrder(cursor.getInt(cursor
				.getColumnIndex("exhibitionOrder")));
		section.setAlternativeId(cursor.getString(cursor
				.getColumnIndex("alternativeId")));
		// mustFilterItems and useCollectedItemsList are read as int modes, not as booleans, into
		// typeFilterItems and collectedItemsMode; the write side uses the same two column names.
		section.setTypeFilterItems(cursor.getInt(cursor
				.getColumnIndex("mustFilterItems")));
		section.setCollectedItemsMode(cursor.getInt(cursor
				.getColumnIndex("useCollectedItemsList")));

		section.setQuizMode(cursor.getInt(cursor.getColumnIndex("quizMode")) == 1);
		section.setNumberFieldsQuiz(cursor.getInt(cursor
				.getColumnIndex("numberFieldsQuiz")));
		section.setTypeLinkItems(cursor.getInt(cursor
				.getColumnIndex("typeLinkItems")));
		// From here on several column names differ from the property they fill:
		// executeItemOnlyBySearch feeds modeExecuteItem, acceleratedImplementationOfItems feeds
		// mustGoToNextItem, and soundAudibleAlertItems feeds
		// playBeepOnItemsSearchWhenItemNotFound. Renaming either side alone breaks the mapping.
		section.setModeExecuteItem(cursor.getInt(cursor
				.getColumnIndex("executeItemOnlyBySearch")));
		
		section.setMustCleanSearchCriteriaAfterItemNotLocalized(cursor.getInt(cursor.getColumnIndex("mustCleanSearchCriteriaAfterItemNotLocalized")) == 1);

		section.setMustGoToNextItem(cursor
				.getInt(cursor.getColumnIndex("acceleratedImplementationOfItems")) == 1);

		section.setUrlIconDownload(cursor.getString(cursor.getColumnIndex("urlIconDownload")));

		section.setConsultationSection(cursor.getInt(cursor.getColumnIndex("consultationSection")) == 1);

		section.setPlayBeepOnItemsSearchWhenItemNotFound(cursor.getInt(cursor.getColumnIndex("soundAudibleAlertItems")) == 1);

		section.setMixId(cursor.getLong(cursor.getColumnIndex("mixId")));
		
		section.setRemoveItemGroupsThroughItemValidationExpressions(cursor.getInt(cursor.getColumnIndex("removeItemGroupsThroughItemValidationExpressions")) == 1);
		
		section.setFocusOnFirstEditableField(cursor.getInt(cursor.getColumnIndex("focusOnFirstEditableField")) == 1);
		section.setItemGrouping(cursor.getInt(cursor.getColumnIndex("itemGrouping")));
		
		section.setAllowDuplicateItems(cursor.getInt(cursor.getColumnIndex("allowDuplicateItems")) == 1);
		section.setActivityFinisher(cursor.getInt(cursor.getColumnIndex("activityFinisher")) == 1);
		
		section.setShowSingleItem(cursor.getInt(cursor.getColumnIndex("showSingleItem")) == 1);
		section.setGoForwardAfterCompleted(cursor.getInt(cursor.getColumnIndex("goForwardAfterCompleted")) == 1);
		section.setSectionStructuralFunction(cursor.getInt(cursor.getColumnIndex("sectionStructuralFunction")) == 1);
		section.setSectionStructuralFunctionType(cursor.getString(cursor.getColumnIndex("sectionStructuralFunctionType")));
		
		section.setMustExecuteAutomatically(cursor.getInt(cursor.getColumnIndex("mustExecuteAutomatically")) == 1);
		
		// The exhibition type is stored as its integer identifier and turned back into an
		// ItemExhibitionType through parseByIdentifier, mirroring getIdentifier on the write side.
		section.setItemExhibitionType(ItemExhibitionType.parseByIdentifier(cursor.getInt(cursor.getColumnIndex("itemExhibitionType"))));
		// The column is spelled isCanChangeExibitionType, and it must be spelled the same way in
		// the write method.
		section.setCanChangeExibitionType(cursor.getInt(cursor.getColumnIndex("isCanChangeExibitionType")) == 1);
		section.setCanAlternateItemsOnFieldsScreen(cursor.getInt(cursor.getColumnIndex("canAlternateItemsOnFieldsScreen")) == 1);

		section.setItemsOrderType(cursor.getInt(cursor.getColumnIndex("itemsOrderType")));

		section.setFinalizationSectionIcon(cursor.getInt(cursor.getColumnIndex("finalizationSectionIcon")));
		
		section.setGroupAndSubgroupCheckCompletionMode(cursor.getInt(cursor.getColumnIndex("groupAndSubgroupCheckCompletionMode")));

		// The column is additionalItemsSearchValue while the property is additionalItemsSearch.
		section.setAdditionalItemsSearch(cursor.getInt(cursor.getColumnIndex("additionalItemsSearchValue")));

		section.setEnableItemIdsCacheWhenHasValidationExpressionItemsFilter(cursor.getInt(cursor.getColumnIndex("enableItemIdsCacheWhenHasValidationExpressionItemsFilter")) == 1);

		return section;
	}

	/**
	 * Puts every mapped column into values, id included. Booleans go in as Boolean, and SQLite
	 * stores them as 1 or 0, which is what the == 1 checks in readFromCursor rely on. Each key
	 * must equal the column name read back in readFromCursor.
	 */
	@Override
	protected void setContentValuesToCreateOrUpdate(Section object,
			ContentValues values) {
		values.put("id", object.getId());
		values.put("description", object.getDescription());
		values.put("activityId", object.getActivityId());
		values.put("mandatory", object.getMandatory());
		values.put("itemCompletionMode", object.getItemCompletionMode());
		values.put("previousSectionId", object.getPreviousSectionId());

		values.put("itemSearchMode", object.getItemSearchMode());
		values.put("exhibitionOrder", object.getExhibitionOrder());
		values.put("alternativeId", object.getAlternativeId());
		values.put("mustFilterItems", object.getTypeFilterItems());
		values.put("useCollectedItemsList", object.getCollectedItemsMode());

		values.put("quizMode", object.isQuizMode());
		values.put("numberFieldsQuiz", object.getNumberFieldsQuiz());
		values.put("typeLinkItems", object.getTypeLinkItems());
		values.put("executeItemOnlyBySearch", object.getModeExecuteItem());

		values.put("mustCleanSearchCriteriaAfterItemNotLocalized",
				object.isMustCleanSearchCriteriaAfterItemNotLocalized());

		values.put("acceleratedImplementationOfItems",
				object.isMustGoToNextItem());

		values.put("urlIconDownload", object.getUrlIconDownload());

		values.put("consultationSection", object.isConsultationSection());

		values.put("soundAudibleAlertItems",
				object.isPlayBeepOnItemsSearchWhenItemNotFound());

		values.put("mixId", object.getMixId());
		
		values.put("removeItemGroupsThroughItemValidationExpressions", object.isRemoveItemGroupsThroughItemValidationExpressions());
		
		values.put("focusOnFirstEditableField", object.isFocusOnFirstEditableField());
		values.put("itemGrouping", object.getItemGrouping());
		
		values.put("allowDuplicateItems", object.isAllowDuplicateItems());
		values.put("activityFinisher", object.isActivityFinisher());
		
		values.put("showSingleItem", object.isShowSingleItem());
		values.put("goForwardAfterCompleted", object.mustGoForwardAfterCompleted());
		values.put("sectionStructuralFunction", object.isSectionStructuralFunction());
		values.put("sectionStructuralFunctionType", object.getSectionStructuralFunctionType());
		
		values.put("mustExecuteAutomatically", object.isMustExecuteAutomatically());
		
		// The section must hold an ItemExhibitionType, because its identifier is the stored value;
		// a null type makes this call throw a NullPointerException.
		values.put("itemExhibitionType", object.getItemExhibitionType().getIdentifier());
		values.put("isCanChangeExibitionType", object.isCanChangeExibitionType());
		values.put("canAlternateItemsOnFieldsScreen", object.isCanAlternateItemsOnFieldsScreen());

		values.put("itemsOrderType", object.getItemsOrderType());

		values.put("finalizationSectionIcon", object.getFinalizationSectionIcon());
		
		values.put("groupAndSubgroupCheckCompletionMode", object.getGroupAndSubgroupCheckCompletionMode());

		values.put("additionalItemsSearchValue", object.getAdditionalItemsSearch());

		values.put("enableItemIdsCacheWhenHasValidationExpressionItemsFilter", object.isEnableItemIdsCacheWhenHasValidationExpressionItemsFilter());

	}
}
