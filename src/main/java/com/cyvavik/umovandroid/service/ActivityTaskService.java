package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.telephony.SmsManager;
import android.text.TextUtils;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.dao.ActivityHistoricalDAO;
import com.cyvavik.umovandroid.dao.ActivityTaskDAO;
import com.cyvavik.umovandroid.dao.GeoPositionHistoricalDAO;
import com.cyvavik.umovandroid.dao.SectionDAO;
import com.cyvavik.umovandroid.dao.TaskActivityTaskRelationshipDAO;
import com.cyvavik.umovandroid.dao.TaskDAO;
import com.cyvavik.umovandroid.dao.TaskExecutionHistoricalDAO;
import com.cyvavik.umovandroid.dao.ValidationExpressionDAO;
import com.cyvavik.umovandroid.dao.ValueExpressionDAO;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.ExecutionState;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.MediaHistorical;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.TaskActivityTaskRelationship;
import com.cyvavik.umovandroid.model.TaskExecutionHistorical;
import com.cyvavik.umovandroid.model.ValidationResult;
import com.cyvavik.umovandroid.model.hidebyexpressionvalidation.EntityHideByValidationExpression;
import com.cyvavik.umovandroid.util.AppRuntime;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The activities (activity tasks) of the tasks: which ones a task offers, whether one can be
 * executed, suspended or cancelled, and the structural functions run when one is finalized.
 */
public class ActivityTaskService extends CrudService<ActivityTask> {

	/**
	 * TaskExecutionHistorical types: 0 marks the beginning of the task's execution, 1 its end.
	 */
	private static final int TASK_EXECUTION_BEGIN = 0;
	private static final int TASK_EXECUTION_END = 1;

	/**
	 * Reading getDAO() here works because the superclass constructor runs before field
	 * initializers.
	 */
	private ActivityTaskDAO activityTaskDAO = (ActivityTaskDAO) getDAO();

	public ActivityTaskService(Context context) {
		super(new ActivityTaskDAO(context));
	}

	/**
	 * Whether the activity may start on the task: it must be active and the activity before it, when
	 * the task has one, must have been executed.
	 */
	public ValidationResult canExecuteActivity(ActivityTask activityTask, Task task, Context context) {
		// An inactive activity is refused before the task is looked at.
		if (!activityTask.isActivated()) {
			return new ValidationResult(false, context.getString(R.string.domain_activity_not_available_message, activityTask.getDescription()));
		}

		// Without a task, the previous activity is not checked.
		if (task != null && hasActivitiesAncestor(activityTask, task)) {
			ActivityTask previousActivity = retrieveById(activityTask.getPreviousActivityId());
			// A previous activity that is no longer stored gives an empty description in the
			// message instead of a failure.
			String previousDescription = previousActivity == null ? "" : previousActivity.getDescription();
			return new ValidationResult(false, context.getString(R.string.domain_activity_previous_not_executed_message, previousDescription));
		}

		return new ValidationResult(true);
	}

	/**
	 * The activity in execution can be suspended when its configuration allows it and something was
	 * already collected; otherwise leaving it cancels it.
	 */
	public boolean canCurrentActivityExecutionBeSuspended(TaskExecutionManager manager) {
		ActivityTask activityTask = manager.getCurrentActivityTask();
		ActivityHistorical activityHistorical = manager.getCurrentActivityHistorical();
		// Suspension is refused when there is no current activity or execution, or when the
		// configuration forbids it.
		if (activityTask == null || !activityTask.canSuspendExecution() || activityHistorical == null) {
			return false;
		}
		// The manager is asked first, so the answer query only runs when the manager reports
		// nothing collected.
		return manager.hasCollectedData() || new FieldHistoricalService(getContext()).thereAreFieldHistoricalsForActivityHistorical(activityHistorical);
	}

