/*
 * Holds one entry of an online query result: a description plus several identifiers, a token and a
 * URL string. All of them are plain strings, set and read through accessors with no checks. It
 * extends BaseEntity and is Serializable, so instances can travel inside the item list of
 * ResultTypeOnlineQuery, and its string form is just the description.
 */
package com.cyvavik.umovandroid.model.onlinequery;

import com.cyvavik.umovandroid.model.BaseEntity;

import java.io.Serializable;

public class ListItemOnlineQuery extends BaseEntity implements Serializable {
    /**
     * Fixed at 1 so serialized copies stay readable across builds as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;
    private String syncEntityId;
    private String description;
    private String internalId;
    private String urlForGetAndShareData;
    private String taskToken;
    private String activityTaskInternalId;
    private String taskInternalId;

    public String getActivityTaskInternalId() {
        return activityTaskInternalId;
    }

    public String getDescription() {
        return description;
    }

    public String getInternalId() {
        return internalId;
    }

    public String getSyncEntityId() {
        return syncEntityId;
    }

    public String getTaskInternalId() {
        return taskInternalId;
    }

    public String getTaskToken() {
        return taskToken;
    }

    public String getUrlForGetAndShareData() {
        return urlForGetAndShareData;
    }

    public void setActivityTaskInternalId(String activityTaskInternalId) {
        this.activityTaskInternalId = activityTaskInternalId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setInternalId(String internalId) {
        this.internalId = internalId;
    }

    public void setSyncEntityId(String syncEntityId) {
        this.syncEntityId = syncEntityId;
    }

    public void setTaskInternalId(String taskInternalId) {
        this.taskInternalId = taskInternalId;
    }

    public void setTaskToken(String taskToken) {
        this.taskToken = taskToken;
    }

    public void setUrlForGetAndShareData(String urlForGetAndShareData) {
        this.urlForGetAndShareData = urlForGetAndShareData;
    }

    @Override
    public String toString() {
        // Returns the description alone, so any code that renders the item through toString shows
        // only that text, and a null description gives null.
        return getDescription();
    }
}
