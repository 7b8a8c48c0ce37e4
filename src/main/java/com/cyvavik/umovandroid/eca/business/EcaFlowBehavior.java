package com.cyvavik.umovandroid.eca.business;

import br.com.alrorel.umov.eca.connector.context.output.Result;

import com.cyvavik.umovandroid.action.LinkedAction;

/**
 * The action that raised a platform event and goes on once the event's connectors have run
 * (EcaManager, EcaProcessResultManager).
 */
public interface EcaFlowBehavior {

	/**
	 * Goes on with the action's flow after the connectors of the event.
	 * 
	 * @param result the result of the last connector, or null when none ran
	 * @param shouldCloseActivity true when every connector was of return type 'Z' (no answer awaited)
	 */
	void doActionFlow(Result result, boolean shouldCloseActivity);

	/**
	 * The action whose flow goes on. The backup and rollback defaults below keep nothing, so an
	 * action that changes state before the event has to override both.
	 */
	LinkedAction getAction();

	/**
	 * Keeps what the action changed before the connectors run, so that doRollback can restore it.
	 */
	default void doBackupOfPreviousState() {
	}

	/**
	 * Restores what doBackupOfPreviousState kept, when the connectors could not be run.
	 */
	default void doRollback() {
	}
}
