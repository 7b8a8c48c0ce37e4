/*
 * Each engine message becomes one entry in the app's troubles-on-execution log, prefixed with
 * 'Expressions: ' and always under the ERROR category.
 */
package com.cyvavik.umovandroid.expressions;

import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.lib.expressions.ExpressionLog;
import com.cyvavik.umovandroid.service.UMovTroublesOnExecutionLogService;
import com.cyvavik.umovandroid.type.UMovTroublesOnExecutionLogCategory;

/**
 * Writes the expressions engine's errors into the app's execution log.
 */
public class ExpressionLogWriter implements ExpressionLog.Writer {

    @Override
    public void write(String message) {
        // A new log service is built on the application context for every message, so nothing is
        // kept between calls.
        new UMovTroublesOnExecutionLogService(UMovApplication.getInstance()).saveLogFile("Expressions: " + message,
                UMovTroublesOnExecutionLogCategory.ERROR);
    }
}
