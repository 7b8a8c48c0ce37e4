/*
 * Stand-in for com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView (StickyGridHeaders
 * library), which no registry here serves. A GridView that, given a StickyGridHeadersSimpleAdapter, starts
 * each group of items on a new row under that group's header (the header in the first column, the rest
 * of its row left empty).
 */
package com.tonicartos.widget.stickygridheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Headers here scroll away with their rows and fill one cell each; the library's grid keeps the
 * current group's header pinned at the top and draws each header across the whole row.
 */
public class StickyGridHeadersGridView extends GridView {

	private HeadersAdapter headersAdapter;

	public StickyGridHeadersGridView(Context context) {
		super(context);
	}

	public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StickyGridHeadersGridView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (headersAdapter != null) {
			headersAdapter.release();
			headersAdapter = null;
		}
		if (adapter instanceof StickyGridHeadersSimpleAdapter) {
			headersAdapter = new HeadersAdapter((StickyGridHeadersSimpleAdapter) adapter, Math.max(1, getNumColumns()));
			super.setAdapter(headersAdapter);
		} else {
			// A StickyGridHeadersBaseAdapter is passed on unwrapped here, so it gets no headers;
			// the library's grid wraps that kind of adapter as well.
			super.setAdapter(adapter);
		}
	}

	/**
	 * Once the grid knows its column count, the rows are laid out again for it.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (headersAdapter != null && getNumColumns() > 0 && getNumColumns() != headersAdapter.columns) {
			headersAdapter.columns = getNumColumns();
			headersAdapter.rebuild();
		}
	}

	/**
	 * The wrapped adapter's items with header cells and empty filler cells between the groups.
	 */
	private static final class HeadersAdapter extends BaseAdapter {

		private static final int HEADER = -1;

		private static final int FILLER = -2;

		private final StickyGridHeadersSimpleAdapter delegate;

		private final List<Integer> cells = new ArrayList<>();

		private final List<Integer> headerOf = new ArrayList<>();

		int columns;

		private final DataSetObserver observer = new DataSetObserver() {
			@Override
			public void onChanged() {
				rebuild();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		};

		HeadersAdapter(StickyGridHeadersSimpleAdapter delegate, int columns) {
			this.delegate = delegate;
			this.columns = columns;
			delegate.registerDataSetObserver(observer);
			build();
		}

		void release() {
			delegate.unregisterDataSetObserver(observer);
		}

		void rebuild() {
			build();
			notifyDataSetChanged();
		}

		private void add(int cell, int itemPosition) {
			cells.add(cell);
			headerOf.add(itemPosition);
		}

		private void build() {
			cells.clear();
			headerOf.clear();
			for (int i = 0; i < delegate.getCount(); i++) {
				if (i == 0 || delegate.getHeaderId(i) != delegate.getHeaderId(i - 1)) {
					while (cells.size() % columns != 0) {
						add(FILLER, i);
					}
					add(HEADER, i);
					while (cells.size() % columns != 0) {
						add(FILLER, i);
					}
				}
				add(i, i);
			}
		}

		@Override
		public int getCount() {
			return cells.size();
		}

		@Override
		public Object getItem(int position) {
			int cell = cells.get(position);
			return cell >= 0 ? delegate.getItem(cell) : null;
		}

		@Override
		public long getItemId(int position) {
			int cell = cells.get(position);
			return cell >= 0 ? delegate.getItemId(cell) : -1;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			int cell = cells.get(position);
			return cell >= 0 && delegate.isEnabled(cell);
		}

		@Override
		public int getViewTypeCount() {
			return delegate.getViewTypeCount() + 2;
		}

		@Override
		public int getItemViewType(int position) {
			int cell = cells.get(position);
			if (cell == HEADER) {
				return delegate.getViewTypeCount();
			}
			if (cell == FILLER) {
				return delegate.getViewTypeCount() + 1;
			}
			return delegate.getItemViewType(cell);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int cell = cells.get(position);
			if (cell == HEADER) {
				return delegate.getHeaderView(headerOf.get(position), convertView, parent);
			}
			if (cell == FILLER) {
				return convertView != null ? convertView : new View(parent.getContext());
			}
			return delegate.getView(cell, convertView, parent);
		}
	}
}
