/*
 * Opens, on the UI thread, a dialog with one labelled text box per address field of a place,
 * filled from the place's current values. Saving trims each entry, copies the entries into the
 * place, updates it through LocationService and shows a confirmation. FIELD_KEYS, getValues and
 * setValues are paired by index, so the three must keep the same order. The constructor is
 * private, so other classes get an instance through the static factory.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.model.Location;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.LocationService;

/**
 * Edits the address of the place of a task on the device: a dialog shows its street, number,
 * complement, neighbourhood, city, state and zip code, and saving writes them to the place.
 */
public class ActionEditLocation extends ActionBehavior {

	private static final long serialVersionUID = 1L;

	/**
	 * Label keys, in the order of getValues and setValues; a key added here needs its value at the
	 * same index in both, since setValues reads indexes 0 to 6.
	 */
	private static final String[] FIELD_KEYS = { "location.street", "location.streetNumber", "location.complement", "location.neighborhood",
			"location.city", "location.state", "location.zipCode" };

	/**
	 * Transient, so it is null after the action is deserialized, and run then shows nothing.
	 */
	private transient Location location;

	private ActionEditLocation(Activity activity, Location location) {
		super(activity, false);
		addConstraint(new DowntimeConstraint(getActivity()));
		this.location = location;
	}

	/**
	 * The edition kept on the device only.
	 */
	public static ActionEditLocation createActionForEditLocationOffline(Activity activity, Location location) {
		return new ActionEditLocation(activity, location);
	}

	private String[] getValues() {
		return new String[] { location.getStreet(), location.getStreetNumber(), location.getStreetComplement(), location.getNeighborhood(),
				location.getCity(), location.getState(), location.getZipCode() };
	}

	/**
	 * Expects at least seven values in the order of FIELD_KEYS, e.g. values[2] is the complement.
	 */
	private void setValues(String[] values) {
		location.setStreet(values[0]);
		location.setStreetNumber(values[1]);
		location.setStreetComplement(values[2]);
		location.setNeighborhood(values[3]);
		location.setCity(values[4]);
		location.setState(values[5]);
		location.setZipCode(values[6]);
	}

	@Override
	public void run() {
		// Without a place there is nothing to edit, so no dialog opens.
		if (location == null) {
			return;
		}
		final Activity activity = getActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The dialog is built later on the UI thread; a screen that is closing by then
				// gets no dialog.
				if (activity.isFinishing()) {
					return;
				}
				LinearLayout form = new LinearLayout(activity);
				form.setOrientation(LinearLayout.VERTICAL);
				final EditText[] inputs = new EditText[FIELD_KEYS.length];
				String[] values = getValues();
				for (int i = 0; i < FIELD_KEYS.length; i++) {
					TextView label = new TextView(activity);
					label.setText(LanguageService.getValue(activity, FIELD_KEYS[i]));
					form.addView(label);
					inputs[i] = new EditText(activity);
					// A missing value shows as an empty box, so saving it writes "" instead of
					// null.
					inputs[i].setText(values[i] == null ? "" : values[i]);
					form.addView(inputs[i]);
				}
				ScrollView scrollView = new ScrollView(activity);
				scrollView.addView(form);

				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(location.getDescription());
				builder.setView(scrollView);
				builder.setPositiveButton(LanguageService.getValue(activity, "general.save"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						final String[] newValues = new String[inputs.length];
						for (int i = 0; i < inputs.length; i++) {
							// Entries are only trimmed, e.g. " 12 " becomes "12"; no field is
							// validated.
							newValues[i] = inputs[i].getText().toString().trim();
						}
						// The boxes are read inside the click, and the place is changed and stored
						// only inside runAndCheckResult.
						runAndCheckResult(new Runnable() {
							@Override
							public void run() {
								setValues(newValues);
								new LocationService(getActivity()).update(location);
								showMessage(LanguageService.getValue(getActivity(), "message.locationSaved"));
							}
						});
					}
				});
				// Cancel closes the dialog and leaves the place unchanged.
				builder.setNegativeButton(LanguageService.getValue(activity, "general.cancel"), null);
				builder.create().show();
			}
		});
	}
}
