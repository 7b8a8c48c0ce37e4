/*
 * Stand-in for io.github.luizgrp.sectionedrecyclerviewadapter.Section (SectionedRecyclerViewAdapter
 * library), which no registry here serves. A section is a run of adapter rows: an optional header (from
 * its header layout), its content items (from its item layout) and an optional footer.
 */
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class Section {

	final int headerResourceId;

	final int itemResourceId;

	final int footerResourceId;

	private boolean hasHeader;

	private boolean hasFooter;

	/**
	 * A section with a header (headerResourceId) and items (itemResourceId), no footer.
	 */
	public Section(int headerResourceId, int itemResourceId) {
		this.headerResourceId = headerResourceId;
		this.itemResourceId = itemResourceId;
		this.footerResourceId = 0;
		this.hasHeader = true;
		// Nothing here sets hasFooter to true, so no section has a footer; the library's Section
		// offers setHasFooter.
		this.hasFooter = false;
	}

	public final void setHasHeader(boolean hasHeader) {
		this.hasHeader = hasHeader;
	}

	public final boolean hasHeader() {
		return hasHeader;
	}

	public final boolean hasFooter() {
		return hasFooter;
	}

	/**
	 * @return the rows of this section: its content items plus header and footer when it has them
	 */
	public final int getSectionItemsTotal() {
		return getContentItemsTotal() + (hasHeader ? 1 : 0) + (hasFooter ? 1 : 0);
	}

	public abstract int getContentItemsTotal();

	public abstract RecyclerView.ViewHolder getItemViewHolder(View view);

	/**
	 * @param position the item's position within this section's content
	 */
	public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

	public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
		return new EmptyViewHolder(view);
	}

	public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
	}

	public RecyclerView.ViewHolder getFooterViewHolder(View view) {
		return new EmptyViewHolder(view);
	}

	public void onBindFooterViewHolder(RecyclerView.ViewHolder holder) {
	}

	static final class EmptyViewHolder extends RecyclerView.ViewHolder {

		EmptyViewHolder(View itemView) {
			super(itemView);
		}
	}
}
