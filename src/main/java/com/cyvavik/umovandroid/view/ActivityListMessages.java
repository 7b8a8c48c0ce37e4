/*
 * Lists the agent's stored messages from MessageDAO. Each row shows the text plus a detail line
 * with the sender and the localized send time. The list is read in onResume, not at creation, so a
 * new adapter is built every time the screen comes to the front.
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
import com.cyvavik.umovandroid.dao.MessageDAO;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.model.Message;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

import java.util.List;

/**
 * The messages the agent received, newest first: who sent each one, when, and its text. A sync
 * asked from this screen reloads the list when the screen comes back.
 */
public class ActivityListMessages extends TTActionBarActivity {

	private ListView listView;
	private TextView noMessages;

	@Override
	public void onCreateBusiness(Bundle savedInstanceState) {
		setContentView(R.layout.activity_list_new);
		setBackAction(LanguageService.getValue(this, "menu.messages"), new ActionBack(this));
		// Kept as fields because loadMessages reuses these views on every resume.
		listView = (ListView) findViewById(android.R.id.list);
		noMessages = (TextView) findViewById(R.id.noItemMessage);
		noMessages.setText(LanguageService.getValue(this, "messages.noMessages"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than at creation rebuilds the list on each return, so messages
		// stored in the meantime appear.
		loadMessages();
	}

	/**
	 * Each call queries all messages again and replaces the adapter, and with it the rows shown.
	 */
	public void loadMessages() {
		List<Message> messages = new MessageDAO(this).retrieveAllMessages().getQueryResult();
		noMessages.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
		// Because getView is overridden, the adapter never renders rows with its default toString
		// text; the layout id given here serves only its base behavior.
		listView.setAdapter(new ArrayAdapter<Message>(this, R.layout.simple_list_item_description, messages) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(getContext()).inflate(R.layout.simple_list_item_description, parent, false);
				}
				Message message = getItem(position);
				((TextView) convertView.findViewById(R.id.description)).setText(message.getMessage());
				TextView details = (TextView) convertView.findViewById(R.id.details);
				// The sending date comes in the internal format: shown as the device shows dates and times
				DateFormatter dateFormatter = new DateFormatter();
				// The detail line reads as the sender, a dash, then the date. The stored send
				// string is first parsed to a date and time, then formatted again for display.
				details.setText(message.getSenderAgent() + " - " + dateFormatter.convertDateAndTimeToStringLocalizedFormat(dateFormatter.convertStringInternalFormatToDateAndTime(message.getDateAndHourSend())));
				details.setVisibility(View.VISIBLE);
				return convertView;
			}
		});
	}
}
