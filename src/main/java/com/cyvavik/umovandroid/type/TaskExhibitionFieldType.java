package com.cyvavik.umovandroid.type;

/**
 * Which of the four task exhibition fields is asked for.
 */
public enum TaskExhibitionFieldType {
	/**
	 * Declared in order one to four; ordinal() gives 0 to 3.
	 */
	TASK_EXHIBITION_ONE,
	TASK_EXHIBITION_TWO,
	TASK_EXHIBITION_THREE,
	TASK_EXHIBITION_FOUR
}
