package com.cyvavik.umovandroid.expressions;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Task;

import java.lang.reflect.Method;

/**
 * Gives expressions the attributes of the current task: the task the task list is drawing, when it
 * set one, else the task being executed. An attribute is named after its getter (description for
 * getDescription, customField3 for getCustomField3) and may go through several objects
 * (location.city).
 */
public class TaskAttributeRetriever {

    /**
     * Static, so it stays set until set again with null; while set, it wins over the task in
     * execution.
     */
    private static Task currentTaskFromTaskListAdapter;

    public static void setCurrentTaskFromTaskListAdapter(Task task) {
        currentTaskFromTaskListAdapter = task;
    }

    public static Task getCurrentTask(TaskExecutionManager taskExecutionManager) {
        if (currentTaskFromTaskListAdapter != null) {
            return currentTaskFromTaskListAdapter;
        }
        return taskExecutionManager == null ? null : taskExecutionManager.getCurrentTask();
    }

    /**
     * The attribute's text, "" when there is no task, no such attribute or it is null.
     */
    public static String getAttributeValue(String attribute, TaskExecutionManager taskExecutionManager) {
        Object value = getCurrentTask(taskExecutionManager);
        if (attribute == null) {
            return "";
        }
        // The path is trimmed as a whole, not per name; an empty name, as in "a..b", a leading dot
        // or a blank path, gives "".
        for (String name : attribute.trim().split("\\.")) {
            if (value == null || name.length() == 0) {
                return "";
            }
            value = readProperty(value, name);
        }
        return value == null ? "" : String.valueOf(value);
    }

    private static Object readProperty(Object target, String name) {
        // Needs a non-empty name, which the caller checks. Example: city is tried as getCity, then
        // isCity.
        String suffix = Character.toUpperCase(name.charAt(0)) + name.substring(1);
        for (String prefix : new String[]{"get", "is"}) {
            try {
                // getMethod finds only public getters, inherited ones included; a missing or
                // throwing getter moves on to the next prefix, and after both the result is null.
                Method getter = target.getClass().getMethod(prefix + suffix);
                return getter.invoke(target);
            } catch (Exception e) {
                // tries the next prefix
            }
        }
        return null;
    }
}
