/*
 * Holds the fields of a scheduling request and turns them into the JSON payload that the
 * scheduling web view receives. Setters fill the plain fields, and the static generateJson then
 * serializes the whole object with Gson and nests it under a fixed view name.
 */
package com.cyvavik.umovandroid.service.structuralfunction.scheduling;

import com.google.gson.Gson;

public class SchedulingModel
{
    private long originTaskId;
    private String createdByModule;
    private String initialDate;
    private String initialHour;
    private String finalDate;
    private String finalHour;

    /**
     * Builds the outer wrapper by hand and lets Gson serialize only the model, giving e.g.
     * {"view": "task-edit-resume-wrapper", "props": {"originTaskId":7,...}}. Gson leaves out null
     * String fields by default, but originTaskId is a primitive and is always written, as 0 if it
     * was never set.
     */
    public static String generateJson(SchedulingModel schedulingModel)
    {
        StringBuilder jsonBuilder = new StringBuilder();
        Gson gson = new Gson();

        jsonBuilder.append("{");
        jsonBuilder.append("\"view\": ");
        jsonBuilder.append("\"task-edit-resume-wrapper\"");
        jsonBuilder.append(", ");
        jsonBuilder.append("\"props\": ");
        jsonBuilder.append(gson.toJson(schedulingModel));
        jsonBuilder.append("}");

        return jsonBuilder.toString();
    }

    public String getCreatedByModule() {
        return createdByModule;
    }

    public String getFinalDate() {
        return finalDate;
    }

    public String getFinalHour() {
        return finalHour;
    }

    public String getInitialDate() {
        return initialDate;
    }

    public String getInitialHour() {
        return initialHour;
    }

    public long getOriginTaskId() {
        return originTaskId;
    }

    public void setCreatedByModule(String createdByModule) {
        this.createdByModule = createdByModule;
    }

    public void setFinalDate(String finalDate) {
        this.finalDate = finalDate;
    }

    public void setFinalHour(String finalHour) {
        this.finalHour = finalHour;
    }

    public void setInitialDate(String initialDate) {
        this.initialDate = initialDate;
    }

    public void setInitialHour(String initialHour) {
        this.initialHour = initialHour;
    }

    public void setOriginTaskId(long originTaskId) {
        this.originTaskId = originTaskId;
    }
}
