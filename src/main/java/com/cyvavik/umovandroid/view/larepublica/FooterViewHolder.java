package com.cyvavik.umovandroid.view.larepublica;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Footer row of an expandable group of tasks or activities; it only closes the group visually and
 * binds nothing.
 */
public class FooterViewHolder extends RecyclerView.ViewHolder {

	public final View rootView;

	/**
	 * The whole row is kept for the adapter; nothing in it is bound.
	 */
	public FooterViewHolder(View view) {
		super(view);
		this.rootView = view;
	}
}
