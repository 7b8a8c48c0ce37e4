package com.cyvavik.umovandroid.listdatasource;

import android.content.Context;

import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the source of a list field's options from the field's list data (format in
 * docs/expressions-syntax.md): a JSON array of its own options, [{"id":"1","value":"Yes"}, ...],
 * or a JSON object naming a custom entity whose entries are the options, {"customEntityId":12}.
 */
public class ListDataSourceFactory {

    private final Context context;
    private final TaskExecutionManager taskExecutionManager;

    public ListDataSourceFactory(Context context, TaskExecutionManager taskExecutionManager) {
        this.context = context;
        this.taskExecutionManager = taskExecutionManager;
    }

    /**
     * List data that cannot be read gives a source without options.
     */
    public ListDataSource createDataSource(String listData, long fieldId) {
        // Null counts as empty, and trimming lets the first non-blank character pick the format.
        // Any other start, empty included, gives no options.
        String text = listData == null ? "" : listData.trim();
        List<SimpleModel> options = new ArrayList<SimpleModel>();
        long customEntityId = 0;
        try {
            if (text.startsWith("{")) {
                // getLong throws when the key is missing, which leaves customEntityId at 0 and the
                // source without options.
                customEntityId = new JSONObject(text).getLong("customEntityId");
            } else if (text.startsWith("[")) {
                JSONArray array = new JSONArray(text);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject option = array.getJSONObject(i);
                    SimpleModel model = new SimpleModel();
                    model.setAlternativeId(option.getString("id"));
                    // The value falls back to the id: {"id":"3"} shows "3".
                    model.setDescription(option.optString("value", option.getString("id")));
                    model.setExternalValue(model.getDescription());
                    model.setObjectId(option.optString("objectId", ""));
                    options.add(model);
                }
            }
        } catch (Exception e) {
            // One bad option discards all of them, so a half-read list is never used.
            options.clear();
        }
        return new ListDataSource(context, taskExecutionManager, fieldId, customEntityId, options);
    }
}