	/**
	 * Discards the execution of the activity: its answers, media, positions and task execution
	 * marks, and the activity historical itself. The suspension is removed too and, with
	 * clearIncompleteExecution, the execution state no longer points at the activity.
	 */
	public void cancelActivity(ActivityHistorical activityHistorical, ActivityTask activityTask, Task task, boolean clearIncompleteExecution) {
		if (activityHistorical != null) {
			// Answers and media are removed before the execution they belong to.
			new FieldHistoricalService(getContext()).deleteByActivityHistorical(activityHistorical.getId());

			MediaHistoricalService mediaHistoricalService = new MediaHistoricalService(getContext());
			for (MediaHistorical mediaHistorical : mediaHistoricalService.retrieveByActivityHistorical(activityHistorical.getId()).getQueryResult()) {
				// One by one, so each media file is removed with its record.
				mediaHistoricalService.delete(mediaHistorical);
			}

			// Positions are found by the execution identifier, so with none, no position is
			// deleted.
			if (!TextUtils.isEmpty(activityHistorical.getIdentifier())) {
				new GeoPositionHistoricalDAO(getContext()).deleteByIdentifier(activityHistorical.getIdentifier());
			}
			new TaskExecutionHistoricalDAO(getContext()).deleteByActivityHistoricalId(activityHistorical.getId());
			// The execution is deleted last, once everything that refers to it is gone.
			new ActivityHistoricalDAO(getContext()).delete(activityHistorical);
		}

		// The suspension is only removed when both the activity task and the task are known.
		// checkHistoricalsIntegrity passes null for both.
		if (activityTask != null && task != null) {
			new SuspendedActivityAndTaskService(getContext()).removeActivityAsSuspended(activityTask, task);
		}

		if (clearIncompleteExecution) {
			new ExecutionStateService(getContext()).clearIncompleteActivityInformation();
		}
	}

	public void changeActivityTaskConfirmClosureForLaRepublicaUIVersion() {
		activityTaskDAO.changeActivityTaskConfirmClosureForLaRepublicaUIVersion();
	}

	/**
	 * Drops what belongs to the activity and comes again with it from the server: its sections and
	 * the validation and value expressions of the activity and of its sections.
	 */
	public void deleteChildren(ActivityTask activityTask) {
		ValidationExpressionDAO validationExpressionDAO = new ValidationExpressionDAO(getContext());
		ValueExpressionDAO valueExpressionDAO = new ValueExpressionDAO(getContext());
		SectionDAO sectionDAO = new SectionDAO(getContext());

		// Each section's expressions are deleted before the section itself.
		for (Section section : sectionDAO.retrieveSectionsFromActivityId(activityTask.getId()).getQueryResult()) {
			validationExpressionDAO.deleteBySectionId(section.getId());
			valueExpressionDAO.deleteBySectionId(section.getId());
			sectionDAO.delete(section);
		}
		// Then come the activity's own expressions, which belong to no section.
		validationExpressionDAO.deleteByActivityId(activityTask.getId());
		valueExpressionDAO.deleteByActivityId(activityTask.getId());
	}

	/**
	 * A check-in activity marks the beginning of the task's execution at the activity's start.
	 */
	public void executeCheckInStructuralFunctionFromActivityTask(ActivityTask activityTask, ActivityHistorical activityHistorical) {
		if (!activityTask.isCheckinStructuralFunction()) {
			return;
		}

		TaskDAO taskDAO = new TaskDAO(getContext());
		Task task = taskDAO.retrieveById(activityHistorical.getTaskId());
		// A missing task is not updated, but the begin mark is still recorded.
		if (task != null) {
			task.setStartDateAndTime(activityHistorical.getDateAndTimeStart());
			task.setHasBeginExecutionHistorical(true);
			taskDAO.updateStartDateAndTimeAndHasExecutionHistoricalFlag(task);
		}

		// The begin mark uses the activity's start time, the same value given to the task.
		createTaskExecutionHistorical(activityHistorical, TASK_EXECUTION_BEGIN, activityHistorical.getDateAndTimeStart());
	}

	/**
	 * A check-out activity marks the end of the task's execution; the task's execution marks are
	 * then complete and go with the next sync.
	 */
	public void executeCheckOutStructuralFunctionFromActivityTask(ActivityTask activityTask, ActivityHistorical activityHistorical) {
		if (!activityTask.isCheckoutStructuralFunction()) {
			return;
		}

		// The end mark uses the activity's finish time.
		createTaskExecutionHistorical(activityHistorical, TASK_EXECUTION_END, activityHistorical.getDateAndTimeFinish());
		// The task's begin marks are completed with the current sync counter, so they go with the
		// next sync.
		new TaskExecutionHistoricalDAO(getContext()).completeExecutionBeginHistoricalsByTaskId(activityHistorical.getTaskId(),
				SyncCounterAndVerbasService.getInstance(getContext()).getSyncCounter());
	}

