package com.cyvavik.umovandroid.view.larepublica;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvavik.ability.R;

/**
 * Header row of an expandable group of tasks or activities (layout fragment_task_section_header):
 * the group title, the line under it and the arrow that shows whether the group is expanded. The
 * sections bind it and make the whole row toggle the group.
 */
public class HeaderViewHolder extends RecyclerView.ViewHolder {

	public final View rootView;
	public final TextView tvTitle;
	public final View line;
	public final ImageView imgArrow;
	/**
	 * Only kept here, for subclasses.
	 */
	protected final Activity activity;

	public HeaderViewHolder(Activity activity, View view) {
		super(view);
		this.activity = activity;
		this.rootView = view;
		// Views are looked up once, so binding a recycled row does no lookups. The ids must exist
		// in fragment_task_section_header.
		this.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		this.line = view.findViewById(R.id.headerLine);
		this.imgArrow = (ImageView) view.findViewById(R.id.imgArrow);
	}
}
