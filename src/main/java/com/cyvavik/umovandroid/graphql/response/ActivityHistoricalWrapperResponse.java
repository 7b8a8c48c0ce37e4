package com.cyvavik.umovandroid.graphql.response;

/**
 * Top-level response object whose history property receives the query's "history" node.
 */
public class ActivityHistoricalWrapperResponse {

    private ActivityHistoricalResponse history;

    public ActivityHistoricalWrapperResponse() {}

    public ActivityHistoricalResponse getHistory() {
        return history;
    }

    public void setHistory(ActivityHistoricalResponse history) {
        this.history = history;
    }
}
