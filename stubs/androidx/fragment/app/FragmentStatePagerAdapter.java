/*
 * Stand-in for androidx.fragment.app.FragmentStatePagerAdapter (AndroidX Fragment), which no registry here
 * serves: a ViewPager adapter whose pages are fragments, attached to the pager while they are shown.
 */
package androidx.fragment.app;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public abstract class FragmentStatePagerAdapter extends PagerAdapter {

	private final FragmentManager fragmentManager;

	public FragmentStatePagerAdapter(FragmentManager fm) {
		this.fragmentManager = fm;
	}

	public abstract Fragment getItem(int position);

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = getItem(position);
		fragmentManager.attach(fragment, container, container.getId());
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The fragment's state is dropped here; the library saves it.
		fragmentManager.detach((Fragment) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return ((Fragment) object).getView() == view;
	}
}
