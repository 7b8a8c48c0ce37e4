package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.dao.ActionDAO;
import com.cyvavik.umovandroid.model.eca.ActionImpl;
import com.cyvavik.umovandroid.service.CrudService;

/**
 * Creates, updates or deletes by id the actions: which connector an event of the platform runs,
 * and in which order.
 */
public class ActionExtractor extends EntityExtractor {

    private ActionDAO actionDAO;

    public ActionExtractor(Context context) {
        super();
        actionDAO = new ActionDAO(context);
    }

    @Override
    public void extractRecord(RecordData recordData) {
        ActionImpl action = new ActionImpl();
        // The fields are read in the record's column order; reading one out of place shifts every
        // later column.
        action.setId(recordData.getNextLong());
        action.setPlatformEventId(recordData.getNextLong());
        action.setConnectorId(recordData.getNextLong());
        action.setDescription(recordData.getNextString());
        action.setExecutionOrder(recordData.getNextInt());

        // The deletion flag is the last column. Deleted ids are only queued here and removed
        // together at the end.
        if (recordData.getNextBooleanAs1Or0()) {
            addIdToBeDeleted(action.getId());
        } else {
            createOrUpdate(actionDAO, action);
        }
    }

    /**
     * Written through the DAO, which also deletes the ids queued (onExtractEnd).
     */
    @Override
    public CrudService getService() {
        return null;
    }

    @Override
    public void onExtractEnd() {
        // Super runs first, before the queued ids are deleted here.
        super.onExtractEnd();
        // deleteIn is skipped when no ids were queued.
        if (!getIdsToBeDeleted().isEmpty()) {
            actionDAO.deleteIn(getIdsToBeDeleted());
        }
    }
}