	private void createTaskExecutionHistorical(ActivityHistorical activityHistorical, int historicalType, String dateAndTime) {
		TaskExecutionHistorical taskExecutionHistorical = new TaskExecutionHistorical();
		taskExecutionHistorical.setTaskId(activityHistorical.getTaskId());
		taskExecutionHistorical.setActivityHistoricalId(activityHistorical.getId());
		taskExecutionHistorical.setHistoricalType(historicalType);
		taskExecutionHistorical.setDateAndTime(dateAndTime);
		taskExecutionHistorical.setBackgroundExecution(activityHistorical.isBackgroundExecution());
		// Marks are created incomplete, and completeExecutionBeginHistoricalsByTaskId completes
		// the begin marks at check-out.
		taskExecutionHistorical.setCompleted(false);
		new TaskExecutionHistoricalService(getContext()).create(taskExecutionHistorical);
	}

	/**
	 * A print activity prints the label its fields compose.
	 */
	public void executePrintDPLStructuralFunctionFromActivityTask(ActivityTask activityTask, ActivityHistorical activityHistorical) throws IOException {
		if (activityTask.isPrintDPLStructuralFunction()) {
			new ExecutePrintLabelStructuralFunctionService(getContext()).execute(activityTask, activityHistorical);
		}
	}

	/**
	 * A send SMS activity sends the text answered in its body field to the number answered in its
	 * recipient field.
	 */
	public void executeSendSmsStructuralFunctionFromActivityTask(ActivityTask activityTask, ActivityHistorical activityHistorical) {
		if (!activityTask.isSendSmsStructuralFunction()) {
			return;
		}

		// The sections already loaded for the screen are preferred. When there are none, they are
		// read for the activity.
		List<Section> sections = TaskExecutionManager.getInstance().getCurrentSections();
		if (sections == null) {
			sections = new SectionDAO(getContext()).retrieveSectionsFromActivityId(activityTask.getId()).getQueryResult();
		}

		FieldService fieldService = new FieldService(getContext());
		FieldHistoricalService fieldHistoricalService = new FieldHistoricalService(getContext());
		Field toField = fieldService.retrieveSendSmsToFieldStructuralFunctionField(sections);
		Field bodyField = fieldService.retrieveSendSmsBodyFieldStructuralFunctionField(sections);
		// When no recipient or body field is configured, nothing is sent.
		if (toField == null || bodyField == null) {
			return;
		}

		String to = fieldHistoricalService.getFieldHistoricalByActivityHistoricalIdAndFieldId(activityHistorical.getId(), toField.getId());
		String body = fieldHistoricalService.getFieldHistoricalByActivityHistoricalIdAndFieldId(activityHistorical.getId(), bodyField.getId());
		// An empty recipient or body sends nothing.
		if (!TextUtils.isEmpty(to) && !TextUtils.isEmpty(body)) {
			SmsManager smsManager = SmsManager.getDefault();
			// divideMessage splits a long body into parts. With no sent or delivery intents, the
			// outcome is not reported.
			smsManager.sendMultipartTextMessage(to, null, smsManager.divideMessage(body), null, null);
		}
	}

	/**
	 * True while the activity that must come before this one is on the task and was not executed
	 * yet.
	 */
	public boolean hasActivitiesAncestor(ActivityTask activityTask, Task task) {
		// Zero or a negative id means there is no previous activity.
		if (activityTask.getPreviousActivityId() <= 0) {
			return false;
		}
		List<TaskActivityTaskRelationship> relationships = new TaskActivityTaskRelationshipDAO(getContext())
				.retrieveByTaskIdAndActivityId(task.getId(), activityTask.getPreviousActivityId()).getQueryResult();
		// Only the first relationship is checked. A previous activity that is not on the task does
		// not block.
		return !relationships.isEmpty() && !relationships.get(0).isExecuted();
	}

	/**
	 * The active activities the task still offers (relationship not finalized).
	 */
	public DataResult<ActivityTask> retrieveActivitiesFromTask(Task task) {
		return activityTaskDAO.retrieveActivitiesFromTask(task.getId());
	}

