/*
 * Describes how one section of an activity is configured and tracks that section while it runs,
 * all as plain fields on top of BaseEntity. Most fields are configuration, each read and written
 * through a matching accessor with no checks. A few small helpers at the end compare int codes
 * with the constants at the top, or with zero, so callers need not repeat the numbers. The
 * execution-state fields near the end hold references to the chosen item and groups plus a
 * completion flag, and clone copies them along with the configuration.
 */
package com.cyvavik.umovandroid.model;

import com.cyvavik.umovandroid.model.larepublica.ItemExhibitionType;

/**
 * Secao de uma atividade: configuracao de como os seus itens sao listados, buscados e executados,
 * e o estado dela na execucao em andamento (grupo e subgrupo escolhidos por ultimo, item padrao,
 * se esta completa).
 */
public class Section extends BaseEntity implements Cloneable {

	/**
	 * Pinned to 1L so Java serialization does not derive an id from the class shape; adding a
	 * field then does not by itself make older serialized sections unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/** modeExecuteItem: items are executed only after a search. */
	public static final int MODE_EXECUTE_ITEM_ONLY_BY_SEARCH = 1;
	/** modeExecuteItem: items are executed after a search or a selection that keeps the focus. */
	public static final int MODE_EXECUTE_ITEM_BY_SEARCH_OR_SELECT_WITH_FOCUS = 2;
	/** itemsOrderType: items in the order of the ids that a contains expression lists. */
	public static final int ITEMS_ORDER_TYPE_BY_IDS_FROM_CONTAINS_EXPRESSION = 1;

	/**
	 * description and alternativeId start as "", so their getters return "" rather than null until
	 * set, while urlIconDownload and sectionStructuralFunctionType start as null and callers must
	 * handle that.
	 */
	private String description = "";
	private String alternativeId = "";
	private long activityId;
	/**
	 * Kept as an int rather than a boolean, and no constant here names its values, so check the
	 * code reading getMandatory() before treating it as 0 or 1.
	 */
	private int mandatory;
	private int itemCompletionMode;
	/**
	 * A long id that is 0 until set; this class gives 0 no special meaning.
	 */
	private long previousSectionId;
	private int itemSearchMode;
	private int exhibitionOrder;
	private int typeFilterItems;
	private int collectedItemsMode;
	private boolean quizMode;
	private int numberFieldsQuiz;
	/**
	 * An int code that no constant or helper in this class interprets; its values are defined by
	 * the code that reads getTypeLinkItems().
	 */
	private int typeLinkItems;
	/**
	 * Read through isExecuteItemOnlyBySearch (value 1) and isExecuteItemBySearchOrSelectWithFocus
	 * (value 2); the default 0 matches neither, so both helpers return false until a value is set.
	 */
	private int modeExecuteItem;
	private boolean mustCleanSearchCriteriaAfterItemNotLocalized;
	private boolean mustGoToNextItem;
	private String urlIconDownload;
	private boolean consultationSection;
	private boolean playBeepOnItemsSearchWhenItemNotFound;
	/**
	 * Tested by hasMixId with a greater-than-zero check, so the default 0 and any negative value
	 * both count as no mix.
	 */
	private long mixId;
	private boolean removeItemGroupsThroughItemValidationExpressions;
	private boolean focusOnFirstEditableField;
	private int itemGrouping;
	private boolean allowDuplicateItems;
	private boolean activityFinisher;
	private boolean showSingleItem;
	/**
	 * Read through mustGoForwardAfterCompleted(), not an is- or get-prefixed getter, so search for
	 * that name when tracing where this flag is used.
	 */
	private boolean goForwardAfterCompleted;
	private boolean sectionStructuralFunction;
	/**
	 * Stored apart from the boolean sectionStructuralFunction, which this class does not keep in
	 * step with it; it stays null until set.
	 */
	private String sectionStructuralFunctionType;
	private boolean mustExecuteAutomatically;
	/**
	 * Starts as LIST, so the getter returns a non-null value until setItemExhibitionType is given
	 * null.
	 */
	private ItemExhibitionType itemExhibitionType = ItemExhibitionType.LIST;
	private boolean canChangeExibitionType;
	private boolean canAlternateItemsOnFieldsScreen;
	/**
	 * Only value 1 is named here; the default 0 makes itemsOrderedByIdsFromContainsExpression
	 * return false.
	 */
	private int itemsOrderType;
	private int finalizationSectionIcon;
	private int groupAndSubgroupCheckCompletionMode;
	private int additionalItemsSearch;
	private boolean enableItemIdsCacheWhenHasValidationExpressionItemsFilter;
	/** State of the execution from here on. */
	private boolean usesDefaultItem;
	/**
	 * Null until set, and separate from usesDefaultItem; this class does not keep the flag and the
	 * object in step, so a caller can see usesDefaultItem true with a null item.
	 */
	private Item defaultItem;
	/**
	 * Held as object references rather than ids, so each one is the same MasterGroup or ItemGroup
	 * object the caller passed in, and both are null until a group is chosen.
	 */
	private MasterGroup lastMasterGroupSelected;
	private ItemGroup lastItemGroupSelected;
	/**
	 * False until set; nothing here derives it from the items, so whoever finishes the section
	 * must set it.
	 */
	private boolean complete;
	private boolean showSomeFieldsPage;
	/**
	 * False by default and set only through its setter; nothing in this class ties it to mandatory
	 * or activityFinisher.
	 */
	private boolean activityFinisherSectionWithoutAllOthersMandatorySectionsExecuted;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAlternativeId() {
		return alternativeId;
	}

