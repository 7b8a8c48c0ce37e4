package com.cyvavik.umovandroid.fragment;

import com.cyvavik.umovandroid.model.Task;

import java.util.List;

/**
 * A part of a screen that shows the tasks ActionCreateTaskFragment loads for it: the action hands
 * the tasks over off the UI thread, then asks for them to be shown on the UI thread.
 */
public interface ITaskFragmentBehavior {

	/**
	 * Only keeps the list: it runs off the UI thread, before showTasks draws it.
	 */
	void setTasks(List<Task> tasks);

	void showTasks();

	/**
	 * Closes the search layout and forgets its text, when the activity type changes.
	 */
	void closeAndClearSearch();
}
