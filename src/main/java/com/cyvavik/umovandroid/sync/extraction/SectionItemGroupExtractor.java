package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.dao.SectionItemGroupDAO;
import com.cyvavik.umovandroid.model.SectionItemGroup;
import com.cyvavik.umovandroid.service.CrudService;

import java.util.HashSet;
import java.util.Set;

/**
 * The item groups of each section: the first record of a section in a sync replaces the groups
 * it had, so a section's groups are always sent together.
 */
public class SectionItemGroupExtractor extends EntityExtractor {

    private SectionItemGroupDAO sectionItemGroupDAO;
    /**
     * Sections already cleared during this extractor's life. A later record of the same section
     * adds its group to the ones created before instead of deleting them again.
     */
    private Set<Long> replacedSectionIds = new HashSet<>();

    public SectionItemGroupExtractor(Context context) {
        super();
        sectionItemGroupDAO = new SectionItemGroupDAO(context);
    }

    @Override
    public void extractRecord(RecordData recordData) {
        SectionItemGroup sectionItemGroup = new SectionItemGroup();
        sectionItemGroup.setSectionId(recordData.getNextLong());
        sectionItemGroup.setItemGroupId(recordData.getNextLong());

        // add returns true only the first time a section id is seen, so the delete runs once per
        // section.
        if (replacedSectionIds.add(sectionItemGroup.getSectionId())) {
            sectionItemGroupDAO.deleteBySection(sectionItemGroup.getSectionId());
        }
        sectionItemGroupDAO.create(sectionItemGroup);
    }

    /**
     * Written through the DAO; nothing is deleted by id.
     */
    @Override
    public CrudService getService() {
        return null;
    }
}
