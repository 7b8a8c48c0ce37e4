/*
 * Lazily creates one process-wide holder for a single result string, without synchronization; get
 * and set always go through the shared instance.
 */
package com.cyvavik.umovandroid.eca;

public class ActivityLocalTaskSynchronizer {

	private static ActivityLocalTaskSynchronizer instance;

	private String result;
	
	private ActivityLocalTaskSynchronizer() {
		
	}
	
	public static ActivityLocalTaskSynchronizer getInstance() {
		if(null == instance) {
			instance = new ActivityLocalTaskSynchronizer();
		}
		return instance;
	}
	
	public String getResult() {
		return instance.result;
	}

	public void setResult(String result) {
		instance.result = result;
	}	
}
