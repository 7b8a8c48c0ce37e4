package com.cyvavik.umovandroid.lib.expressions.flow;

/**
 * What to do with the task once an activity whose execution type depends on a validation
 * expression is finalized.
 */
public class ExpressionsFlow {

    /**
     * KEEP_TASK is what defineFlowForExecutionTypeByExpression returns when no expression fails.
     */
    public static final int KEEP_TASK = 0;
    public static final int FINISH_TASK = 8;
    public static final int FINISH_ACTIVITY_TASK = 9;

    private int flow;

    public ExpressionsFlow(int flow) {
        this.flow = flow;
    }

    public int getFlow() {
        return flow;
    }

    public void setFlow(int flow) {
        this.flow = flow;
    }
}
