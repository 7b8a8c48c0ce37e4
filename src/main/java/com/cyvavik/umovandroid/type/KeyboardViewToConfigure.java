package com.cyvavik.umovandroid.type;

/**
 * The search screen whose keyboard layout is being configured.
 */
public enum KeyboardViewToConfigure {
	/**
	 * One constant per search screen whose keyboard can be set.
	 */
	ITEMS,
	TASKS
}
