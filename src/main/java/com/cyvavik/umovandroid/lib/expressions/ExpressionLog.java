package com.cyvavik.umovandroid.lib.expressions;

import android.util.Log;

/**
 * Where the engine reports what it evaluated (the debug log) and what went wrong (the writer the app
 * sets at start, else the debug log too).
 */
public class ExpressionLog {

    private static final String TAG = "Expressions";

    /**
     * Receives the error lines.
     */
    public interface Writer {
        void write(String message);
    }

    private static Writer writer;

    public static void setWriter(Writer writer) {
        ExpressionLog.writer = writer;
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
        // Read once into a local so that a setWriter call from another thread cannot clear it
        // between the null check and the call.
        Writer current = writer;
        if (current != null) {
            try {
                current.write(message);
            } catch (RuntimeException e) {
                Log.e(TAG, "The log writer failed", e);
            }
        }
    }
}
