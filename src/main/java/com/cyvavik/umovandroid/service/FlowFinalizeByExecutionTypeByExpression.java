package com.cyvavik.umovandroid.service;

import android.app.Activity;

import com.cyvavik.umovandroid.dao.ValidationExpressionDAO;
import com.cyvavik.umovandroid.lib.expressions.flow.ExpressionsFlow;
import com.cyvavik.umovandroid.lib.vo.ValidationExpressionVO;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.Task;

/**
 * For an activity whose execution type is decided by validation expression, works out what the
 * finalization does: an expression answering false finalizes the task (what to do 2, flow 8) or
 * the activity (what to do 3, flow 9); otherwise the task is kept. The flow is left in the task
 * execution manager for the steps that follow.
 */
public class FlowFinalizeByExecutionTypeByExpression {

	private static final int WHAT_DO_IF_FALSE_FINALIZE_TASK = 2;
	private static final int FLOW_KEEP_TASK = 0;
	private static final int FLOW_FINALIZE_TASK = 8;
	private static final int FLOW_FINALIZE_ACTIVITY_TASK = 9;

	private Activity activity;
	private Task task;
	private ActivityTask activityTask;
	private TaskExecutionManager manager;

	public FlowFinalizeByExecutionTypeByExpression(Activity activity, Task task, ActivityTask activityTask, TaskExecutionManager manager) {
		this.activity = activity;
		this.task = task;
		this.activityTask = activityTask;
		this.manager = manager;
	}

	public void executeFlow() {
		// Other execution types leave the manager's flow as it was.
		if (activityTask == null || !activityTask.isExecutionTypeByValidationExpression()) {
			return;
		}

		int flow = FLOW_KEEP_TASK;
		// The first expression answering false decides, and the ones after it are not evaluated.
		// Any what-to-do other than 2 finalizes the activity.
		for (ValidationExpressionVO expression : new ValidationExpressionDAO(activity).retrieveShouldFinalizeTaskOrActivityTaskExpressionByObjectId(activityTask.getId()).getQueryResult()) {
			if (!manager.getExpressionsController().evaluate(expression, manager)) {
				flow = expression.getWhatDoIfReturnsFalse() == WHAT_DO_IF_FALSE_FINALIZE_TASK ? FLOW_FINALIZE_TASK : FLOW_FINALIZE_ACTIVITY_TASK;
				break;
			}
		}
		// The flow is set even when it stays 0, so after this call the manager holds the outcome
		// of this evaluation.
		manager.setExpressionsFlowForExecutionTypeByExpression(new ExpressionsFlow(flow));
	}

}
