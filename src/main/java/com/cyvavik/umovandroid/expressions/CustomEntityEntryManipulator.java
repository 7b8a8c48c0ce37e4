/*
 * Keeps a single "current" custom entity entry in a static field shared by every instance in the
 * process. It also looks up values of entry fields through CustomEntityEntryService.
 */
package com.cyvavik.umovandroid.expressions;

import android.content.Context;

import com.cyvavik.umovandroid.lib.vo.CustomEntityEntry;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.service.CustomEntityEntryService;
import com.cyvavik.umovandroid.service.CustomFieldValueService;
import com.cyvavik.umovandroid.service.ServiceProvider;

public class CustomEntityEntryManipulator {

    private CustomEntityEntryService customEntityEntryService;

    /**
     * Static, so whatever the last setCurrentCustomEntityEntry call stored is what every instance
     * sees. It is null until the first call.
     */
    private static CustomEntityEntry currentCustomEntityEntry;

    public CustomEntityEntryManipulator(Context context, TaskExecutionManager t) {
        this.customEntityEntryService = new ServiceProvider(context).getService(CustomEntityEntryService.class);
        CustomFieldValueService customFieldValueService = new ServiceProvider(context).getService(CustomFieldValueService.class);
    }

    public static CustomEntityEntry getCurrentCustomEntityEntry() {
        return currentCustomEntityEntry;
    }

    public static void setCurrentCustomEntityEntry(CustomEntityEntry currentCustomEntityEntry) {
        CustomEntityEntryManipulator.currentCustomEntityEntry = currentCustomEntityEntry;
    }

    /**
     * The instance-level route to the shared static entry.
     */
    public CustomEntityEntry getCurrent() {
        return getCurrentCustomEntityEntry();
    }

    /**
     * Delegates to the service, passing all four strings through unchanged.
     */
    public String getValueOfFieldOfEntry(String customEntityId, String fieldName, String field, String value) {
        return customEntityEntryService.retrieveByCustomEntityIdAndValueOfField(customEntityId, fieldName, field, value);
    }

}
