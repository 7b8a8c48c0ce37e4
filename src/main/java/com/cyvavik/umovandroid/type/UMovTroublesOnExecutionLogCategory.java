package com.cyvavik.umovandroid.type;

/**
 * Severity of an entry of the troubles-on-execution log.
 */
public enum UMovTroublesOnExecutionLogCategory {
	/**
	 * Only two levels; there is no informational category.
	 */
	ERROR,
	WARNING
}
