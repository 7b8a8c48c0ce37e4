package com.cyvavik.umovandroid.adapter.materialdesign;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.cyvavik.umovandroid.fragment.materialdesign.TaskFragmentMD;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the tabs of the tasks screen, in the order they were added; a page's title is the
 * description of its activity type.
 */
public class TaskFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

	/**
	 * The fragments and titles stay index-aligned because both are only ever appended to together.
	 */
	private final List<Fragment> fragments = new ArrayList<Fragment>();
	private final List<String> titles = new ArrayList<String>();

	public TaskFragmentStatePagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public void addFragment(TaskFragmentMD fragment) {
		addFragment(fragment, fragment.getTabDescription());
	}

	public void addFragment(Fragment fragment, String title) {
		fragments.add(fragment);
		// A null title is stored as "", so getPageTitle never returns null.
		titles.add(title == null ? "" : title);
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}
}
