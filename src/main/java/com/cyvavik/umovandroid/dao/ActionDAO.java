/*
 * Converts rows of the ACTION table to ActionImpl objects and back. Each row ties a platform event
 * to a connector, with a description and an execution order.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.eca.ActionImpl;

/**
 * Maps ACTION: the connector an event of the platform runs, in execution order.
 */
public class ActionDAO extends DAO<ActionImpl> {

    public ActionDAO(Context context) {
        super("ACTION", context);
    }

    @Override
    protected String[] getOrderByCollumnNames() {
        // executionOrder is the only sort column, so the actions of an event come out in the order
        // they are meant to run.
        return new String[] { "executionOrder" };
    }

    @Override
    protected Criteria getDefaultCriteriaToCompare(ActionImpl action) {
        // A row matches an action by id alone.
        return new Criteria("id", action.getId());
    }

    @Override
    protected ActionImpl readFromCursor(Cursor cursor) {
        ActionImpl action = new ActionImpl();
        // Columns are found by name, so their position in the table does not matter. A column
        // missing from the cursor gives index -1, and the get call then throws.
        action.setId(cursor.getLong(cursor.getColumnIndex("id")));
        action.setPlatformEventId(cursor.getLong(cursor.getColumnIndex("platformEventId")));
        action.setConnectorId(cursor.getLong(cursor.getColumnIndex("connectorId")));
        action.setDescription(cursor.getString(cursor.getColumnIndex("description")));
        action.setExecutionOrder(cursor.getInt(cursor.getColumnIndex("executionOrder")));
        return action;
    }

    @Override
    protected void setContentValuesToCreateOrUpdate(ActionImpl action, ContentValues contentValues) {
        // The id is written along with the rest, so the row keeps the id the action already had.
        contentValues.put("id", action.getId());
        contentValues.put("platformEventId", action.getPlatformEventId());
        contentValues.put("connectorId", action.getConnectorId());
        contentValues.put("description", action.getDescription());
        contentValues.put("executionOrder", action.getExecutionOrder());
    }
}
