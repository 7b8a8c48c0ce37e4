package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.dao.TaskItemDAO;
import com.cyvavik.umovandroid.model.TaskItem;
import com.cyvavik.umovandroid.service.CrudService;

/**
 * Creates or updates by id the links of items to tasks.
 */
public class TaskItemExtractor extends EntityExtractor {

    private TaskItemDAO taskItemDAO;

    public TaskItemExtractor(Context context) {
        super();
        taskItemDAO = new TaskItemDAO(context);
    }

    @Override
    public void extractRecord(RecordData recordData) {
        TaskItem taskItem = new TaskItem();
        // Read in stream order: id, task id, item id. createOrUpdate goes by the id, so a link
        // received again replaces the stored one.
        taskItem.setId(recordData.getNextLong());
        taskItem.setTaskId(recordData.getNextLong());
        taskItem.setItemId(recordData.getNextLong());
        createOrUpdate(taskItemDAO, taskItem);
    }

    /**
     * Written through the DAO; nothing is deleted by id.
     */
    @Override
    public CrudService getService() {
        return null;
    }
}
