package com.cyvavik.umovandroid.eca.event;

import com.cyvavik.umovandroid.eca.business.EcaFlowBehavior;

/**
 * An event of the platform that may run connectors: its id is the eventType of the PLATFORMEVENT
 * rows configured for it, and its flow behavior is the action that goes on after them.
 */
public abstract class EcaPlatformEvent {

	/**
	 * May be null: EcaManager then skips both the backup and the rollback.
	 */
	private final EcaFlowBehavior ecaFlowBehavior;

	protected EcaPlatformEvent(EcaFlowBehavior ecaFlowBehavior) {
		this.ecaFlowBehavior = ecaFlowBehavior;
	}

	/**
	 * @return the event type, as the PLATFORMEVENT table holds it
	 */
	public abstract int getId();

	public EcaFlowBehavior getEcaFlowBehavior() {
		return ecaFlowBehavior;
	}
}
