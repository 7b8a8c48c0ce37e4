package com.cyvavik.umovandroid.sync.extraction;

import com.cyvavik.umovandroid.dao.DAO;
import com.cyvavik.umovandroid.service.CrudService;

import java.util.HashSet;
import java.util.Set;

/**
 * Writes the records of one entity into the database. ExtractionManager calls onExtractBegin
 * before the first record of the entity in a sync, extractRecord for each record, and
 * onExtractEnd once after the last package; an extractor whose entity did not come is not called.
 */
public abstract class EntityExtractor {

    /**
     * A set, so an id asked for twice is deleted once.
     */
    private Set<Long> idsToBeDeleted = new HashSet<>();

    public abstract void extractRecord(RecordData recordData);

    /**
     * The service the records are written through; null when the extractor writes through a DAO
     * and deletes nothing by id.
     */
    public abstract CrudService getService();

    public void onExtractBegin() {
    }

    /**
     * Deletes, through getService(), the ids the records asked to delete.
     */
    public void onExtractEnd() {
        // With no service the ids are dropped; an empty set makes no call.
        if (!idsToBeDeleted.isEmpty() && getService() != null) {
            getService().deleteIn(idsToBeDeleted);
        }
    }

    /**
     * For the extractors that write through a DAO: updates the row the DAO's key finds, or
     * creates it.
     */
    protected <Model> void createOrUpdate(DAO<Model> dao, Model model) {
        if (dao.retrieve(model).getQueryResult().isEmpty()) {
            dao.create(model);
        } else {
            dao.update(model);
        }
    }

    protected void addIdToBeDeleted(long id) {
        idsToBeDeleted.add(id);
    }

    protected Set<Long> getIdsToBeDeleted() {
        // Returns the live set, not a copy, so changes made through it change what onExtractEnd
        // deletes.
        return idsToBeDeleted;
    }
}
