package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.dao.MessageDAO;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Message;
import com.cyvavik.umovandroid.service.CrudService;

/**
 * Creates or updates by id the messages sent to the agent. Whether the agent already read a
 * message is the app's own, so an update keeps it.
 */
public class MessageExtractor extends EntityExtractor {

    private MessageDAO messageDAO;

    public MessageExtractor(Context context) {
        super();
        messageDAO = new MessageDAO(context);
    }

    @Override
    public void extractRecord(RecordData recordData) {
        Message message = new Message();
        message.setId(recordData.getNextLong());
        message.setMessage(recordData.getNextString());
        message.setSenderAgent(recordData.getNextString());
        message.setSenderAgentId(recordData.getNextLong());
        message.setDateAndHourSend(recordData.getNextString());
        message.setMessageOriginId(recordData.getNextLong());
        message.setNotCanReply(recordData.getNextBooleanAs1Or0());

        // The stored copy is read only to carry over the read flag.
        DataResult<Message> stored = messageDAO.retrieve(message);
        if (stored.getQueryResult().isEmpty()) {
            // A message not stored yet always starts unread.
            message.setAlreadyRead(false);
            messageDAO.create(message);
        } else {
            // The read flag comes from the stored row, so a message the agent already read does
            // not turn unread when it is sent again.
            message.setAlreadyRead(stored.getQueryResult().get(0).isAlreadyRead());
            messageDAO.update(message);
        }
    }

    /**
     * Written through the DAO; nothing is deleted by id.
     */
    @Override
    public CrudService getService() {
        return null;
    }
}
