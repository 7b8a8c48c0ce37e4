/*
 * Stand-in for com.google.android.material.tabs.TabLayout (Material Components), which no registry here
 * serves. A horizontal, scrollable row of tabs; set up with a ViewPager it has one tab per page (titled
 * with the page title), a tab click turns the pager to that page, and a page change selects its tab.
 */
package com.google.android.material.tabs;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows each tab as a TextView in a horizontal LinearLayout and rebuilds the row from the pager's
 * adapter on setup and on each data change; unlike Material's TabLayout it draws no indicator
 * under the selected tab, marking it only with bold text and the selected state.
 */
public class TabLayout extends HorizontalScrollView {

	/**
	 * One tab: its text and icon, shown in a TextView of the strip.
	 */
	public static final class Tab {

		private final TabLayout parent;

		private final TextView view;

		private int position;

		private Tab(TabLayout parent) {
			this.parent = parent;
			this.view = new TextView(parent.getContext());
			int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
			view.setPadding(padding, padding, padding, padding);
			view.setGravity(Gravity.CENTER);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					select();
				}
			});
		}

		public Tab setText(CharSequence text) {
			view.setText(text);
			return this;
		}

		public Tab setIcon(Drawable icon) {
			if (icon != null) {
				icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
			}
			view.setCompoundDrawables(null, icon, null, null);
			return this;
		}

		public void select() {
			parent.selectTab(this, true);
		}
	}

	/**
	 * Selects the tab of the page the ViewPager turned to.
	 */
	public static class TabLayoutOnPageChangeListener implements ViewPager.OnPageChangeListener {

		private final TabLayout tabLayout;

		public TabLayoutOnPageChangeListener(TabLayout tabLayout) {
			this.tabLayout = tabLayout;
		}

		/**
		 * Empty here, whereas Material's listener moves the indicator along as the page scrolls.
		 */
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			Tab tab = tabLayout.getTabAt(position);
			if (tab != null) {
				tabLayout.selectTab(tab, false);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	private final LinearLayout strip;

	private final List<Tab> tabs = new ArrayList<>();

	private Tab selected;

	private ViewPager viewPager;

	/** The pager's adapter the observer was registered with; the pager may hold a new one since. */
	private PagerAdapter observedAdapter;

	private final DataSetObserver pagerObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			populateFromPager();
		}
	};

	public TabLayout(Context context) {
		this(context, null);
	}

	public TabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		strip = new LinearLayout(context);
		strip.setOrientation(LinearLayout.HORIZONTAL);
		addView(strip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public Tab getTabAt(int index) {
		return index < 0 || index >= tabs.size() ? null : tabs.get(index);
	}

	public int getTabCount() {
		return tabs.size();
	}

	public void setupWithViewPager(ViewPager viewPager) {
		if (observedAdapter != null) {
			observedAdapter.unregisterDataSetObserver(pagerObserver);
			observedAdapter = null;
		}
		this.viewPager = viewPager;
		if (viewPager != null) {
			// Each call adds another listener and removes none, whereas Material's TabLayout first
			// removes the one it added before.
			viewPager.addOnPageChangeListener(new TabLayoutOnPageChangeListener(this));
			if (viewPager.getAdapter() != null) {
				observedAdapter = viewPager.getAdapter();
				observedAdapter.registerDataSetObserver(pagerObserver);
			}
		}
		populateFromPager();
	}

	private void populateFromPager() {
		tabs.clear();
		strip.removeAllViews();
		selected = null;
		PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			Tab tab = new Tab(this);
			tab.position = i;
			tab.setText(adapter.getPageTitle(i));
			tabs.add(tab);
			strip.addView(tab.view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
		}
		Tab current = getTabAt(viewPager.getCurrentItem());
		if (current != null) {
			selectTab(current, false);
		}
	}

	private void selectTab(Tab tab, boolean updatePager) {
		if (selected != null) {
			selected.view.setTypeface(null, Typeface.NORMAL);
			selected.view.setSelected(false);
		}
		selected = tab;
		tab.view.setTypeface(null, Typeface.BOLD);
		tab.view.setSelected(true);
		if (updatePager && viewPager != null && viewPager.getCurrentItem() != tab.position) {
			viewPager.setCurrentItem(tab.position);
		}
	}
}
