/*
 * Selection shape nested under "history": asks for historyValues with the sub-fields declared in
 * FieldHistoricalRequest.
 */
package com.cyvavik.umovandroid.graphql.request;

public class ActivityHistoricalWrapperRequest {

    private FieldHistoricalRequest historyValues;

    public FieldHistoricalRequest getHistoryValues() {
        return historyValues;
    }

    public void setHistoryValues(FieldHistoricalRequest historyValues) {
        this.historyValues = historyValues;
    }
}
