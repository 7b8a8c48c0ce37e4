package com.cyvavik.umovandroid.type;

/**
 * What a share button of a field shares.
 */
public enum ShareContentFieldType {
	/**
	 * The single thing a share button can share.
	 */
	SHARE_MULTIMEDIA_URL
}
