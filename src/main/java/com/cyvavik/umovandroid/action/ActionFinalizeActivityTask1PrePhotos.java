package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.action.constraint.TaskAndActivityAvailabilityConstraint;
import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.lib.vo.ValidationExpressionVO;
import com.cyvavik.umovandroid.manager.PhotoManager;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.GeneralStatusAndMessage;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.SectionService;
import com.cyvavik.umovandroid.service.profile.ProfileService;

import java.util.ArrayList;
import java.util.List;

/**
 * First step of finalizing the activity in execution, before its photos: every mandatory section
 * must be completed (the user is told which are missing and the finalization stops); the activity
 * finisher section, not completed yet, is executed first (unless asked not to); the photos the
 * activity needs are taken (ActionPhotoFlow); a profile activity updates the person at the server
 * (ProfileService). Then goAhead() goes on: with a confirmation when
 * the activity asks for one, to ActionFinalizeActivityTask5PostConfirmation.
 */
public class ActionFinalizeActivityTask1PrePhotos extends ActionBehavior {

	private static final long serialVersionUID = 1L;

	private boolean someScreenWasShown;
	private boolean dontExecuteActivityFinisherSectionOnFinalizeActivityTask;

	public ActionFinalizeActivityTask1PrePhotos(Activity activity) {
		// The default counts a screen as shown, so a confirmation uses the general message without
		// the activity's name.
		this(activity, true);
	}

	/**
	 * someScreenWasShown false: the activity ran without showing its screens, so a confirmation
	 * names the activity.
	 */
	public ActionFinalizeActivityTask1PrePhotos(Activity activity, boolean someScreenWasShown) {
		super(activity, true);
		addConstraint(new TaskAndActivityAvailabilityConstraint());
		addConstraint(new DowntimeConstraint(getActivity()));
		this.someScreenWasShown = someScreenWasShown;
	}

	private boolean isCompleted(ActivityHistorical activityHistorical, Section section) {
		// With no historical yet, nothing counts as completed, so every mandatory section is
		// reported missing.
		return activityHistorical != null && activityHistorical.containsCompletedSectionId(section.getId());
	}

	private String createMandatorySectionsMessage(List<Section> missingSections) {
		StringBuilder message = new StringBuilder();
		// One missing section takes the singular texts and more take the plural ones. Two missing,
		// A and B, give part 1, "\n- A\n- B", a blank line, then part 2.
		message.append(getActivity().getString(missingSections.size() == 1 ? R.string.mandatorySectionPart1 : R.string.mandatorySectionsPart1));
		for (Section section : missingSections) {
			message.append("\n- ").append(section.getDescription());
		}
		message.append("\n\n").append(missingSections.size() == 1 ? getMandatorySectionPart2() : getMandatorySectionsPart2());
		return message.toString();
	}