	public void setAlternativeId(String alternativeId) {
		this.alternativeId = alternativeId;
	}

	public long getActivityId() {
		return activityId;
	}

	public void setActivityId(long activityId) {
		this.activityId = activityId;
	}

	public int getMandatory() {
		return mandatory;
	}

	public void setMandatory(int mandatory) {
		this.mandatory = mandatory;
	}

	public int getItemCompletionMode() {
		return itemCompletionMode;
	}

	public void setItemCompletionMode(int itemCompletionMode) {
		this.itemCompletionMode = itemCompletionMode;
	}

	public long getPreviousSectionId() {
		return previousSectionId;
	}

	public void setPreviousSectionId(long previousSectionId) {
		this.previousSectionId = previousSectionId;
	}

	public int getItemSearchMode() {
		return itemSearchMode;
	}

	public void setItemSearchMode(int itemSearchMode) {
		this.itemSearchMode = itemSearchMode;
	}

	public int getExhibitionOrder() {
		return exhibitionOrder;
	}

	public void setExhibitionOrder(int exhibitionOrder) {
		this.exhibitionOrder = exhibitionOrder;
	}

	public int getTypeFilterItems() {
		return typeFilterItems;
	}

	public void setTypeFilterItems(int typeFilterItems) {
		this.typeFilterItems = typeFilterItems;
	}

	public int getCollectedItemsMode() {
		return collectedItemsMode;
	}

	public void setCollectedItemsMode(int collectedItemsMode) {
		this.collectedItemsMode = collectedItemsMode;
	}

	public boolean isQuizMode() {
		return quizMode;
	}

	public void setQuizMode(boolean quizMode) {
		this.quizMode = quizMode;
	}

	public int getNumberFieldsQuiz() {
		return numberFieldsQuiz;
	}

	public void setNumberFieldsQuiz(int numberFieldsQuiz) {
		this.numberFieldsQuiz = numberFieldsQuiz;
	}

	public int getTypeLinkItems() {
		return typeLinkItems;
	}

	public void setTypeLinkItems(int typeLinkItems) {
		this.typeLinkItems = typeLinkItems;
	}

	public int getModeExecuteItem() {
		return modeExecuteItem;
	}

	public void setModeExecuteItem(int modeExecuteItem) {
		this.modeExecuteItem = modeExecuteItem;
	}

	public boolean isMustCleanSearchCriteriaAfterItemNotLocalized() {
		return mustCleanSearchCriteriaAfterItemNotLocalized;
	}

	public void setMustCleanSearchCriteriaAfterItemNotLocalized(boolean mustCleanSearchCriteriaAfterItemNotLocalized) {
		this.mustCleanSearchCriteriaAfterItemNotLocalized = mustCleanSearchCriteriaAfterItemNotLocalized;
	}

	public boolean isMustGoToNextItem() {
		return mustGoToNextItem;
	}

	public void setMustGoToNextItem(boolean mustGoToNextItem) {
		this.mustGoToNextItem = mustGoToNextItem;
	}

	public String getUrlIconDownload() {
		return urlIconDownload;
	}

	public void setUrlIconDownload(String urlIconDownload) {
		this.urlIconDownload = urlIconDownload;
	}

