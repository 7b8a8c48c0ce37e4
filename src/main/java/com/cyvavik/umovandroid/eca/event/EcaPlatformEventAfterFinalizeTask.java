package com.cyvavik.umovandroid.eca.event;

import com.cyvavik.umovandroid.eca.business.EcaFlowBehavior;

/**
 * Raised after an activity of the task is finalized, before the sync options. The activity is
 * already saved, so a failing connector does not stop the flow (EcaProcessResultManager, event
 * 101).
 */
public class EcaPlatformEventAfterFinalizeTask extends EcaPlatformEvent {

	/**
	 * EcaManager checks this id to let the flow go on, with no rollback, when the connectors fail.
	 */
	public static final int ID = 101;

	public EcaPlatformEventAfterFinalizeTask(EcaFlowBehavior ecaFlowBehavior) {
		super(ecaFlowBehavior);
	}

	@Override
	public int getId() {
		return ID;
	}
}