	@Override
	public void run() {
		TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
		ActivityTask activityTask = taskExecutionManager.getCurrentActivityTask();
		ActivityHistorical activityHistorical = taskExecutionManager.getCurrentActivityHistorical();

		List<Section> sections = new SectionService(getActivity()).retrieveSectionsFromActivity(activityTask, taskExecutionManager).getQueryResult();
		// A null result counts as no sections: nothing is missing and there is no finisher
		// section.
		if (sections == null) {
			sections = new ArrayList<Section>();
		}

		Section finisherSection = null;
		List<Section> missingSections = new ArrayList<Section>();
		// The finisher section is never reported missing, even when mandatory. With several, the
		// last one in the list is kept.
		for (Section section : sections) {
			if (section.isActivityFinisher()) {
				finisherSection = section;
			} else if (section.getMandatory() == 1 && !isCompleted(activityHistorical, section)) {
				missingSections.add(section);
			}
		}

		// The finisher section does not run when only the mandatory sections are checked, when the
		// flag is set, when there is none, or when it is already completed.
		boolean mustExecuteFinisherSection = !checksMandatorySectionsOnly() && !dontExecuteActivityFinisherSectionOnFinalizeActivityTask && finisherSection != null
				&& !isCompleted(activityHistorical, finisherSection);

		// Missing sections stop the finalization, except when the finisher section is about to run
		// and may run without the other mandatory sections. This check comes before
		// checksMandatorySectionsOnly, so the checks-only path also stops on missing sections.
		if (!missingSections.isEmpty() && !(mustExecuteFinisherSection && finisherSection.isActivityFinisherSectionWithoutAllOthersMandatorySectionsExecuted())) {
			showMessage(createMandatorySectionsMessage(missingSections));
			rollbackAction();
			return;
		}

		// Checks-only skips the finisher section, the profile, the photos and the finalize
		// expressions.
		if (checksMandatorySectionsOnly()) {
			goAhead();
			return;
		}

		if (mustExecuteFinisherSection) {
			// Nothing after this runs in this pass: the section executes next.
			getResult().setNextAction(new ActionExecuteSection(getActivity(), finisherSection, taskExecutionManager.getCurrentSection()));
			return;
		}

		if (activityTask.isProfileStructuralFunction()) {
			// A visitor's profile activity makes the visitor a registered user at the server; a
			// refusal or a missing answer stops the finalization with its message.
			ProfileService profileService = new ProfileService(getActivity(), sections);
			// When these fields do not verify, the server update is skipped and the finalization
			// goes on.
			if (profileService.verifyMandatoryProfileSectionFields()) {
				GeneralStatusAndMessage profile = profileService.updateAgentProfile(new AgentService(getActivity()).getCurrentAgent());
				if (!profile.isOk()) {
					showMessage(profile.getMessage());
					rollbackAction();
					return;
				}
			}
		}

		if (activityTask.isTakePhotos()) {
			PhotoManager photoManager = PhotoManager.getInstance(getActivity());
			// Counted again for the current task and activity before comparing to the minimum.
			photoManager.updatePhotoCount(taskExecutionManager.getCurrentTask().getId(), activityTask.getId());
			if (photoManager.getPhotoCounter() < activityTask.getPhotosMinCount()) {
				// Below the minimum, the photo flow takes over. When it is done it starts this
				// action again with the finisher section flag set.
				getResult().setNextAction(new ActionPhotoFlow(getActivity()));
				return;
			}
		}

		// The activity's finalize expressions: the first refusal stops the finalization with its message.
		ValidationExpressionVO refused = taskExecutionManager.getExpressionsController().validateActivity(activityTask.getId(), taskExecutionManager);
		// Null means every expression passed.
		if (refused != null) {
			showMessage(refused.getValidationMessage());
			rollbackAction();
			return;
		}

		goAhead();
	}

	/**
	 * True goes ahead once the mandatory sections are completed, with none of the finalization's
	 * other steps (a share); false finalizes.
	 */
	protected boolean checksMandatorySectionsOnly() {
		// Subclasses return true to only check the mandatory sections.
		return false;
	}

	/**
	 * After the checks: the finalization itself, confirmed first when the activity asks for it.
	 */
	protected void goAhead() {
		ActivityTask activityTask = TaskExecutionManager.getInstance().getCurrentActivityTask();
		// Zero or less finalizes without asking.
		if (activityTask.getConfirmClosure() > 0) {
			String message = someScreenWasShown ? LanguageService.getValue(getActivity(), "message.confirmFinalizeActivity")
					: LanguageService.getValue(getActivity(), "message.confirmFinalizeActivityNamed", activityTask.getDescription());
			showConfirmMessage(message);
		} else {
			getResult().setNextAction(new ActionFinalizeActivityTask5PostConfirmation(getActivity()));
		}
	}

	@Override
	public void onConfirmMessageYes() {
		getResult().setNextAction(new ActionFinalizeActivityTask5PostConfirmation(getActivity()));
	}

	/**
	 * The end of the message about one mandatory section missing.
	 */
	protected String getMandatorySectionPart2() {
		return getActivity().getString(R.string.mandatorySectionPart2);
	}

	/**
	 * The end of the message about several mandatory sections missing.
	 */
	protected String getMandatorySectionsPart2() {
		return getActivity().getString(R.string.mandatorySectionsPart2);
	}

	/**
	 * True finalizes without running the activity finisher section.
	 */
	public void setDontExecuteActivityFinisherSectionOnFinalizeActivityTask(boolean dontExecuteActivityFinisherSectionOnFinalizeActivityTask) {
		// The photo flow sets this when it starts the finalization again.
		this.dontExecuteActivityFinisherSectionOnFinalizeActivityTask = dontExecuteActivityFinisherSectionOnFinalizeActivityTask;
	}
}
