/*
 * Stand-in for androidx.recyclerview.widget.GridLayoutManager (AndroidX RecyclerView), which no registry
 * here serves: spanCount columns; an item takes the spans its SpanSizeLookup gives (one by default) and
 * goes to the next row when the current one has too few left.
 */
package androidx.recyclerview.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {

	/**
	 * Tells how many spans the item at a position takes.
	 */
	public abstract static class SpanSizeLookup {

		public abstract int getSpanSize(int position);
	}

	private final int spanCount;

	private SpanSizeLookup spanSizeLookup;

	public GridLayoutManager(Context context, int spanCount) {
		super(context);
		// Counts below 1 are kept; the library throws IllegalArgumentException.
		this.spanCount = spanCount;
	}

	public int getSpanCount() {
		return spanCount;
	}

	public void setSpanSizeLookup(SpanSizeLookup spanSizeLookup) {
		this.spanSizeLookup = spanSizeLookup;
	}

	@Override
	int getSpanCountForLayout() {
		return spanCount;
	}

	@Override
	int getSpanSizeForLayout(int position) {
		return spanSizeLookup == null ? 1 : spanSizeLookup.getSpanSize(position);
	}
}
