/*
 * Describes an activity type: its display text and icon, up to four task exhibition fields, the
 * list or grid layout for tasks, the view types for tasks and activity tasks, and flags for task
 * counts, task lists, map and analytical-query options, scripting and traveled-distance
 * calculation. Apart from plain accessors, only isStructuralFunctionMenuLateral derives a value,
 * testing the structural function against one constant. clone returns a shallow copy that shares
 * the same strings and constants.
 */
package com.cyvavik.umovandroid.model;

import com.cyvavik.umovandroid.model.larepublica.ActivityTaskViewType;
import com.cyvavik.umovandroid.model.larepublica.TaskViewType;
import com.cyvavik.umovandroid.type.ActivityTypeStructuralFunctionsType;
import com.cyvavik.umovandroid.type.ViewTaskOnListOrGridType;

import java.io.Serializable;

public class ActivityType extends BaseEntity implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	/**
	 * The description starts empty, while the icon URL and the four exhibition fields start null.
	 */
	private String description = "";

	private String urlIconDownload;

	private String taskExhibitionField1;

	private String taskExhibitionField2;

	private String taskExhibitionField3;

	private String taskExhibitionField4;

	private boolean showHeaderDataLocationAndTask;

	/**
	 * Typed settings start at fixed constants rather than null: list layout with text and a small
	 * image here, no structural function, and NOT_DEFINED for both view types below.
	 */
	private ViewTaskOnListOrGridType viewTypeTaskOnListOrGrid = ViewTaskOnListOrGridType.LIST_LAYOUT_WITH_TEXT_AND_SMALL_IMAGE;

	private int exhibitionOrder;

	/**
	 * Indicates whether the {@link ActivityTask} of this {@link ActivityType}
	 * can be scripted.
	 */
	private boolean tasksCanBeScripted;

	/**
	 * The task display flags are stored independently; nothing in this class ties showTaskList or
	 * showCountTasksByActivityType to hasTasks.
	 */
	private boolean showCountTasksByActivityType;

	private boolean showTaskList;

	/**
	 * A stored flag only; this class does not derive it from any task collection.
	 */
	private boolean hasTasks;

	// Indicates if the application should calculate the traveled distance.
	private boolean calculateTraveledDistance;

	// The structural function of this ActivityType (e.g. side menu).
	private ActivityTypeStructuralFunctionsType structuralFunction = ActivityTypeStructuralFunctionsType.WITHOUT_STRUCTURAL_FUNCTION;

	// Indicates if the map option is shown in the task.
	private boolean showMapOptionInTask;

	// Indicates if the analytical query option is shown in the task.
	private boolean showAnaliticalQueryOptionInTask;

	private TaskViewType taskViewType = TaskViewType.NOT_DEFINED;

	// Indicates which of the ActivityTaskViewType should be used when
	// rendering an ActivityTask.
	private ActivityTaskViewType activityTaskViewType = ActivityTaskViewType.NOT_DEFINED;

	public ActivityTaskViewType getActivityTaskViewType() {
		return activityTaskViewType;
	}

	public String getDescription() {
		return description;
	}

	public int getExhibitionOrder() {
		return exhibitionOrder;
	}

	public ActivityTypeStructuralFunctionsType getStructuralFunction() {
		return structuralFunction;
	}

	public String getTaskExhibitionField1() {
		return taskExhibitionField1;
	}

	public String getTaskExhibitionField2() {
		return taskExhibitionField2;
	}

	public String getTaskExhibitionField3() {
		return taskExhibitionField3;
	}

	public String getTaskExhibitionField4() {
		return taskExhibitionField4;
	}

	public TaskViewType getTaskViewType() {
		return taskViewType;
	}

	public String getUrlIconDownload() {
		return urlIconDownload;
	}

	public ViewTaskOnListOrGridType getViewTypeTaskOnListOrGrid() {
		return viewTypeTaskOnListOrGrid;
	}

	public boolean isCalculateTraveledDistance() {
		return calculateTraveledDistance;
	}

	public boolean isHasTasks() {
		return hasTasks;
	}

	public boolean isShowAnaliticalQueryOptionInTask() {
		return showAnaliticalQueryOptionInTask;
	}

	public boolean isShowCountTasksByActivityType() {
		return showCountTasksByActivityType;
	}

	public boolean isShowHeaderDataLocationAndTask() {
		return showHeaderDataLocationAndTask;
	}

	public boolean isShowMapOptionInTask() {
		return showMapOptionInTask;
	}

	public boolean isShowTaskList() {
		return showTaskList;
	}

	/**
	 * Compares by reference with the MENU_LATERAL constant, so the default
	 * WITHOUT_STRUCTURAL_FUNCTION, or a null passed to setStructuralFunction, returns false.
	 */
	public boolean isStructuralFunctionMenuLateral() {
		return this.getStructuralFunction() == ActivityTypeStructuralFunctionsType.MENU_LATERAL_STRUCTURAL_FUNCTION;
	}

	public boolean isTasksCanBeScripted() {
		return tasksCanBeScripted;
	}

	public void setActivityTaskViewType(
			ActivityTaskViewType activityTaskViewType) {
		this.activityTaskViewType = activityTaskViewType;
	}

	public void setCalculateTraveledDistance(
			boolean calculateDistanceTraveledIntermittent) {
		this.calculateTraveledDistance = calculateDistanceTraveledIntermittent;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Any int is stored; how types are ordered against one another is left to the callers.
	 */
	public void setExhibitionOrder(int exhibitionOrder) {
		this.exhibitionOrder = exhibitionOrder;
	}

	public void setHasTasks(boolean hasTasks) {
		this.hasTasks = hasTasks;
	}

	public void setShowAnaliticalQueryOptionInTask(
			boolean showAnaliticalQueryOptionInTask) {
		this.showAnaliticalQueryOptionInTask = showAnaliticalQueryOptionInTask;
	}

	public void setShowCountTasksByActivityType(
			boolean showCountTasksByActivityType) {
		this.showCountTasksByActivityType = showCountTasksByActivityType;
	}

	public void setShowHeaderDataLocationAndTask(
			boolean showHeaderDataLocationAndTask) {
		this.showHeaderDataLocationAndTask = showHeaderDataLocationAndTask;
	}

	public void setShowMapOptionInTask(boolean showMapOptionInTask) {
		this.showMapOptionInTask = showMapOptionInTask;
	}

	public void setShowTaskList(boolean showTaskList) {
		this.showTaskList = showTaskList;
	}

	/**
	 * Accepts null, which replaces the default constant; isStructuralFunctionMenuLateral then
	 * returns false.
	 */
	public void setStructuralFunction(
			ActivityTypeStructuralFunctionsType structuralFunction) {
		this.structuralFunction = structuralFunction;
	}

	public void setTaskExhibitionField1(String taskExhibitionField1) {
		this.taskExhibitionField1 = taskExhibitionField1;
	}

	public void setTaskExhibitionField2(String taskExhibitionField2) {
		this.taskExhibitionField2 = taskExhibitionField2;
	}

	public void setTaskExhibitionField3(String taskExhibitionField3) {
		this.taskExhibitionField3 = taskExhibitionField3;
	}

	public void setTaskExhibitionField4(String taskExhibitionField4) {
		this.taskExhibitionField4 = taskExhibitionField4;
	}

	public void setTaskViewType(TaskViewType taskViewType) {
		this.taskViewType = taskViewType;
	}

	public void setTasksCanBeScripted(boolean tasksCanBeScripted) {
		this.tasksCanBeScripted = tasksCanBeScripted;
	}

	public void setUrlIconDownload(String urlIconDownload) {
		this.urlIconDownload = urlIconDownload;
	}

	/**
	 * Replaces the default layout of a list with text and a small image.
	 */
	public void setViewTypeTaskOnListOrGrid(
			ViewTaskOnListOrGridType viewTypeTaskOnListOrGrid) {
		this.viewTypeTaskOnListOrGrid = viewTypeTaskOnListOrGrid;
	}

	/**
	 * super.clone copies each field, so the copy shares the same strings and type constants, none
	 * of which this class changes in place.
	 */
	@Override
	public ActivityType clone() throws CloneNotSupportedException {
		return (ActivityType) super.clone();
	}
}
