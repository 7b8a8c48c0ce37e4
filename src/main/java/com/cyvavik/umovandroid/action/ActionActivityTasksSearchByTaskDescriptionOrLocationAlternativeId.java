package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.text.TextUtils;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.TaskService;
import com.cyvavik.umovandroid.view.ActivityTasksNew;
import com.cyvavik.umovandroid.view.materialdesign.ActivityTasksMD;

import java.util.List;

/**
 * Searches the tasks of the current activity type by the task's description or the alternative
 * identifier of its place; an empty text ends the search. The task list shows the result, and a
 * search that finds nothing says so.
 */
public class ActionActivityTasksSearchByTaskDescriptionOrLocationAlternativeId extends LinkedAction {

	private String textToSearch;

	public ActionActivityTasksSearchByTaskDescriptionOrLocationAlternativeId(Activity activity, boolean showProgressDialog, String textToSearch) {
		super(activity, showProgressDialog);
		// Null counts as empty, and the text is trimmed, so spaces alone end the search.
		this.textToSearch = textToSearch == null ? "" : textToSearch.trim();
	}

	@Override
	public void doAction() {
		boolean searching = !TextUtils.isEmpty(textToSearch);
		// The text and the mode are stored for the task list to read when it reloads: mode 1 while
		// searching, 0 otherwise.
		TaskExecutionManager.setValueToFindOnTasksSearch(textToSearch);
		TaskExecutionManager.setModeShowTasks(searching ? 1 : 0);

		if (searching) {
			List<Task> tasks = new TaskService(getActivity()).searchTasks(textToSearch, TaskExecutionManager.getInstance().getCurrentActivityType());
			// An empty result still reloads the list, with the message shown as well.
			if (tasks == null || tasks.isEmpty()) {
				getResult().setMessage(getActivity().getString(R.string.noSearchResults));
			}
		}

		final Activity activity = getActivity();
		// Reloaded on the UI thread because views are touched. Screens of any other class are not
		// reloaded.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (activity instanceof ActivityTasksNew) {
					((ActivityTasksNew) activity).loadListOrGridView();
				} else if (activity instanceof ActivityTasksMD) {
					((ActivityTasksMD) activity).loadTasksOfSearchedPage();
				}
			}
		});
	}

	@Override
	public void saveStateForRestore() {
	}

	@Override
	public void undoAction() {
	}
}
