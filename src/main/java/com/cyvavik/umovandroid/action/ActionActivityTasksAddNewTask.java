package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.model.Location;
import com.cyvavik.umovandroid.model.LocationQueryResult;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.LocationService;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds a new task: the user chooses one of the places on the device, and the new task at that
 * place (starting now) goes to its confirmation screen, where the type, dates and activities are
 * set before it is sent.
 */
public class ActionActivityTasksAddNewTask extends LinkedAction {

	public ActionActivityTasksAddNewTask(Activity activity) {
		super(activity, true);
		addConstraint(new DowntimeConstraint(getActivity()));
	}

	/**
	 * A place shown by its description.
	 */
	private static class LocationOption {
		private final Location location;

		LocationOption(Location location) {
			this.location = location;
		}

		@Override
		public String toString() {
			// The list shows each option through toString, so this is the text the user picks
			// from.
			return location.getDescription();
		}
	}

	@Override
	public void doAction() {
		List<Location> locations = new LocationService(getActivity()).retrieveAll().getQueryResult();
		// With no places on the device, a message is shown instead of an empty list.
		if (locations == null || locations.isEmpty()) {
			getResult().setMessage(LanguageService.getValue(getActivity(), "message.noLocations"));
			return;
		}

		List<LocationOption> options = new ArrayList<LocationOption>();
		for (Location location : locations) {
			options.add(new LocationOption(location));
		}
		getResult().setList(options, LanguageService.getValue(getActivity(), "listTasks.action.includeTask"), true, new ActionList.ActionListCallback() {
			@Override
			public void onItemsSelected(List<Object> selectedItems) {
				// Only the first chosen place is used, and an empty choice does nothing.
				if (!selectedItems.isEmpty()) {
					Location location = ((LocationOption) selectedItems.get(0)).location;
					LocationQueryResult locationQueryResult = new LocationQueryResult();
					// The server knows the place by its own id.
					locationQueryResult.setLocationId(location.getCentralId());
					// The new task starts from the place alone. Its type, dates and activities are
					// set on the confirmation screen.
					getResult().setNextAction(new ActionConfirmAddNewTask(getActivity(), locationQueryResult, true, null, false));
				}
			}
		}, false, true);
	}

	@Override
	public void saveStateForRestore() {
	}

	@Override
	public void undoAction() {
	}
}
