/*
 * Sends an Agent to the remote API through the inherited ApiService calls and keeps the agent from
 * the latest public call so that getAlternativeIdentifier can read it. Each call swaps any
 * non-empty result message for one localized create/update error text. Adding an agent to a route
 * with type "Salão" chains two more calls, local and then task, and stops at the first result that
 * is not ok.
 */
package com.cyvavik.umovandroid.service.api;

import android.content.Context;
import android.text.TextUtils;

import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.service.LanguageService;

public class AgentApiService extends ApiService<Agent> {

	/**
	 * Set by every public call before it calls the base class, so it always holds the most recent
	 * agent; getAlternativeIdentifier reads it.
	 */
	private Agent agent;

	public AgentApiService(Context context) {
		super(context, "agent");
	}

	/**
	 * Runs only after a successful route call, and passes on to task creation only when local
	 * creation is ok.
	 */
	private DataResult<Agent> createSshampooLocalWhenAgentIsSalaoType() {
		DataResult<Agent> response = super.createSshampooLocalWhenAgentIsSalaoType(agent);
		if(!TextUtils.isEmpty(response.getMessage())){
			response.setMessage(getDefaultCreateErrorMessage());
		}
		if(response.isOk()){
			return createSshampooTaskWhenAgentIsSalaoType();
		} else {
			return response;
		}
	}

	private DataResult<Agent> createSshampooTaskWhenAgentIsSalaoType() {
		DataResult<Agent> response = super.createSshampooTaskWhenAgentIsSalaoType(agent);
		if(!TextUtils.isEmpty(response.getMessage())){
			response.setMessage(getDefaultCreateErrorMessage());
		}
		return response;
	}

	public DataResult<Agent> addAgentOnSshampooRoute(Agent agent, String type) {
		this.agent = agent;
		DataResult<Agent> response = super.addAgentOnSshampooRoute(this.agent);
		if(!TextUtils.isEmpty(response.getMessage())){
			response.setMessage(getDefaultCreateErrorMessage());
		}
		// The type match ignores case, so "salão" also chains; type is read only when the route
		// call succeeded, so a null type throws only then.
		if(response.isOk() && type.equalsIgnoreCase("Salão")){
			return createSshampooLocalWhenAgentIsSalaoType();
		} else {
			return response;
		}
	}

	public DataResult<Agent> create(Agent agent, String type) {
		this.agent = agent;
		DataResult<Agent> response = super.create(this.agent);
		if(!TextUtils.isEmpty(response.getMessage())){
			response.setMessage(getDefaultCreateErrorMessage());
		}
		return response;
	}

	@Override
	public String getAlternativeIdentifier() {
		return agent.getAlternativeIdentifier();
	}

	protected String getDefaultCreateErrorMessage() {
		return LanguageService.getValue(getContext(), "api.cantInsertOrUpdateAgent");
	}

	public DataResult<Agent> update(Agent agent, String type) {
		this.agent = agent;
		DataResult<Agent> response = super.update(this.agent);
		if(!TextUtils.isEmpty(response.getMessage())){
			response.setMessage(getDefaultCreateErrorMessage());
		}
		return response;
	}
	@Override
	protected String parseModelToXML(Agent model, int action) {
		String xml;
		// Only action 0 produces XML; any other action yields an empty string.
		if(action != 0){
			return "";
		} else {
			xml = super.parseModelToXML(model, action);
		}
		return xml;
	}

}
