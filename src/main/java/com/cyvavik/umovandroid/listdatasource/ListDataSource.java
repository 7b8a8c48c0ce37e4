/*
 * Caches the options of one list field in a BufferedData that readOptions builds on first request.
 * It builds them either from the options passed in or from the entries of a custom entity,
 * filtered by the field's first filter expression. getBufferedData, hasData and
 * getFirstElementWhenUniqueListHasOneElement share that cache. setOrderColumn drops it and
 * forceRefreshBufferedData rebuilds it at once. BufferedData keeps options and their order values
 * in two lists of equal length, which toListableObject spreads into the parallel lists of a
 * ListableObject.
 */
package com.cyvavik.umovandroid.listdatasource;

import android.content.Context;
import android.text.TextUtils;

import com.cyvavik.umovandroid.dao.ValidationExpressionDAO;
import com.cyvavik.umovandroid.lib.vo.CustomEntity;
import com.cyvavik.umovandroid.lib.vo.CustomEntityEntry;
import com.cyvavik.umovandroid.lib.vo.ListableObject;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.lib.vo.ValidationExpressionVO;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.service.CustomEntityEntryService;
import com.cyvavik.umovandroid.service.CustomEntityService;

import java.util.ArrayList;
import java.util.List;

/**
 * The options of one list field: its own ones, or the entries of a custom entity, filtered by the
 * field's list-filter validation expression (moment 4). Options are read once and kept until
 * forceRefreshBufferedData, since a filter may read other fields' answers.
 */
public class ListDataSource {

    /**
     * The options as read, with the value of the order column of each.
     */
    public static class BufferedData {

        /**
         * Kept the same length as orderColumnValues because add appends to both, so index i of
         * each describes the same option.
         */
        private final List<SimpleModel> options = new ArrayList<SimpleModel>();
        private final List<String> orderColumnValues = new ArrayList<String>();

        public List<SimpleModel> getOptions() {
            return options;
        }

        /**
         * Copies the options in stored order, one entry per option into each of the five lists, so
         * a position means the same option in all of them. An empty buffer gives empty lists.
         */
        @SuppressWarnings("unchecked")
        public ListableObject toListableObject() {
            ListableObject listableObject = new ListableObject();
            for (int i = 0; i < options.size(); i++) {
                SimpleModel option = options.get(i);
                listableObject.getListIdentifiers().add(option.getAlternativeId());
                listableObject.getListValues().add(option.getDescription());
                listableObject.getListObjectIds().add(option.getObjectId());
                listableObject.getOrderColumnValues().add(orderColumnValues.get(i));
                listableObject.getExternalValuesList().add(option.getExternalValue());
            }
            return listableObject;
        }

        private void add(SimpleModel option, String orderColumnValue) {
            options.add(option);
            // A null order value is stored as empty text, so toListableObject never adds null to
            // the order column list.
            orderColumnValues.add(orderColumnValue == null ? "" : orderColumnValue);
        }
    }

    private final Context context;
    private final TaskExecutionManager taskExecutionManager;
    private final long fieldId;
    private final long customEntityId;
    private final List<SimpleModel> ownOptions;
    private String orderColumn;
    /**
     * Null means not read yet; getBufferedData fills it on demand.
     */
    private BufferedData bufferedData;

    public ListDataSource(Context context, TaskExecutionManager taskExecutionManager, long fieldId, long customEntityId, List<SimpleModel> ownOptions) {
        this.context = context;
        this.taskExecutionManager = taskExecutionManager;
        this.fieldId = fieldId;
        this.customEntityId = customEntityId;
        this.ownOptions = ownOptions;
    }

    /**
     * The attribute the options are ordered by: "alternativeId", "description" or a custom field
     * id of the entity; none orders by description.
     */
    public void setOrderColumn(String orderColumn) {
        this.orderColumn = orderColumn;
        // The buffered order values were computed with the old column, so the buffer is dropped
        // and the next read rebuilds it.
        this.bufferedData = null;
    }

    /**
     * 0 when the options are the field's own.
     */
    public long getCustomEntityId() {
        return customEntityId;
    }

    public boolean hasData() {
        // May trigger the first read of the options.
        return !getBufferedData().getOptions().isEmpty();
    }

    public void forceRefreshBufferedData() {
        // Rebuilds at once and replaces any buffer; a caller still holding the old BufferedData
        // keeps the old options.
        bufferedData = readOptions();
    }

    public BufferedData getBufferedData() {
        if (bufferedData == null) {
            bufferedData = readOptions();
        }
        return bufferedData;
    }

    /**
     * The only option, or null when there are none or several.
     */
    public SimpleModel getFirstElementWhenUniqueListHasOneElement() {
        List<SimpleModel> options = getBufferedData().getOptions();
        return options.size() == 1 ? options.get(0) : null;
    }

    private BufferedData readOptions() {
        BufferedData data = new BufferedData();
        if (customEntityId == 0) {
            for (SimpleModel option : ownOptions) {
                // Only the exact text "alternativeId" orders by the option's id; "description",
                // null or any other value uses the description.
                data.add(option, "alternativeId".equals(orderColumn) ? option.getAlternativeId() : option.getDescription());
            }
            return data;
        }
        CustomEntity customEntity = new CustomEntityService(context).retrieveById(customEntityId);
        if (customEntity == null) {
            // An entity id that finds no entity gives a source with no options rather than an
            // error.
            return data;
        }
        List<ValidationExpressionVO> filters = new ValidationExpressionDAO(context).retrieveExpressionsToFilterByFieldId(fieldId).getQueryResult();
        CustomEntityEntryService entryService = new CustomEntityEntryService(context);
        // Only the first filter expression found for the field is applied; when there is none,
        // null is passed instead.
        List<CustomEntityEntry> entries = entryService.retrieveByCustomEntityAndFilterWithFormula(customEntity,
                filters.isEmpty() ? null : filters.get(0), taskExecutionManager).getQueryResult();
        for (CustomEntityEntry entry : entries) {
            SimpleModel option = new SimpleModel();
            option.setAlternativeId(entry.getAlternativeId());
            option.setDescription(entry.getDescription());
            // The external value of an entity option is its description, the same as for the own
            // options the factory builds.
            option.setExternalValue(entry.getDescription());
            // The entry's numeric id becomes the object id as text; for example, 42 gives "42".
            option.setObjectId(String.valueOf(entry.getId()));
            // With no order column the description is the order value; otherwise the entry service
            // looks the order column up in the entry.
            data.add(option, TextUtils.isEmpty(orderColumn) ? entry.getDescription() : entryService.getEntryValueToFieldIdentifier(orderColumn, entry));
        }
        return data;
    }
}
