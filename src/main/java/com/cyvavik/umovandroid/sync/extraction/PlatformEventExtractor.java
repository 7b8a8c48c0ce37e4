package com.cyvavik.umovandroid.sync.extraction;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.service.CrudService;

/**
 * Creates, updates or deletes by id the platform events: the event (eventType, the id of an
 * EcaPlatformEvent) of an object (objectId, the activity) whose actions run connectors
 * (ConnectorDAO.retrieveByPlatformEvent). Written to the PLATFORMEVENT table as it comes.
 */
public class PlatformEventExtractor extends EntityExtractor {

    private static final String TABLE = "PLATFORMEVENT";

    private SQLiteDatabase database;

    public PlatformEventExtractor(Context context) {
        super();
        database = DataBaseManager.getInstance(context).getSqLiteDatabase();
    }

    @Override
    public void extractRecord(RecordData recordData) {
        ContentValues platformEvent = new ContentValues();
        // The id is kept apart so the delete below can use it.
        long id = recordData.getNextLong();
        platformEvent.put("id", id);
        platformEvent.put("eventType", recordData.getNextInt());
        platformEvent.put("objectId", recordData.getNextLong());
        platformEvent.put("description", recordData.getNextString());

        // The last field is a delete flag: "1" removes the row, anything else writes it. Every
        // field is read before the choice, so the description is consumed even for a delete.
        if (recordData.getNextBooleanAs1Or0()) {
            // Deleting an id that is not stored changes nothing.
            database.delete(TABLE, "id = ?", new String[] { String.valueOf(id) });
        } else {
            // CONFLICT_REPLACE turns a resent id into a whole-row replacement, so this one call
            // both creates and updates.
            database.insertWithOnConflict(TABLE, null, platformEvent, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /**
     * Written straight to the table; nothing is deleted through a service.
     */
    @Override
    public CrudService getService() {
        return null;
    }
}
