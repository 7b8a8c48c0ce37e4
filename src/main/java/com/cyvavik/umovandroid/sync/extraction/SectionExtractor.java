/*
 * Maps one sync record to a Section by reading its columns strictly in order from RecordData, then
 * hands it to SectionService.createOrUpdate. The same service is returned by getService.
 */
package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.larepublica.ItemExhibitionType;
import com.cyvavik.umovandroid.service.CrudService;
import com.cyvavik.umovandroid.service.SectionService;

/**
 * Creates or updates the sections of the activities by id, with the fields SectionDAO keeps.
 */
public class SectionExtractor extends EntityExtractor {

    private SectionService sectionService;

    public SectionExtractor(Context context) {
        super();
        sectionService = new SectionService(context);
    }

    @Override
    public void extractRecord(RecordData recordData) {
        Section section = new Section();
        // Each getNext call consumes one column, so adding, dropping or moving a read shifts every
        // later value. Unused columns should be consumed with skip().
        section.setId(recordData.getNextLong());
        section.setDescription(recordData.getNextString());
        section.setActivityId(recordData.getNextLong());
        // Mandatory is read as an int, not through getNextBooleanAs1Or0, so any number sent is
        // kept as is.
        section.setMandatory(recordData.getNextInt());
        section.setItemCompletionMode(recordData.getNextInt());
        // A blank previous section or mix id reads as 0, because getNextLong maps empty text to
        // 0L.
        section.setPreviousSectionId(recordData.getNextLong());
        section.setItemSearchMode(recordData.getNextInt());
        section.setExhibitionOrder(recordData.getNextInt());
        section.setAlternativeId(recordData.getNextString());
        section.setTypeFilterItems(recordData.getNextInt());
        section.setCollectedItemsMode(recordData.getNextInt());
        section.setQuizMode(recordData.getNextBooleanAs1Or0());
        section.setNumberFieldsQuiz(recordData.getNextInt());
        section.setTypeLinkItems(recordData.getNextInt());
        section.setModeExecuteItem(recordData.getNextInt());
        section.setMustCleanSearchCriteriaAfterItemNotLocalized(recordData.getNextBooleanAs1Or0());
        section.setMustGoToNextItem(recordData.getNextBooleanAs1Or0());
        section.setUrlIconDownload(recordData.getNextString());
        section.setConsultationSection(recordData.getNextBooleanAs1Or0());
        section.setPlayBeepOnItemsSearchWhenItemNotFound(recordData.getNextBooleanAs1Or0());
        section.setMixId(recordData.getNextLong());
        section.setRemoveItemGroupsThroughItemValidationExpressions(recordData.getNextBooleanAs1Or0());
        section.setFocusOnFirstEditableField(recordData.getNextBooleanAs1Or0());
        section.setItemGrouping(recordData.getNextInt());
        section.setAllowDuplicateItems(recordData.getNextBooleanAs1Or0());
        section.setActivityFinisher(recordData.getNextBooleanAs1Or0());
        section.setShowSingleItem(recordData.getNextBooleanAs1Or0());
        section.setGoForwardAfterCompleted(recordData.getNextBooleanAs1Or0());
        section.setSectionStructuralFunction(recordData.getNextBooleanAs1Or0());
        // The type is stored as the raw text; unlike the field's structural function, it is not
        // turned into an enum here.
        section.setSectionStructuralFunctionType(recordData.getNextString());
        section.setMustExecuteAutomatically(recordData.getNextBooleanAs1Or0());
        // The raw number is passed to ItemExhibitionType.parseByIdentifier; a blank column reaches
        // it as 0.
        section.setItemExhibitionType(ItemExhibitionType.parseByIdentifier(recordData.getNextInt()));
        section.setCanChangeExibitionType(recordData.getNextBooleanAs1Or0());
        section.setCanAlternateItemsOnFieldsScreen(recordData.getNextBooleanAs1Or0());
        section.setItemsOrderType(recordData.getNextInt());
        section.setFinalizationSectionIcon(recordData.getNextInt());
        section.setGroupAndSubgroupCheckCompletionMode(recordData.getNextInt());
        section.setAdditionalItemsSearch(recordData.getNextInt());
        section.setEnableItemIdsCacheWhenHasValidationExpressionItemsFilter(recordData.getNextBooleanAs1Or0());

        // Runs only after every column has parsed, so a NumberFormatException above leaves the
        // stored section unchanged.
        sectionService.createOrUpdate(section);
    }

    @Override
    public CrudService getService() {
        return sectionService;
    }
}
