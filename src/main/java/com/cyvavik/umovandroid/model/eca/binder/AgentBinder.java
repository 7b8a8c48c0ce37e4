/*
 * Copies an app Agent's central id, alternative identifier, login and name into a new connector
 * Agent, written fully qualified because both types share the simple name Agent.
 */
package com.cyvavik.umovandroid.model.eca.binder;

import com.cyvavik.umovandroid.model.Agent;

/**
 * The agent (who) in the connector's input context.
 */
public class AgentBinder extends GenericEcaBinder {

	/**
	 * Unlike the static builders beside it, this is an instance method, and a null agent throws
	 * NullPointerException at the first getter.
	 */
	public br.com.alrorel.umov.eca.connector.context.input.Agent createBinder(Agent agent) {
		br.com.alrorel.umov.eca.connector.context.input.Agent binder = new br.com.alrorel.umov.eca.connector.context.input.Agent();
		binder.setId(agent.getCentralId());
		binder.setAlternativeIdentifier(agent.getAlternativeIdentifier());
		binder.setLogin(agent.getLogin());
		binder.setName(agent.getName());
		return binder;
	}
}
