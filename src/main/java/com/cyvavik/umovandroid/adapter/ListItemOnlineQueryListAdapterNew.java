/*
 * Shows each online query record as one row with its description, reusing recycled rows and
 * resetting their text on every bind.
 */
package com.cyvavik.umovandroid.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.model.onlinequery.ListItemOnlineQuery;

import java.util.List;

/**
 * The records of an online query result, one description per row; the screen opens the tapped
 * one.
 */
public class ListItemOnlineQueryListAdapterNew extends BaseAdapter {

	private final Activity activity;
	private final List<ListItemOnlineQuery> items;

	public ListItemOnlineQueryListAdapterNew(Activity activity, List<ListItemOnlineQuery> items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are shown and getItem and getView are never
		// called for it.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row layout is inflated only when there is no view to recycle.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.simple_list_item_description, parent, false);
		}
		((TextView) convertView.findViewById(R.id.description)).setText(items.get(position).getDescription());
		return convertView;
	}
}