	public boolean isConsultationSection() {
		return consultationSection;
	}

	public void setConsultationSection(boolean consultationSection) {
		this.consultationSection = consultationSection;
	}

	public boolean isPlayBeepOnItemsSearchWhenItemNotFound() {
		return playBeepOnItemsSearchWhenItemNotFound;
	}

	public void setPlayBeepOnItemsSearchWhenItemNotFound(boolean playBeepOnItemsSearchWhenItemNotFound) {
		this.playBeepOnItemsSearchWhenItemNotFound = playBeepOnItemsSearchWhenItemNotFound;
	}

	public long getMixId() {
		return mixId;
	}

	public void setMixId(long mixId) {
		this.mixId = mixId;
	}

	public boolean isRemoveItemGroupsThroughItemValidationExpressions() {
		return removeItemGroupsThroughItemValidationExpressions;
	}

	public void setRemoveItemGroupsThroughItemValidationExpressions(boolean removeItemGroupsThroughItemValidationExpressions) {
		this.removeItemGroupsThroughItemValidationExpressions = removeItemGroupsThroughItemValidationExpressions;
	}

	public boolean isFocusOnFirstEditableField() {
		return focusOnFirstEditableField;
	}

	public void setFocusOnFirstEditableField(boolean focusOnFirstEditableField) {
		this.focusOnFirstEditableField = focusOnFirstEditableField;
	}

	public int getItemGrouping() {
		return itemGrouping;
	}

	public void setItemGrouping(int itemGrouping) {
		this.itemGrouping = itemGrouping;
	}

	public boolean isAllowDuplicateItems() {
		return allowDuplicateItems;
	}

	public void setAllowDuplicateItems(boolean allowDuplicateItems) {
		this.allowDuplicateItems = allowDuplicateItems;
	}

	public boolean isActivityFinisher() {
		return activityFinisher;
	}

	public void setActivityFinisher(boolean activityFinisher) {
		this.activityFinisher = activityFinisher;
	}

	public boolean isShowSingleItem() {
		return showSingleItem;
	}

	public void setShowSingleItem(boolean showSingleItem) {
		this.showSingleItem = showSingleItem;
	}

	public boolean mustGoForwardAfterCompleted() {
		return goForwardAfterCompleted;
	}

	public void setGoForwardAfterCompleted(boolean goForwardAfterCompleted) {
		this.goForwardAfterCompleted = goForwardAfterCompleted;
	}

	public boolean isSectionStructuralFunction() {
		return sectionStructuralFunction;
	}

	public void setSectionStructuralFunction(boolean sectionStructuralFunction) {
		this.sectionStructuralFunction = sectionStructuralFunction;
	}

	public String getSectionStructuralFunctionType() {
		return sectionStructuralFunctionType;
	}

	public void setSectionStructuralFunctionType(String sectionStructuralFunctionType) {
		this.sectionStructuralFunctionType = sectionStructuralFunctionType;
	}

	public boolean isMustExecuteAutomatically() {
		return mustExecuteAutomatically;
	}

	public void setMustExecuteAutomatically(boolean mustExecuteAutomatically) {
		this.mustExecuteAutomatically = mustExecuteAutomatically;
	}

	public ItemExhibitionType getItemExhibitionType() {
		return itemExhibitionType;
	}

	public void setItemExhibitionType(ItemExhibitionType itemExhibitionType) {
		this.itemExhibitionType = itemExhibitionType;
	}

	public boolean isCanChangeExibitionType() {
		return canChangeExibitionType;
	}

	public void setCanChangeExibitionType(boolean canChangeExibitionType) {
		this.canChangeExibitionType = canChangeExibitionType;
	}

	public boolean isCanAlternateItemsOnFieldsScreen() {
		return canAlternateItemsOnFieldsScreen;
	}

	public void setCanAlternateItemsOnFieldsScreen(boolean canAlternateItemsOnFieldsScreen) {
		this.canAlternateItemsOnFieldsScreen = canAlternateItemsOnFieldsScreen;
	}

	public int getItemsOrderType() {
		return itemsOrderType;
	}

	public void setItemsOrderType(int itemsOrderType) {
		this.itemsOrderType = itemsOrderType;
	}

	public int getFinalizationSectionIcon() {
		return finalizationSectionIcon;
	}

	public void setFinalizationSectionIcon(int finalizationSectionIcon) {
		this.finalizationSectionIcon = finalizationSectionIcon;
	}

