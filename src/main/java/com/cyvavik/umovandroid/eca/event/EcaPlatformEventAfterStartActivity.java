package com.cyvavik.umovandroid.eca.event;

import com.cyvavik.umovandroid.eca.business.EcaFlowBehavior;

/**
 * Raised when the agent starts an activity of the current task, before its execution opens.
 */
public class EcaPlatformEventAfterStartActivity extends EcaPlatformEvent {

	/**
	 * A failure of its connectors rolls the action back and stops its flow, unlike event 101.
	 */
	public static final int ID = 100;

	public EcaPlatformEventAfterStartActivity(EcaFlowBehavior ecaFlowBehavior) {
		super(ecaFlowBehavior);
	}

	@Override
	public int getId() {
		return ID;
	}
}
