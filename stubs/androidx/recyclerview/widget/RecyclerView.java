/*
 * Stand-in for androidx.recyclerview.widget.RecyclerView (AndroidX RecyclerView), which no registry here
 * serves. It asks its Adapter for a ViewHolder per position (holders of the same view type are reused
 * when the data changes), binds each one, and its LayoutManager puts the item views in rows from the
 * top: one per row for a LinearLayoutManager, spanCount columns for a GridLayoutManager. The content
 * scrolls by dragging.
 */
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class RecyclerView extends ViewGroup {

	public static final long NO_ID = -1;

	public static final int NO_POSITION = -1;

	/**
	 * Holds the view of one adapter item.
	 */
	public abstract static class ViewHolder {

		public final View itemView;

		int position = NO_POSITION;

		int itemViewType;

		public ViewHolder(View itemView) {
			if (itemView == null) {
				throw new IllegalArgumentException("itemView may not be null");
			}
			this.itemView = itemView;
		}
	}

	/**
	 * Supplies the items: their count, a holder for each view type and the binding of a holder to a
	 * position. Every notify call rebinds the lists that show this adapter.
	 */
	public abstract static class Adapter<VH extends ViewHolder> {

		private final List<RecyclerView> recyclerViews = new ArrayList<>();

		public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

		public abstract void onBindViewHolder(VH holder, int position);

		public abstract int getItemCount();

		public int getItemViewType(int position) {
			return 0;
		}

		public long getItemId(int position) {
			return NO_ID;
		}

		public final void notifyDataSetChanged() {
			for (RecyclerView recyclerView : new ArrayList<>(recyclerViews)) {
				recyclerView.bindItems();
			}
		}
	}

	/**
	 * Places the item views in rows, top to bottom. The subclasses give the number of spans across and
	 * the spans each item takes.
	 */
	public abstract static class LayoutManager {

		int getSpanCountForLayout() {
			return 1;
		}

		int getSpanSizeForLayout(int position) {
			return 1;
		}
	}

	private final int touchSlop;

	private Adapter<? extends ViewHolder> adapter;

	private LayoutManager layoutManager;

	private final List<ViewHolder> holders = new ArrayList<>();

	private int[] itemLeft = new int[0];

	private int[] itemTop = new int[0];

	private int contentHeight;

	private int pendingScrollPosition = NO_POSITION;

	private float lastTouchY;

	public RecyclerView(Context context) {
		this(context, null);
	}

	public RecyclerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setLayoutManager(LayoutManager layoutManager) {
		this.layoutManager = layoutManager;
		requestLayout();
	}

	public LayoutManager getLayoutManager() {
		return layoutManager;
	}

	@SuppressWarnings("unchecked")
	public void setAdapter(Adapter adapter) {
		if (this.adapter != null) {
			this.adapter.recyclerViews.remove(this);
		}
		this.adapter = adapter;
		holders.clear();
		scrollTo(0, 0);
		if (adapter != null) {
			adapter.recyclerViews.add(this);
		}
		bindItems();
	}

	public Adapter getAdapter() {
		return adapter;
	}

	/**
	 * Scrolls so that the item at the position starts the visible area (as far as the content allows).
	 */
	public void scrollToPosition(int position) {
		pendingScrollPosition = position;
		requestLayout();
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void bindItems() {
		Map<Integer, LinkedList<ViewHolder>> pool = new HashMap<>();
		for (ViewHolder holder : holders) {
			LinkedList<ViewHolder> sameType = pool.get(holder.itemViewType);
			if (sameType == null) {
				sameType = new LinkedList<>();
				pool.put(holder.itemViewType, sameType);
			}
			sameType.add(holder);
		}
		holders.clear();
		removeAllViews();
		int count = adapter == null ? 0 : adapter.getItemCount();
		// Unlike the library, which creates and binds holders only for the items in view, the stub
		// creates, binds and adds a child view for every item on each rebind.
		for (int position = 0; position < count; position++) {
			int viewType = adapter.getItemViewType(position);
			LinkedList<ViewHolder> sameType = pool.get(viewType);
			ViewHolder holder = sameType == null || sameType.isEmpty() ? null : sameType.removeFirst();
			if (holder == null) {
				holder = ((Adapter) adapter).onCreateViewHolder(this, viewType);
				holder.itemViewType = viewType;
			}
			holder.position = position;
			((Adapter) adapter).onBindViewHolder(holder, position);
			if (holder.itemView.getParent() instanceof ViewGroup) {
				((ViewGroup) holder.itemView.getParent()).removeView(holder.itemView);
			}
			addView(holder.itemView);
			holders.add(holder);
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With no LayoutManager the stub still measures and lays out the items in one column,
		// where the library lays out nothing.
		int spans = layoutManager == null ? 1 : Math.max(1, layoutManager.getSpanCountForLayout());
		int across = Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight());
		boolean acrossKnown = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
		int count = getChildCount();
		itemLeft = new int[count];
		itemTop = new int[count];
		int rowTop = 0;
		int rowHeight = 0;
		int usedSpans = 0;
		int widest = 0;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			// A span size above spanCount is cut to spanCount here, where GridLayoutManager throws
			// IllegalArgumentException.
			int span = layoutManager == null ? 1 : Math.max(1, Math.min(spans, layoutManager.getSpanSizeForLayout(i)));
			if (usedSpans + span > spans) {
				rowTop += rowHeight;
				rowHeight = 0;
				usedSpans = 0;
			}
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int cellLeft = acrossKnown ? across * usedSpans / spans : 0;
			int cellWidth = acrossKnown ? across * span / spans : 0;
			child.measure(childSpec(cellWidth, acrossKnown, lp.width, lp.leftMargin + lp.rightMargin),
					childSpec(0, false, lp.height, lp.topMargin + lp.bottomMargin));
			itemLeft[i] = cellLeft + lp.leftMargin;
			itemTop[i] = rowTop + lp.topMargin;
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
			widest = Math.max(widest, cellLeft + child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
			usedSpans += span;
		}
		contentHeight = rowTop + rowHeight;
		setMeasuredDimension(resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(contentHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	private static int childSpec(int cell, boolean cellKnown, int childDimension, int margins) {
		if (childDimension >= 0) {
			return MeasureSpec.makeMeasureSpec(childDimension, MeasureSpec.EXACTLY);
		}
		if (!cellKnown) {
			return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		int size = Math.max(0, cell - margins);
		return MeasureSpec.makeMeasureSpec(size, childDimension == LayoutParams.MATCH_PARENT ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount() && i < itemLeft.length; i++) {
			View child = getChildAt(i);
			int left = getPaddingLeft() + itemLeft[i];
			int top = getPaddingTop() + itemTop[i];
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
		}
		boolean scrollPending = pendingScrollPosition != NO_POSITION && pendingScrollPosition < itemTop.length;
		scrollToOffset(scrollPending ? itemTop[pendingScrollPosition] : getScrollY());
		pendingScrollPosition = NO_POSITION;
	}

	private void scrollToOffset(int offset) {
		int viewport = getHeight() - getPaddingTop() - getPaddingBottom();
		scrollTo(0, Math.max(0, Math.min(offset, contentHeight - viewport)));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			lastTouchY = event.getY();
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getY() - lastTouchY) > touchSlop) {
			lastTouchY = event.getY();
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			// Dragging scrolls only by the finger's movement; unlike the library, lifting the
			// finger starts no fling.
			scrollToOffset(getScrollY() + (int) (lastTouchY - event.getY()));
		}
		lastTouchY = event.getY();
		return true;
	}

	@Override
	protected int computeVerticalScrollRange() {
		return contentHeight;
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		// The stub gives plain MarginLayoutParams, where the library gives its own
		// RecyclerView.LayoutParams subclass.
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p) {
		return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(LayoutParams p) {
		return p instanceof MarginLayoutParams;
	}
}
