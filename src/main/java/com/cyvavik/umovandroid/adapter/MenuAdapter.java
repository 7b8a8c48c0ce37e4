/*
 * Turns a list of menu entries into three kinds of rows chosen per entry: divider, header and
 * item, where the divider flag wins over the header flag. Only item rows are enabled, so dividers
 * and headers take no taps. Item rows flagged for it read the count of historicals waiting to be
 * sent and of unread messages while they are bound, so every bind of such a row queries that
 * storage again.
 */
package com.cyvavik.umovandroid.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.dao.MessageDAO;
import com.cyvavik.umovandroid.model.MenuItem;
import com.cyvavik.umovandroid.service.ActivityHistoricalReadyToBeSentService;

import java.util.List;

/**
 * The side menu of the tasks screens: headers, dividers and items with an icon, a description and,
 * for sync and messages, the count of what waits to be sent or read. The counts are read on every
 * bind, so notifyDataSetChanged refreshes them.
 */
public class MenuAdapter extends BaseAdapter {

	/**
	 * The three values stay below the 3 returned by getViewTypeCount, as the list keeps one
	 * recycle bin per value.
	 */
	private static final int VIEW_TYPE_ITEM = 0;
	private static final int VIEW_TYPE_HEADER = 1;
	private static final int VIEW_TYPE_DIVIDER = 2;

	private final Activity activity;
	private final List<MenuItem> menuItems;

	public MenuAdapter(Activity activity, List<MenuItem> menuItems) {
		this.activity = activity;
		this.menuItems = menuItems;
	}

	@Override
	public int getCount() {
		return menuItems.size();
	}

	@Override
	public MenuItem getItem(int position) {
		return menuItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		MenuItem menuItem = getItem(position);
		// Checked first, so an entry flagged as both divider and header is shown as a divider.
		if (menuItem.isDivider()) {
			return VIEW_TYPE_DIVIDER;
		}
		return menuItem.isMenuHeader() ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
	}

	@Override
	public boolean isEnabled(int position) {
		return getItemViewType(position) == VIEW_TYPE_ITEM;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MenuItem menuItem = getItem(position);
		LayoutInflater inflater = LayoutInflater.from(activity);

		switch (getItemViewType(position)) {
			case VIEW_TYPE_DIVIDER:
				// A recycled divider is returned as is, since it carries no data; the view type
				// keeps header and item views out of it.
				return convertView != null ? convertView : inflater.inflate(R.layout.menu_adapter_divider, parent, false);

			case VIEW_TYPE_HEADER:
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.menu_adapter_header, parent, false);
				}
				TextView headerDescription = (TextView) convertView.findViewById(R.id.headerDescription);
				headerDescription.setText(menuItem.getDescription());
				// A null description hides the header text, leaving an empty header row.
				headerDescription.setVisibility(menuItem.getDescription() == null ? View.GONE : View.VISIBLE);
				return convertView;

			default:
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.menu_adapter_item, parent, false);
				}
				ImageView icon = (ImageView) convertView.findViewById(R.id.menuIcon);
				if (menuItem.getIcon() != null) {
					icon.setImageBitmap(menuItem.getIcon());
					icon.setVisibility(View.VISIBLE);
				} else {
					// INVISIBLE rather than GONE keeps the icon's space, so descriptions of rows
					// with and without icons line up.
					icon.setVisibility(View.INVISIBLE);
				}
				((TextView) convertView.findViewById(R.id.menuDescription)).setText(menuItem.getDescription());

				TextView countHistoricals = (TextView) convertView.findViewById(R.id.menuCountHistoricalsPendingSync);
				// An entry not flagged passes 0, which hides the badge, so a recycled row never
				// keeps another entry's count.
				showCount(countHistoricals, menuItem.isShowCountHistoricalsPendingSync() ? new ActivityHistoricalReadyToBeSentService(activity).getRecordsCount() : 0);

				TextView countMessages = (TextView) convertView.findViewById(R.id.menuCountMessagesPending);
				showCount(countMessages, menuItem.isShowCountMessagesPending() ? new MessageDAO(activity).countUnreadMessages() : 0);
				return convertView;
		}
	}

	/**
	 * Zero or a negative count hides the badge; a count of 3 shows "3".
	 */
	private void showCount(TextView textView, int count) {
		if (count > 0) {
			textView.setText(String.valueOf(count));
			textView.setVisibility(View.VISIBLE);
		} else {
			textView.setVisibility(View.GONE);
		}
	}
}
