/*
 * Maps an entity name from a rule's configuration to a new updater for that entity, built with the
 * given context. An unmapped name, including one that differs only in case, returns null, and a
 * null name makes the switch throw NullPointerException.
 */
package com.cyvavik.umovandroid.service.retroalimentation;

import android.content.Context;

public class EntityRetroalimentationFactory {

    public EntityRetroalimentation getEntityRetroalimentation(Context context, String entity) {

        switch (entity) {
            case "location":
                return new LocationRetroalimentation(context);
            case "agent":
                return new AgentRetroalimentation(context);
            case "task":
                return new TaskRetroalimentation(context);
            case "item":
                return new ItemRetroalimentation(context);
            case "customEntityEntry":
                return new CustomEntityEntryRetroalimentation(context);
            default:
                return null;
        }
    }
}
