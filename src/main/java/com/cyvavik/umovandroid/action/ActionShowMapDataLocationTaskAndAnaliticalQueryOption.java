/*
 * Decides which of three options the task card offers and gives them to the result as an option
 * adapter, titled with the place description. Each test reads the system parameters loaded once in
 * the constructor. When activity types are shown, the activity type's own flag decides, and a null
 * activity type hides that option. Otherwise the matching system parameter decides. Each option
 * carries the action that runs when it is picked.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.adapter.SimpleOptionAdapter;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.SimpleOptionModel;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.LocationService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.util.ValidateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The options of a task card: its place on the map, the data of the place and the task, and the
 * analytical query of the place. Each shows when the activity type allows it (or the system
 * parameters, when activity types are not used); the map also needs coordinates or an address.
 */
public class ActionShowMapDataLocationTaskAndAnaliticalQueryOption extends LinkedAction {

	private Task task;
	private ActivityType activityType;
	private SystemParameters systemParameters;

	public ActionShowMapDataLocationTaskAndAnaliticalQueryOption(Activity activity, Task task, ActivityType activityType) {
		super(activity, false);
		this.task = task;
		this.activityType = activityType;
		// The parameters are read once, here, so changes made after construction are not seen by
		// this action.
		this.systemParameters = new SystemParametersService(activity).getSystemParameters();
	}

	private boolean showMapOption() {
		// For example, with activity types shown and no activity type given, allowed is false and
		// the map stays hidden even when the task has coordinates.
		boolean allowed = systemParameters.isShowActivityType() ? activityType != null && activityType.isShowMapOptionInTask() : systemParameters.isShowMapOptionInTask();
		// Coordinates are checked first, and the street and city of the place are checked only
		// when there are none.
		return allowed && (new LocationService(getActivity()).hasGeoCoordinates(task) || ValidateUtils.instance.checkLocationIfHasStreetAndCity(task.getLocation()));
	}

	private boolean showDataOption() {
		return systemParameters.isShowActivityType() ? activityType != null && activityType.isShowHeaderDataLocationAndTask() : systemParameters.isShowHeaderDataLocationAndTask();
	}

	private boolean showAnaliticalQueryOption() {
		return systemParameters.isShowActivityType() ? activityType != null && activityType.isShowAnaliticalQueryOptionInTask() : systemParameters.isShowAnaliticalQueryOptionInTask();
	}

	/**
	 * Builds one row of the adapter, pairing a label with the action it starts.
	 */
	private SimpleOptionModel createOption(String description, LinkedAction action) {
		SimpleOptionModel option = new SimpleOptionModel();
		option.setDescription(description);
		option.setAction(action);
		// No icon on these options.
		option.setResourceImageId(-10);
		return option;
	}

	@Override
	public void doAction() {
		List<SimpleOptionModel> options = new ArrayList<SimpleOptionModel>();

		// Options are added in this order: map, data, then analytical query.
		if (showMapOption()) {
			options.add(createOption(LanguageService.getValue(getActivity(), "general.map"), new ActionShowGeocoordinatesOrAddressOnMap(getActivity(), task)));
		}
		if (showDataOption()) {
			options.add(createOption(LanguageService.getValue(getActivity(), "general.data"), new ActionViewTaskDataMD(getActivity(), task)));
		}
		if (showAnaliticalQueryOption()) {
			// A task without a place passes null here, and that action then sends empty query
			// data.
			options.add(createOption(LanguageService.getValue(getActivity(), "task.analiticalQuery"), new ActionShowAnaliticalQuery(getActivity(), task.getLocation())));
		}

		// When no option is allowed, nothing is set on the result.
		if (!options.isEmpty()) {
			// The title is null when the task has no place.
			getResult().setSimpleOptionAdapter(new SimpleOptionAdapter(getActivity(), options), task.getLocation() != null ? task.getLocation().getDescription() : null, true);
		}
	}

	@Override
	public void saveStateForRestore() {
	}

	@Override
	public void undoAction() {
	}
}
