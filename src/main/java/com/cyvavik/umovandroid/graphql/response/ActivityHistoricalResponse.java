package com.cyvavik.umovandroid.graphql.response;

import java.util.List;

/**
 * Mapped "history" result: the list of field history values returned for one activity record.
 */
public class ActivityHistoricalResponse {

    private List<FieldHistoricalResponse> historyValues;

    public ActivityHistoricalResponse() { }

    public List<FieldHistoricalResponse> getHistoryValues() {
        return historyValues;
    }

    public void setHistoryValues(List<FieldHistoricalResponse> historyValues) {
        this.historyValues = historyValues;
    }

}
