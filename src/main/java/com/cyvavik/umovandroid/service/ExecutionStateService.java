package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.dao.ExecutionStateDAO;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.ExecutionState;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.ItemGroup;
import com.cyvavik.umovandroid.model.Section;

import java.util.List;

/**
 * Keeps which execution is incomplete (task, activity, section, item group and item), so the user
 * is taken back to it. The state is one stored row; each getExecutionState returns a new copy of
 * it, which callers may keep as a backup and save back.
 */
public class ExecutionStateService extends CrudService<ExecutionState> {

	/**
	 * Id of the single row of the execution state.
	 */
	private static final long EXECUTION_STATE_ID = 1;

	/**
	 * Whether the row is known to exist; cleared by releaseExecutionState when the data is reset.
	 */
	private static boolean executionStateStored;

	public ExecutionStateService(Context context) {
		super(new ExecutionStateDAO(context));
	}

	/**
	 * This is static so that a data reset can clear it without an instance. Until the next
	 * getExecutionState, saves then go through createOrUpdate, because the row may be gone.
	 */
	public static void releaseExecutionState() {
		executionStateStored = false;
	}

	/**
	 * The activity was finalized: nothing of it is incomplete anymore.
	 */
	public void clearIncompleteActivityInformation() {
		ExecutionState executionState = getExecutionState();
		// An id of 0 means nothing is incomplete at that level.
		executionState.setIncompleteItemTaskId(0);
		executionState.setIncompleteItemActivityId(0);
		executionState.setIncompleteActivityHistoricalId(0);
		clearItemInformation(executionState);
		update(executionState);
	}

	/**
	 * No item of the section is in execution anymore; the activity stays incomplete.
	 */
	public void clearIncompleteSectionSubgroupAndItemInformation() {
		ExecutionState executionState = getExecutionState();
		clearItemInformation(executionState);
		update(executionState);
	}

	private void clearItemInformation(ExecutionState executionState) {
		executionState.setIncompleteItemSectionId(0);
		executionState.setIncompleteItemGroupId(0);
		executionState.setIncompleteItemId(0);
		executionState.setIncompleteGroupingDuplicateItemId(0);
	}

	/**
	 * A copy of the stored state; the row is created empty on first use.
	 */
	public synchronized ExecutionState getExecutionState() {
		ExecutionState executionState = null;
		// A null result is treated like an empty table, and the row is then created again.
		List<ExecutionState> executionStates = retrieveAll().getQueryResult();
		if (executionStates != null && !executionStates.isEmpty()) {
			executionState = executionStates.get(0);
		}

		if (executionState == null) {
			executionState = new ExecutionState();
			// The fixed id makes every create and update address the same single row.
			executionState.setId(EXECUTION_STATE_ID);
			create(executionState);
		}
		// This is set even when the row already existed, so saveExecutionState can use a plain
		// update.
		executionStateStored = true;
		return executionState;
	}

	/**
	 * Stores the given state as the current one, e.g. a backup taken before an item was started.
	 */
	public DataResult<ExecutionState> saveExecutionState(ExecutionState executionState) {
		if (executionState == null) {
			// A null state stores nothing and returns a failed result.
			return new DataResult<ExecutionState>(false, "", null);
		}
		// While the row is not known to exist, createOrUpdate lets a backup saved after a reset
		// write the row again.
		return executionStateStored ? update(executionState) : createOrUpdate(executionState);
	}

	/**
	 * Marks the item (of the item group and section) as the one in execution in the activity.
	 */
	public void setSectionItemGroupAndItemAsIncomplete(ActivityTask activityTask, Section section, ItemGroup itemGroup, Item item,
			ActivityHistorical activityHistorical) {
		ExecutionState executionState = getExecutionState();
		executionState.setIncompleteItemActivityId(activityTask.getId());
		// Without an activity historical, the task and historical ids keep the values they had
		// before.
		if (activityHistorical != null) {
			executionState.setIncompleteItemTaskId(activityHistorical.getTaskId());
			executionState.setIncompleteActivityHistoricalId(activityHistorical.getId());
		}
		executionState.setIncompleteItemSectionId(section.getId());
		// An item outside any item group is stored with group 0.
		executionState.setIncompleteItemGroupId(itemGroup == null ? 0 : itemGroup.getId());
		executionState.setIncompleteItemId(item.getId());
		executionState.setIncompleteGroupingDuplicateItemId(item.getGroupingDuplicateItemId());
		update(executionState);
	}

}
