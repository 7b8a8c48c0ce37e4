package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.dao.SectionItemDAO;
import com.cyvavik.umovandroid.model.SectionItem;
import com.cyvavik.umovandroid.service.CrudService;

import java.util.HashSet;
import java.util.Set;

/**
 * The items of each section: the first record of a section in a sync replaces the items it had,
 * so a section's items are always sent together.
 */
public class SectionItemExtractor extends EntityExtractor {

    private SectionItemDAO sectionItemDAO;
    /**
     * These are the section ids already cleared. The set lives as long as the extractor, so each
     * section is cleared at most once per instance.
     */
    private Set<Long> replacedSectionIds = new HashSet<>();

    public SectionItemExtractor(Context context) {
        super();
        sectionItemDAO = new SectionItemDAO(context);
    }

    @Override
    public void extractRecord(RecordData recordData) {
        SectionItem sectionItem = new SectionItem();
        sectionItem.setSectionId(recordData.getNextLong());
        sectionItem.setItemId(recordData.getNextLong());
        sectionItem.setMandatory(recordData.getNextBooleanAs1Or0());

        // Set.add returns true only the first time, so the delete runs just before a section's
        // first item and later records only add.
        if (replacedSectionIds.add(sectionItem.getSectionId())) {
            sectionItemDAO.deleteBySection(sectionItem.getSectionId());
        }
        sectionItemDAO.create(sectionItem);
    }

    /**
     * Written through the DAO; nothing is deleted by id.
     */
    @Override
    public CrudService getService() {
        return null;
    }
}