	public int getGroupAndSubgroupCheckCompletionMode() {
		return groupAndSubgroupCheckCompletionMode;
	}

	public void setGroupAndSubgroupCheckCompletionMode(int groupAndSubgroupCheckCompletionMode) {
		this.groupAndSubgroupCheckCompletionMode = groupAndSubgroupCheckCompletionMode;
	}

	public int getAdditionalItemsSearch() {
		return additionalItemsSearch;
	}

	public void setAdditionalItemsSearch(int additionalItemsSearch) {
		this.additionalItemsSearch = additionalItemsSearch;
	}

	public boolean isEnableItemIdsCacheWhenHasValidationExpressionItemsFilter() {
		return enableItemIdsCacheWhenHasValidationExpressionItemsFilter;
	}

	public void setEnableItemIdsCacheWhenHasValidationExpressionItemsFilter(boolean enableItemIdsCacheWhenHasValidationExpressionItemsFilter) {
		this.enableItemIdsCacheWhenHasValidationExpressionItemsFilter = enableItemIdsCacheWhenHasValidationExpressionItemsFilter;
	}

	public boolean isUsesDefaultItem() {
		return usesDefaultItem;
	}

	public void setUsesDefaultItem(boolean usesDefaultItem) {
		this.usesDefaultItem = usesDefaultItem;
	}

	public Item getDefaultItem() {
		return defaultItem;
	}

	public void setDefaultItem(Item defaultItem) {
		this.defaultItem = defaultItem;
	}

	public MasterGroup getLastMasterGroupSelected() {
		return lastMasterGroupSelected;
	}

	public void setLastMasterGroupSelected(MasterGroup lastMasterGroupSelected) {
		this.lastMasterGroupSelected = lastMasterGroupSelected;
	}

	public ItemGroup getLastItemGroupSelected() {
		return lastItemGroupSelected;
	}

	public void setLastItemGroupSelected(ItemGroup lastItemGroupSelected) {
		this.lastItemGroupSelected = lastItemGroupSelected;
	}

	public boolean isComplete() {
		return complete;
	}

	public void setComplete(boolean complete) {
		this.complete = complete;
	}

	public boolean isShowSomeFieldsPage() {
		return showSomeFieldsPage;
	}

	public void setShowSomeFieldsPage(boolean showSomeFieldsPage) {
		this.showSomeFieldsPage = showSomeFieldsPage;
	}

	public boolean isActivityFinisherSectionWithoutAllOthersMandatorySectionsExecuted() {
		return activityFinisherSectionWithoutAllOthersMandatorySectionsExecuted;
	}

	public void setActivityFinisherSectionWithoutAllOthersMandatorySectionsExecuted(boolean activityFinisherSectionWithoutAllOthersMandatorySectionsExecuted) {
		this.activityFinisherSectionWithoutAllOthersMandatorySectionsExecuted = activityFinisherSectionWithoutAllOthersMandatorySectionsExecuted;
	}

	/**
	 * For example, mixId 7 gives true, while 0 and -1 both give false.
	 */
	public boolean hasMixId() {
		return mixId > 0;
	}

	/**
	 * Exact equality test, so a modeExecuteItem of 2 is false here and true only in the helper
	 * below; the two helpers are never both true.
	 */
	public boolean isExecuteItemOnlyBySearch() {
		return modeExecuteItem == MODE_EXECUTE_ITEM_ONLY_BY_SEARCH;
	}

	public boolean isExecuteItemBySearchOrSelectWithFocus() {
		return modeExecuteItem == MODE_EXECUTE_ITEM_BY_SEARCH_OR_SELECT_WITH_FOCUS;
	}

	/**
	 * For example, itemsOrderType 1 gives true, while 0 or 2 gives false.
	 */
	public boolean itemsOrderedByIdsFromContainsExpression() {
		return itemsOrderType == ITEMS_ORDER_TYPE_BY_IDS_FROM_CONTAINS_EXPRESSION;
	}

	/**
	 * Narrows super.clone() to Section so callers need no cast. Section implements Cloneable, so
	 * Object.clone does not refuse it. With Object's field-by-field copy behind it, the copy
	 * shares the same Item, MasterGroup, ItemGroup and ItemExhibitionType objects as this section,
	 * and changing one of them through the clone changes it here too.
	 */
	@Override
	public Section clone() throws CloneNotSupportedException {
		return (Section) super.clone();
	}
}
