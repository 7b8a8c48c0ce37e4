package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.model.executionsondashboard.ExecutionOnDashboard;

import com.google.gson.Gson;

/**
 * Opens the dashboards of the management panel in a web view (the panel's list of dashboards),
 * authorized like the panel itself.
 */
public class ActionLoadDashboards extends LinkedAction {

	public ActionLoadDashboards(Activity activity) {
		super(activity, true);
	}

	@Override
	public void doAction() {
		ExecutionOnDashboard dashboards = new ExecutionOnDashboard();
		// "dashboard-list" is the panel view that lists the dashboards.
		dashboards.setView("dashboard-list");
		// The path keeps {code} as written for openManagementPanel. The data parameter carries the
		// Gson JSON of the object.
		ActionShowManagementPanel.openManagementPanel(this, "/standalone/views?authorization={code}&data=" + new Gson().toJson(dashboards));
	}

	@Override
	public void saveStateForRestore() {
	}

	@Override
	public void undoAction() {
	}
}