	/**
	 * The activities the task offers, each marked incomplete when an execution of it was left
	 * unfinished; the activity hidden by a validation expression is left out.
	 */
	public DataResult<ActivityTask> retrieveActivitiesFromTaskAndSetAsIncompletedIfNecessary(Task task, TaskExecutionManager manager) {
		DataResult<ActivityTask> result = retrieveActivitiesFromTask(task);
		// A failed query is returned as it is.
		if (!result.isOk()) {
			return result;
		}

		// These are the activities with an unfinished execution on this task.
		Set<Long> incompleteActivityIds = new HashSet<Long>();
		for (ActivityHistorical activityHistorical : new ActivityHistoricalDAO(getContext()).retrieveByTask(task.getId()).getQueryResult()) {
			if (!activityHistorical.isCompleted()) {
				incompleteActivityIds.add(activityHistorical.getActivityId());
			}
		}
		ExecutionState executionState = new ExecutionStateService(getContext()).getExecutionState();
		// The item left unfinished in the execution state counts too, but only for this task.
		if (executionState.getIncompleteItemTaskId() == task.getId()) {
			incompleteActivityIds.add(executionState.getIncompleteItemActivityId());
		}

		// Only one activity can be hidden, the one the validation expression singleton holds.
		ActivityTask hiddenActivityTask = EntityHideByValidationExpression.getInstance().getActivityTaskHiddenByValidationExpression();
		List<ActivityTask> activities = new ArrayList<ActivityTask>();
		for (ActivityTask activityTask : result.getQueryResult()) {
			if (hiddenActivityTask != null && hiddenActivityTask.getId() == activityTask.getId()) {
				continue;
			}
			// The activity objects from the query are changed in place before going into the new
			// list.
			activityTask.setIncompleted(incompleteActivityIds.contains(activityTask.getId()));
			activities.add(activityTask);
		}
		return new DataResult<ActivityTask>(true, "", activities);
	}

	/**
	 * The side menu activity the agent must execute before anything else: one to execute on the
	 * first use, or one to execute on the first action of each day not yet executed today; null
	 * when there is none.
	 */
	public ActivityTask retrieveMandatorySideMenuActivityTask() {
		// Both dates are date-only ISO strings, so any time on the same day counts as today.
		String today = new DateFormatter().parseDateToOnlyDateISOFormat(new Date());
		String lastExecutionDate = new AppRuntime(getContext()).getDateLastExecutionActivityTaskSideMenuOnFirstOnDay();

		for (ActivityTask activityTask : retrieveSideMenuActivitiesTasks()) {
			// This one is returned with no date check, and the first match in list order wins.
			if (activityTask.isSideMenuMandatoryAsFirstExecution()) {
				return activityTask;
			}
			// A null last execution date never equals today, so the activity counts as not
			// executed today.
			if (activityTask.isSideMenuMandatoryExecutionOnFirstActionOnDay() && !today.equals(lastExecutionDate)) {
				return activityTask;
			}
		}
		return null;
	}

	/**
	 * The active activities offered in the side menu, outside any task.
	 */
	public List<ActivityTask> retrieveSideMenuActivitiesTasks() {
		List<ActivityTask> sideMenuActivities = new ArrayList<ActivityTask>();
		// Only activated activities are read, and the side menu flag filters the rest.
		for (ActivityTask activityTask : activityTaskDAO.retrieveActivated().getQueryResult()) {
			if (activityTask.isSideMenu()) {
				sideMenuActivities.add(activityTask);
			}
		}
		return sideMenuActivities;
	}

	public boolean thereIsMandatoryActivityForIds(List<Long> activityTaskIds) {
		return activityTaskDAO.thereIsMandatoryActivityForIds(activityTaskIds);
	}

	/**
	 * Start and end journey activities set whether the agent is active to work, from the moment
	 * the activity finished.
	 */
	public void updateAgentActiveToWorkOnExecuteStartOrEndWorkingJourneyFromStructuralFunction(ActivityTask activityTask, ActivityHistorical activityHistorical) {
		// Start and end exclude each other, and an activity with neither changes nothing. The
		// finish time is the moment used.
		if (activityTask.isStartJourneyStructuralFunction()) {
			new AgentService(getContext()).updateToFieldsOfActiveToWork(true, activityHistorical.getDateAndTimeFinish());
		} else if (activityTask.isEndJourneyStructuralFunction()) {
			new AgentService(getContext()).updateToFieldsOfActiveToWork(false, activityHistorical.getDateAndTimeFinish());
		}
	}

}
