/*
 * Bundles what one option row needs: text, detail, an icon source and the LinkedAction to run. No
 * field has an initializer, so every reference is null and the int and flag are 0 and false until
 * set.
 */
package com.cyvavik.umovandroid.model;

import com.cyvavik.umovandroid.action.LinkedAction;

/**
 * Opcao de uma lista de opcoes: texto, detalhe, icone e a acao escolhida. resourceImageId 0 loads
 * the icon from the URLs, -10 hides it, any other value is a drawable resource.
 */
public class SimpleOptionModel {

	private String description;
	private String details;
	/**
	 * Defaults to 0, so an option built without calling setResourceImageId falls into the case the
	 * class comment gives for 0.
	 */
	private int resourceImageId;
	private String urlIconDownload;
	private String urlDefaultIconDownload;
	private LinkedAction action;
	/**
	 * Only stored here and false by default; the code that reads it decides which thread runs
	 * action.
	 */
	private boolean executeActionOnCurrentThread;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public int getResourceImageId() {
		return resourceImageId;
	}

	public void setResourceImageId(int resourceImageId) {
		this.resourceImageId = resourceImageId;
	}

	public String getUrlIconDownload() {
		return urlIconDownload;
	}

	public void setUrlIconDownload(String urlIconDownload) {
		this.urlIconDownload = urlIconDownload;
	}

	public String getUrlDefaultIconDownload() {
		return urlDefaultIconDownload;
	}

	public void setUrlDefaultIconDownload(String urlDefaultIconDownload) {
		this.urlDefaultIconDownload = urlDefaultIconDownload;
	}

	public LinkedAction getAction() {
		return action;
	}

	public void setAction(LinkedAction action) {
		this.action = action;
	}

	public boolean isExecuteActionOnCurrentThread() {
		return executeActionOnCurrentThread;
	}

	public void setExecuteActionOnCurrentThread(boolean executeActionOnCurrentThread) {
		this.executeActionOnCurrentThread = executeActionOnCurrentThread;
	}
}
