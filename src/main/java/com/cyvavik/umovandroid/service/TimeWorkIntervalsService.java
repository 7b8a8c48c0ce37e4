package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.dao.TimeWorkIntervalsDAO;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.TimeWorkIntervals;
import com.cyvavik.umovandroid.util.AppRuntime;

import java.util.Date;

/**
 * The agent's work and rest intervals. Activities with a working journey control open an interval
 * (start journey, start rest) or close the open one (finish journey, finish rest); the interval in
 * progress is the one of the sequence kept in the app runtime.
 */
public class TimeWorkIntervalsService extends CrudService<TimeWorkIntervals> {

	/**
	 * Interval types sent to the server.
	 */
	public static final String TYPE_WORK = "WORK";
	public static final String TYPE_REST = "REST";

	/**
	 * Field initializers run after super(...) returns, so getDAO() here already returns the
	 * TimeWorkIntervalsDAO passed in the constructor.
	 */
	private TimeWorkIntervalsDAO timeWorkIntervalsDAO = (TimeWorkIntervalsDAO) getDAO();

	public TimeWorkIntervalsService(Context context) {
		super(new TimeWorkIntervalsDAO(context));
	}

	public void deleteBySequence(int sequence) {
		timeWorkIntervalsDAO.deleteBySequence(sequence);
	}

	/**
	 * Opens or closes an interval when the finalized activity controls the working journey, and
	 * keeps the agent's working journey status (the activity's control value, 0 once the journey
	 * ends).
	 */
	public void manageTimeWorkIntervals(TaskExecutionManager manager) {
		ActivityTask activityTask = manager.getCurrentActivityTask();
		if (activityTask == null || !activityTask.isTimeWorkIntervalsJourneyControl()) {
			return;
		}

		AppRuntime appRuntime = new AppRuntime(getContext());
		DateFormatter dateFormatter = new DateFormatter();
		Date now = new Date();
		String today = dateFormatter.parseTodayAsISOFormat();
		String hour = dateFormatter.parseDateToOnlyTimeWithoutSecondsISOFormat(now);
		AgentService agentService = new AgentService(getContext());

		if (activityTask.isWorkingJourneyStartJourney() || activityTask.isWorkingJourneyStartRest()) {
			// Each opened interval takes the next sequence after the one the runtime keeps, e.g. 3
			// stored gives 4 here; the runtime is moved on only after the record is created.
			int sequence = appRuntime.getTimeWorkIntervalsSequence() + 1;

			TimeWorkIntervals timeWorkIntervals = new TimeWorkIntervals();
			timeWorkIntervals.setSequence(sequence);
			timeWorkIntervals.setAgentId(agentService.getCurrentAgent().getCentralId());
			timeWorkIntervals.setDate(today);
			timeWorkIntervals.setInitialHour(hour);
			// An empty final hour marks the interval as still open until a finish fills it.
			timeWorkIntervals.setFinalHour("");
			timeWorkIntervals.setType(activityTask.isWorkingJourneyStartRest() ? TYPE_REST : TYPE_WORK);
			timeWorkIntervals.setDescription(activityTask.getDescription());
			timeWorkIntervals.setTimeWithoutExecution("");
			create(timeWorkIntervals);

			appRuntime.setTimeWorkIntervalsSequence(sequence);
			appRuntime.setTimeWorkDate(today);
			if (activityTask.isWorkingJourneyStartRest()) {
				// The rest's start hour and description are kept so a finish rest can rebuild the
				// record when it was already sent and deleted.
				appRuntime.setStartRestTimeWorkIntervalsInitialHour(hour);
				appRuntime.setStartRestTimeWorkIntervalsDescription(activityTask.getDescription());
			}
			agentService.setCurrentWorkingJourneyStatus(activityTask.getWorkingJourneyControl());
			return;
		}

		// Finish journey or finish rest: the last interval of the kind that ends (the journey's work,
		// which a rest may follow, or the rest) gets its final hour. When it was already sent (and
		// so deleted), a new record carries the final hour for the last sequence.
		String type = activityTask.isWorkingJourneyFinishRest() ? TYPE_REST : TYPE_WORK;
		// The last opened sequence; a rebuilt record reuses it rather than taking a new one.
		int sequence = appRuntime.getTimeWorkIntervalsSequence();
		TimeWorkIntervals timeWorkIntervals = null;
		// Filtering by type matters: a rest opened after the work has the higher sequence, so
		// without it finishing the journey would close the rest instead of the work.
		for (TimeWorkIntervals kept : retrieveAll().getQueryResult()) {
			if (type.equals(kept.getType()) && (timeWorkIntervals == null || kept.getSequence() > timeWorkIntervals.getSequence())) {
				timeWorkIntervals = kept;
			}
		}
		if (timeWorkIntervals == null) {
			timeWorkIntervals = new TimeWorkIntervals();
			timeWorkIntervals.setSequence(sequence);
			timeWorkIntervals.setAgentId(agentService.getCurrentAgent().getCentralId());
			timeWorkIntervals.setDate(appRuntime.getTimeWorkDate());
			// Only a rest's start hour is kept in the runtime, so a rebuilt work interval has an
			// empty initial hour.
			timeWorkIntervals.setInitialHour(activityTask.isWorkingJourneyFinishRest() ? appRuntime.getStartRestTimeWorkIntervalsInitialHour() : "");
			timeWorkIntervals.setType(type);
			timeWorkIntervals.setDescription(activityTask.getDescription());
			timeWorkIntervals.setTimeWithoutExecution("");
			timeWorkIntervals.setFinalHour(hour);
			create(timeWorkIntervals);
		} else {
			timeWorkIntervals.setFinalHour(hour);
			update(timeWorkIntervals);
		}

		if (activityTask.isWorkingJourneyFinishJourney()) {
			// Only a finish rest sets the agent's status here; a finish journey resets every time
			// work variable instead.
			appRuntime.resetTimeWorkVariables();
		} else {
			appRuntime.setStartRestTimeWorkIntervalsInitialHour("");
			appRuntime.setStartRestTimeWorkIntervalsDescription("");
			agentService.setCurrentWorkingJourneyStatus(activityTask.getWorkingJourneyControl());
		}
	}

}
