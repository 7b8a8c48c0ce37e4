/*
 * Maps a list of records plus an optional header view onto list positions: with a header, position
 * 0 is the header and record i sits at position i+1, otherwise record i sits at position i.
 * Whether there is a header is asked of getListHeader once and cached, so the count, item, view
 * type and enabled checks agree for the adapter's life. Each bind reuses a row holder, lets the
 * subclass fill the description, icon, action icon and enabled look in that order, then rebinds
 * both click listeners to the record and its record index.
 */
package com.cyvavik.umovandroid.adapter;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.MultimediaLinksService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

import java.util.List;

/**
 * List of records of one kind, each row an icon (with an alert icon over it), a description and an
 * action icon. A tap on the row runs onSelectedFlow and a tap on the action icon runs onAction;
 * the subclasses say how a record fills the row. An optional header is the first row.
 */
public abstract class GenericListAdapterNew<T> extends BaseAdapter {

	private final TTActionBarActivity activity;
	/**
	 * Read on every count and bind, so changes to it show once the adapter is notified.
	 */
	protected List<T> listObjects;
	private View listHeader;
	/**
	 * Tells "not asked yet" apart from "asked and got null", so a null header is not requested
	 * again.
	 */
	private boolean listHeaderRead;
	private MultimediaLinksService multimediaLinksService;
	private SystemParameters systemParameters;

	public GenericListAdapterNew(TTActionBarActivity activity, List<T> listObjects) {
		this.activity = activity;
		this.listObjects = listObjects;
	}

	protected TTActionBarActivity getActivity() {
		return activity;
	}

	/**
	 * @return the view shown above the records, or null for none
	 */
	protected View getListHeader() {
		return null;
	}

	/**
	 * getListHeader is called at most once for the adapter's life; the view it returns is the one
	 * shown every time.
	 */
	private View getHeader() {
		if (!listHeaderRead) {
			listHeader = getListHeader();
			listHeaderRead = true;
		}
		return listHeader;
	}

	private int getHeaderCount() {
		return getHeader() == null ? 0 : 1;
	}

	protected abstract void configureEnabled(T obj, ImageView imageView, TextView textView);

	protected abstract void onAction(T obj, int position);

	protected abstract void onSelectedFlow(T obj, int position);

	protected abstract void setActionIcon(ImageView imageView, T obj);

	protected abstract void setDescription(TextView textView, T obj);

	protected abstract void setIcon(ImageView imageView, ImageView imageViewAlert, T obj, int position);

	protected MultimediaLinksService getMultimediaLinksService() {
		if (multimediaLinksService == null) {
			multimediaLinksService = new MultimediaLinksService(activity);
		}
		return multimediaLinksService;
	}

	/**
	 * Loaded on first call and kept for the adapter's life.
	 */
	protected SystemParameters getSystemParamaeters() {
		if (systemParameters == null) {
			systemParameters = new SystemParametersService(activity).getSystemParameters();
		}
		return systemParameters;
	}

	protected int getImageViewDimension() {
		// getDimension gives pixels as a float; the cast drops the fraction.
		return (int) activity.getResources().getDimension(R.dimen.imageIconSizeForListViewItem);
	}

	/**
	 * A long press on the icon shows the record's image in full, when it has one.
	 */
	protected void setOnLongClickListenerOnImageViewForShowImage(ImageView imageView, final String url, T obj, int position) {
		// A null or blank URL clears any listener left from a recycled row, so a reused icon does
		// not open the previous record's image.
		if (url == null || url.trim().isEmpty()) {
			imageView.setOnLongClickListener(null);
			return;
		}
		imageView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				Dialog dialog = new Dialog(activity);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setCanceledOnTouchOutside(true);
				View content = LayoutInflater.from(activity).inflate(R.layout.dialog_multimedia_image_full_screen, null);
				ImageView fullImage = (ImageView) content.findViewById(R.id.multimediaImageViewFullScreen);
				// The full image is loaded only when the dialog opens, from the URL captured at
				// bind time.
				getMultimediaLinksService().setImageByUrlOrDefaultImage(null, url, fullImage, true, 0, 0, 0);
				dialog.setContentView(content);
				dialog.show();
				return true;
			}
		});
	}

	@Override
	public int getCount() {
		// Example: three records with a header give four rows; without one, three.
		return listObjects.size() + getHeaderCount();
	}

	@Override
	public Object getItem(int position) {
		// The header position has no record, so it yields null.
		if (position < getHeaderCount()) {
			return null;
		}
		return listObjects.get(position - getHeaderCount());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Type 0 is the header and type 1 a record row, so the list keeps their recycled views
		// apart.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position < getHeaderCount() ? 0 : 1;
	}

	@Override
	public boolean isEnabled(int position) {
		// The header row takes no taps; record rows always do.
		return position >= getHeaderCount();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cached header is returned as is, ignoring convertView.
		if (position < getHeaderCount()) {
			return getHeader();
		}

		// Example: with a header, position 3 is record 2; this record index, not the list
		// position, is what setIcon, onAction and onSelectedFlow receive.
		final int objectPosition = position - getHeaderCount();
		final T obj = listObjects.get(objectPosition);

		RowHolder holder;
		// A convertView without a RowHolder tag was not made here, so a fresh row is inflated
		// instead of reusing it.
		if (convertView == null || !(convertView.getTag() instanceof RowHolder)) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.generic_list_adapter_new_list_item, parent, false);
			holder = new RowHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.generic_list_adapter_new_list_item_icon);
			holder.alertIcon = (ImageView) convertView.findViewById(R.id.generic_list_adapter_new_list_item_over_icon);
			holder.description = (TextView) convertView.findViewById(R.id.generic_list_adapter_new_list_item_description);
			holder.action = (ImageView) convertView.findViewById(R.id.generic_list_adapter_new_list_item_action);
			convertView.setTag(holder);
		} else {
			holder = (RowHolder) convertView.getTag();
		}

		// Resets the typeface before setDescription, so a style set for an earlier record does not
		// carry over to the recycled row.
		holder.description.setTypeface(null);
		setDescription(holder.description, obj);
		setIcon(holder.icon, holder.alertIcon, obj, objectPosition);
		setActionIcon(holder.action, obj);
		// Runs after the other hooks, so it can adjust the icon and text they set.
		configureEnabled(obj, holder.icon, holder.description);

		// Listeners are replaced on every bind so a recycled row calls back with its current
		// record, not the one it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSelectedFlow(obj, objectPosition);
			}
		});
		holder.action.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onAction(obj, objectPosition);
			}
		});

		return convertView;
	}

	private static class RowHolder {
		ImageView icon;
		ImageView alertIcon;
		TextView description;
		ImageView action;
	}
}
