package com.solvilio.eldanex.sdk;

/**
 * Pair of values indicating direction of transferred data.
 * {@link #Incoming} value indicates that data is being downloaded from reader.
 * {@link #Outgoing} value means quite contrary, that data is being uploaded to reader.
 */
public enum StreamDirection {	

	/**
	 * Data being downloaded from reader.  
	 */
	Incoming,	
	
	/**
	 * Data being uploaded to reader.
	 */
	Outgoing
}
