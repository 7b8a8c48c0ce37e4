/*
 * Stand-in for androidx.viewpager.widget.PagerAdapter (AndroidX ViewPager), which no registry here
 * serves: supplies the pages of a ViewPager.
 */
package androidx.viewpager.widget;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Has no startUpdate, finishUpdate or setPrimaryItem, which AndroidX ViewPager calls around
 * paging.
 */
public abstract class PagerAdapter {

	public static final int POSITION_UNCHANGED = -1;

	public static final int POSITION_NONE = -2;

	private final DataSetObservable observable = new DataSetObservable();

	public abstract int getCount();

	/**
	 * Creates the page for the position inside the container and returns the object that stands for it.
	 */
	public abstract Object instantiateItem(ViewGroup container, int position);

	public abstract void destroyItem(ViewGroup container, int position, Object object);

	public abstract boolean isViewFromObject(View view, Object object);

	/**
	 * @return the new position of a page object, POSITION_UNCHANGED (the default) or POSITION_NONE
	 */
	public int getItemPosition(Object object) {
		return POSITION_UNCHANGED;
	}

	public CharSequence getPageTitle(int position) {
		return null;
	}

	public void notifyDataSetChanged() {
		observable.notifyChanged();
	}

	public void registerDataSetObserver(DataSetObserver observer) {
		observable.registerObserver(observer);
	}

	public void unregisterDataSetObserver(DataSetObserver observer) {
		observable.unregisterObserver(observer);
	}
}
