package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;

import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.action.constraint.TaskAndActivityAvailabilityConstraint;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.SectionService;
import com.cyvavik.umovandroid.view.ActivitySectionsAndConference;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the sections of the activity in execution as a list to choose from, the chosen one being
 * executed. A single section is executed at once, unless the list must show even then; the
 * sections already completed are marked. An activity that asks for the sections and conference
 * screen gets that screen instead.
 */
public class ActionShowSections extends LinkedAction {

	/**
	 * The sections of the activity in execution, read before flow() runs.
	 */
	protected DataResult<Section> sectionQuery;

	private boolean showSectionsListWithOnlyOneRegister;

	public ActionShowSections(Activity activity) {
		super(activity, true);
		addConstraint(new TaskAndActivityAvailabilityConstraint());
		addConstraint(new DowntimeConstraint(getActivity()));
	}

	/**
	 * A section shown by its description, marked when completed.
	 */
	private static class SectionOption {
		private final Section section;
		private final boolean completed;

		SectionOption(Section section, boolean completed) {
			this.section = section;
			this.completed = completed;
		}

		@Override
		public String toString() {
			// The appended check mark is the only visual difference between a completed and an
			// open section.
			return completed ? section.getDescription() + " \u2713" : section.getDescription();
		}
	}

	@Override
	public void doAction() {
		TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
		sectionQuery = new SectionService(getActivity()).retrieveSectionsFromActivity(taskExecutionManager.getCurrentActivityTask(), taskExecutionManager);
		// The sections are stored on the manager before branching, so they are current even when
		// the no-sections message is the only result.
		taskExecutionManager.setCurrentSections(sectionQuery.getQueryResult());
		// flow() reads only sectionQuery, so a subclass can run it again on the stored result
		// without a new query.
		flow();
	}

	protected void flow() {
		TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
		List<Section> sections = sectionQuery.getQueryResult();

		// With no sections only a message is set, and the using-section-list flag is left as it
		// was.
		if (sections == null || sections.isEmpty()) {
			getResult().setMessage(LanguageService.getValue(getActivity(), "message.noSections"));
		} else if (new SectionService(getActivity()).mustBackToSectionsAndConference()) {
			// The activity shows its sections with their answers (the conference), a single one too;
			// a conference screen already open shows again, the screens opened from it closed.
			taskExecutionManager.setUsingSectionList(true);
			getResult().setIntent(new Intent(getActivity(), ActivitySectionsAndConference.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		} else if (sections.size() == 1 && !showSectionsListWithOnlyOneRegister) {
			taskExecutionManager.setUsingSectionList(false);
			getResult().setNextAction(new ActionExecuteSection(getActivity(), sections.get(0)));
		} else {
			taskExecutionManager.setUsingSectionList(true);

			ActivityHistorical activityHistorical = taskExecutionManager.getCurrentActivityHistorical();
			List<SectionOption> options = new ArrayList<SectionOption>();
			for (Section section : sections) {
				// With no historical yet, no section shows as completed.
				boolean completed = activityHistorical != null && activityHistorical.containsCompletedSectionId(section.getId());
				options.add(new SectionOption(section, completed));
			}

			// With no current activity the list has no title.
			String title = taskExecutionManager.getCurrentActivityTask() == null ? null : taskExecutionManager.getCurrentActivityTask().getDescription();
			getResult().setList(options, title, true, new ActionList.ActionListCallback() {
				@Override
				public void onItemsSelected(List<Object> selectedItems) {
					if (!selectedItems.isEmpty()) {
						// Only the first selected entry is used.
						getResult().setNextAction(new ActionExecuteSection(getActivity(), ((SectionOption) selectedItems.get(0)).section));
					} else {
						// The list left with back leaves the activity, as back does on its only section.
						getResult().setNextAction(new ActionBackToActivities(getActivity()));
					}
				}
			}, false, true);
		}
	}

	/**
	 * True shows the list even when the activity has a single section.
	 */
	public void setShowSectionsListWithOnlyOneRegister(boolean showSectionsListWithOnlyOneRegister) {
		this.showSectionsListWithOnlyOneRegister = showSectionsListWithOnlyOneRegister;
	}

	@Override
	public void saveStateForRestore() {
	}

	@Override
	public void undoAction() {
	}
}
