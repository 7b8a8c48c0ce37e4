/*
 * Reads the list of executions from the intent extra, shows the empty message when there is none,
 * and fills the list through an anonymous ArrayAdapter that builds one row per execution. Nothing
 * is queried here, so the screen shows the list as it was when the intent was made.
 */
package com.cyvavik.umovandroid.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.action.ActionBack;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The executions finished on the device that were not sent yet (EXTRA_COMPLETED_HISTORICALS): the
 * activity, the location and when it was finished.
 */
public class ActivityCompletedHistoricals extends TTActionBarActivity {

	public static final String EXTRA_COMPLETED_HISTORICALS = "com.cyvavik.umovandroid.view.ActivityCompletedHistoricals.EXTRA_COMPLETED_HISTORICALS";

	@Override
	public void onCreateBusiness(Bundle savedInstanceState) {
		setContentView(R.layout.activity_list_new);
		setBackAction(LanguageService.getValue(this, "menu.executionsNotSent"), new ActionBack(this));

		DataResult<ActivityHistorical> result = (DataResult<ActivityHistorical>) getIntent().getSerializableExtra(EXTRA_COMPLETED_HISTORICALS);
		// A missing extra becomes an empty list, so the empty message shows instead of a null list
		// reaching the adapter.
		List<ActivityHistorical> historicals = result == null ? new ArrayList<ActivityHistorical>() : result.getQueryResult();

		TextView noHistoricals = (TextView) findViewById(R.id.noItemMessage);
		noHistoricals.setText(getString(R.string.noExecutionNotSent));
		// The message and the list share the screen; the message is hidden as soon as there is one
		// execution.
		noHistoricals.setVisibility(historicals.isEmpty() ? View.VISIBLE : View.GONE);

		ListView listView = (ListView) findViewById(android.R.id.list);
		listView.setAdapter(new ArrayAdapter<ActivityHistorical>(this, R.layout.simple_list_item_description, historicals) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled row is reused as is and its texts are overwritten below; only a
				// missing row is inflated.
				if (convertView == null) {
					convertView = LayoutInflater.from(getContext()).inflate(R.layout.simple_list_item_description, parent, false);
				}
				ActivityHistorical historical = getItem(position);
				((TextView) convertView.findViewById(R.id.description)).setText(historical.getActivityTaskDescription());
				TextView details = (TextView) convertView.findViewById(R.id.details);
				// The finish comes in the internal format: shown as the device shows dates and times
				DateFormatter dateFormatter = new DateFormatter();
				// The details line reads "location - date and time", e.g. a location "Store 4"
				// gives "Store 4 - " followed by the finish in the device's format.
				details.setText(historical.getLocationDescription() + " - " + dateFormatter.convertDateAndTimeToStringLocalizedFormat(dateFormatter.convertStringInternalFormatToDateAndTime(historical.getDateAndTimeFinish())));
				// Set on every row, recycled or new, so every row shows its details line.
				details.setVisibility(View.VISIBLE);
				return convertView;
			}
		});
	}
}
