/*
 * Stores Message rows in the MESSAGE table, keyed by id, with sender, send time, read flag, origin
 * id and a reply flag. The full list comes from raw SQL sorted by dateAndHourSend. readFromCursor
 * tolerates cursors that lack the last three columns.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Message;

public class MessageDAO extends DAO<Message> {
    public MessageDAO(Context context) {
        super("MESSAGE", context);
    }

    public DataResult<Message> retrieveAllMessages(){
        // Returns every message sorted by dateAndHourSend from the highest value to the lowest.
        return doQueryBySQL("select * from MESSAGE order by dateAndHourSend DESC");
    }

    /**
     * Counts rows whose alreadyRead flag is false.
     */
    public int countUnreadMessages(){
        return getRecordsCount(new Criteria("alreadyRead", false));
    }

    @Override
    protected Criteria getDefaultCriteriaToCompare(Message object) {
        return new Criteria("id", object.getId());
    }

    @Override
    protected void setContentValuesToCreateOrUpdate(Message object,
                                                    ContentValues contentValues) {
        // The id comes from the object and is always written, so a Message must carry its id
        // before it is saved.
        contentValues.put("id", object.getId());
        contentValues.put("message", object.getMessage());
        contentValues.put("senderAgent", object.getSenderAgent());
        contentValues.put("senderAgentId", object.getSenderAgentId());
        contentValues.put("dateAndHourSend", object.getDateAndHourSend());
        contentValues.put("alreadyRead", object.isAlreadyRead());
        contentValues.put("messageOriginId", object.getMessageOriginId());
        contentValues.put("notCanReply", object.isNotCanReply());
    }

    @Override
    protected Message readFromCursor(Cursor cursor) {
        Message message = new Message();
        message.setId(cursor.getLong(cursor.getColumnIndex("id")));
        message.setMessage(cursor.getString(cursor.getColumnIndex("message")));
        message.setSenderAgent(cursor.getString(cursor.getColumnIndex("senderAgent")));
        message.setSenderAgentId(cursor.getLong(cursor.getColumnIndex("senderAgentId")));
        message.setDateAndHourSend(cursor.getString(cursor.getColumnIndex("dateAndHourSend")));

        // These three columns are read only when the cursor holds them. A cursor without them
        // leaves the Message's own defaults for those properties instead of failing on a missing
        // column index.
        if(isColumnOnCursor(cursor, "alreadyRead")){
            message.setAlreadyRead(cursor.getInt(cursor.getColumnIndex("alreadyRead")) == 1);
        }
        if(isColumnOnCursor(cursor, "messageOriginId")){
            message.setMessageOriginId(cursor.getLong(cursor.getColumnIndex("messageOriginId")));
        }
        if(isColumnOnCursor(cursor, "notCanReply")){
            message.setNotCanReply(cursor.getInt(cursor.getColumnIndex("notCanReply")) == 1);
        }
        return message;
    }
}
