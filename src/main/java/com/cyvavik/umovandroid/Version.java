package com.cyvavik.umovandroid;

/**
 * Build-wide switches. This is a release build: no debug behaviour, no extra logging.
 */
public final class Version {

	/**
	 * This is a compile-time constant, so classes using it inline the value and must be rebuilt
	 * when it changes.
	 */
	public static final boolean DEBUG = false;

	public static final boolean LOG_ENABLED = false;

	private Version() {
	}
}
