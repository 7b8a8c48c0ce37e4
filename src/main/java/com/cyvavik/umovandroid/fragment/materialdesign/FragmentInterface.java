package com.cyvavik.umovandroid.fragment.materialdesign;

/**
 * A page of the tabs of the tasks screen. The type tells the pages apart: 0 is a page of tasks
 * (TaskFragmentMD).
 */
public interface FragmentInterface {

	int FRAGMENT_TYPE_TASKS = 0;

	/**
	 * Tells the pages of the tabs apart; each page returns one FRAGMENT_TYPE constant.
	 */
	int getFragmentType();
}
