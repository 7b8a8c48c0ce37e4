package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;

import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.action.constraint.TaskAndActivityAvailabilityConstraint;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.view.ActivityFieldsNew;
import com.cyvavik.umovandroid.view.materialdesign.ActivityFieldsMD;

/**
 * Opens the fields of the current item of the section, at the page given (the first is 1): on the
 * fields screen of the material interface or of the old one. A fields screen it was started from
 * is replaced. The screen learns how it was opened and whether leaving it goes back to the
 * sections and conference screen.
 */
public class ActionShowFields extends LinkedAction {

	/**
	 * Public keys, so the fields screens can read them; a key must be the same on the sending and
	 * the reading side.
	 */
	public static final String EXTRA_SECTION = "com.cyvavik.umovandroid.view.ActivityFieldsNew.section";
	public static final String EXTRA_DIRECTION = "com.cyvavik.umovandroid.view.ActivityFieldsNew.direction";
	public static final String EXTRA_MUST_BACK_TO_SECTIONS_AND_CONFERENCE = "com.cyvavik.umovandroid.view.ActivityFieldsNew.mustBackToSectionsAndConference";

	private int page;
	private byte direction;
	private boolean finishActivity;
	private Section section;
	/**
	 * False unless setMustBackToSectionsAndConference is called before the action runs.
	 */
	private boolean mustBackToSectionsAndConference;

	public ActionShowFields(Activity activity, int page, byte direction, boolean finishActivity, Section section) {
		super(activity, true);
		addConstraint(new TaskAndActivityAvailabilityConstraint());
		addConstraint(new DowntimeConstraint(getActivity()));
		this.page = page;
		this.direction = direction;
		this.finishActivity = finishActivity;
		this.section = section;
	}

	@Override
	public void doAction() {
		// The page is not sent as an extra: the screen reads it from the manager, so it is set
		// before the screen starts.
		TaskExecutionManager.getInstance().setCurrentPage(page);

		boolean materialDesign = new FeatureToggleService(getActivity()).getFeatureToggle().isEnableMaterialDesignInterface();
		Intent intent = new Intent(getActivity(), materialDesign ? ActivityFieldsMD.class : ActivityFieldsNew.class);
		// putExtra here needs Section to be Serializable or Parcelable.
		intent.putExtra(EXTRA_SECTION, section);
		intent.putExtra(EXTRA_DIRECTION, direction);
		intent.putExtra(EXTRA_MUST_BACK_TO_SECTIONS_AND_CONFERENCE, mustBackToSectionsAndConference);
		getResult().setIntent(intent);

		// Opening fields from a fields screen always replaces that screen, so paging does not pile
		// up fields screens on the back stack; from elsewhere, finishActivity decides.
		boolean startedFromFields = getActivity() instanceof ActivityFieldsNew || getActivity() instanceof ActivityFieldsMD;
		getResult().setFinishActivity(finishActivity || startedFromFields);
	}

	public void setMustBackToSectionsAndConference(boolean mustBackToSectionsAndConference) {
		this.mustBackToSectionsAndConference = mustBackToSectionsAndConference;
	}

	@Override
	public void saveStateForRestore() {
	}

	@Override
	public void undoAction() {
	}
}
