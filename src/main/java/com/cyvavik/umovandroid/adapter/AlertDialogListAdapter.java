/*
 * Adapts a list of Listable records into dialog rows, inflating the row layout only when no view
 * is recycled and refilling its text and icon on every bind. The list is held by reference, so
 * changes made through getItems show once the caller notifies the adapter. The image loader is
 * built only when the first row that needs a URL icon is bound.
 */
package com.cyvavik.umovandroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.model.Listable;
import com.cyvavik.umovandroid.service.MultimediaLinksService;

import java.util.List;

/**
 * Rows of a list dialog: each record's text (toString) with its icon, loaded from the record's URL
 * when it has one, else taken from its drawable.
 */
public class AlertDialogListAdapter extends BaseAdapter {

	/**
	 * The caller's own list; getCount, getItem and getView read it directly, so it must not be
	 * null.
	 */
	private final List<Listable> items;
	private final Context context;
	private MultimediaLinksService multimediaLinksService;

	public AlertDialogListAdapter(List<Listable> items, Context context) {
		this.items = items;
		this.context = context;
	}

	/**
	 * The list shown, so a caller can change it and then notify the adapter.
	 */
	public List<Listable> getItems() {
		return items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are used as they come; every branch below sets the icon's visibility, so a
		// row that showed an icon does not keep it for a record without one.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_alert_dialog_list_item_new, parent, false);
		}
		Listable listable = items.get(position);

		TextView description = (TextView) convertView.findViewById(R.id.layoutAlertDialogListItemTextViewDescription);
		description.setText(listable.toString());

		ImageView image = (ImageView) convertView.findViewById(R.id.layoutAlertDialogListItemImageViewImage);
		// A URL icon wins over a drawable, and a drawable id of 0 counts as no icon: a record with
		// no URL icon and drawable 0 gets a hidden image.
		if (listable.mustLoadIconByRecordOnAlertDialogList()) {
			image.setVisibility(View.VISIBLE);
			getMultimediaLinksService().setImageByUrlOrDefaultImage(null, listable.getUrlIconDownloadForAlertDialogList(), image, false, 0, 0, 0);
		} else if (listable.mustReturnIconThroughGetDrawableResourceId() && listable.getDrawableResourceId() != 0) {
			image.setVisibility(View.VISIBLE);
			image.setImageResource(listable.getDrawableResourceId());
		} else {
			image.setVisibility(View.GONE);
		}

		// The clear-historicals button of this row layout is hidden in every row.
		convertView.findViewById(R.id.layoutAlertDialogListItemImageViewClearHistoricals).setVisibility(View.GONE);
		return convertView;
	}

	/**
	 * Built on first use, so dialogs whose rows have no URL icons never create the service.
	 */
	private MultimediaLinksService getMultimediaLinksService() {
		if (multimediaLinksService == null) {
			multimediaLinksService = new MultimediaLinksService(context);
		}
		return multimediaLinksService;
	}
}
