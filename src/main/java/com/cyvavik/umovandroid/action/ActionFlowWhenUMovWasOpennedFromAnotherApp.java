/*
 * Handles the app being opened from another app with a workspace and user. If no agent is on the
 * app, or the credentials match the current agent, it goes straight to ActionVerifyPermissions
 * with them. For a different user, pending data is sent first through
 * ActionSendDataWhenChangeUserFromAnotherApp; otherwise local data is released for clearing before
 * permission verification. When incomplete activity historicals exist, the user must confirm the
 * switch, and declining finishes the activity.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.service.ActivityHistoricalReadyToBeSentService;
import com.cyvavik.umovandroid.service.ActivityHistoricalService;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.ClearDataService;
import com.cyvavik.umovandroid.service.GeoPositionHistoricalService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.MediaHistoricalReadyToBeSentService;
import com.cyvavik.umovandroid.type.ActionMessageType;

public class ActionFlowWhenUMovWasOpennedFromAnotherApp extends
		LinkedAction {

	private String workspaceFromAnotherApp;
	private String userFromAnotherApp;
	/**
	 * Java runs these field initializers after super(activity, true) returns, so getActivity() is
	 * called only after the superclass constructor.
	 */
	private AgentService agentService = new AgentService(getActivity());
	private ActivityHistoricalService activityHistoricalService = new ActivityHistoricalService(getActivity());
	private ActivityHistoricalReadyToBeSentService activityHistoricalReadyToBeSentService = new ActivityHistoricalReadyToBeSentService(getActivity());
	private MediaHistoricalReadyToBeSentService mediaHistoricalReadyToBeSentService = new MediaHistoricalReadyToBeSentService(getActivity());
	private GeoPositionHistoricalService geoPositionHistoricalService = new GeoPositionHistoricalService(getActivity());
	private ClearDataService clearDataService = new ClearDataService(getActivity());

	public ActionFlowWhenUMovWasOpennedFromAnotherApp(Activity activity, String workspaceFromAnotherApp, String userFromAnotherApp) {
		super(activity, true);
		this.workspaceFromAnotherApp = workspaceFromAnotherApp;
		this.userFromAnotherApp = userFromAnotherApp;
	}
	
	/**
	 * getLoginAndWorkspace holds the user at index 0 and the workspace at index 1. Both must
	 * match, ignoring case: stored user field01 in workspace demo matches FIELD01 and Demo, but
	 * not field02 and demo.
	 */
	private boolean areSameLoginCredentials(){
		
		Agent agent = agentService.getCurrentAgent();
		
		String workspace = agent.getLoginAndWorkspace()[1];
		String user = agent.getLoginAndWorkspace()[0];
		
		boolean sameUser = workspace.equalsIgnoreCase(this.workspaceFromAnotherApp) && user.equalsIgnoreCase(this.userFromAnotherApp);
		
		return sameUser;
		
	}	
	
	/**
	 * Reached only when nothing is ready to be sent. The current data is released for clearing
	 * before the new credentials go to permission verification.
	 */
	private void clearDataAndGoToPermissionsVerification(){
		this.clearDataService.releaseForClearData();
		goToPermissionsVerification();		
	}
	
	private void goToPermissionsVerification() {
		ActionVerifyPermissions actionVerifyPermissions = new ActionVerifyPermissions(
				getActivity(), false,
				workspaceFromAnotherApp, userFromAnotherApp);
		getResult().setNextAction(actionVerifyPermissions);
	}
	
	/**
	 * Counts only historicals still in the working store, meaning activities started but not moved
	 * to the ready-to-be-sent store.
	 */
	private boolean thereAreIncompletedHistoricals() {
		return this.activityHistoricalService.thereAreActivityHistoricals();
	}	
	
	/**
	 * True if any one of the three stores has pending records: activity historicals, media (count
	 * above zero) or geo positions (count above zero).
	 */
	private boolean thereAreReadyToBeSentData() {
		
		boolean thereAreActivityHistoricalsToBeSent = this.activityHistoricalReadyToBeSentService.thereAreActivityHistoricalsToBeSent();
		
		boolean thereAreMediaToBeSent = this.mediaHistoricalReadyToBeSentService.getRecordsCount() > 0;   
		
		boolean thereAreGeoPositionHistoricalsToBeSent = this.geoPositionHistoricalService.getHistoricalsToSendCount() > 0;
		
		return thereAreActivityHistoricalsToBeSent || thereAreMediaToBeSent || thereAreGeoPositionHistoricalsToBeSent;
		
	}	

	@Override
	public void doAction() {
		
		if(agentService.thereIsAgentOnApp()){
			
			if(this.areSameLoginCredentials()){
				
				this.goToPermissionsVerification();
				
			}else{
				
				// Incomplete work would be lost by switching users, so a confirmation is required.
				// Confirming follows the same send-or-clear choice as the branch below; declining
				// finishes the activity and leaves all data in place.
				if(this.thereAreIncompletedHistoricals()){
					
					getResult().setMessage(
							new ActionMessage(
									LanguageService.getValue(getActivity(), "general.message"),
									getActivity().getString(R.string.changeUserFromAnotherAppWhenThereAreIncompletedDataMessage),
									ActionMessageType.CONFIRMATION,
									new ActionMessage.ActionMessageCallback() {

										@Override
										public void onMessageDismissed(
												boolean confirmed) {
											
											if(confirmed){
												
												if(thereAreReadyToBeSentData())
													getResult().setNextAction(new ActionSendDataWhenChangeUserFromAnotherApp(getActivity(), workspaceFromAnotherApp, userFromAnotherApp));
												else
													clearDataAndGoToPermissionsVerification();
												
											}else
												getResult().setFinishActivity(true);
											
										}

									}));					
					
				}else{
					
					// Without incomplete historicals the switch needs no confirmation. Pending
					// data is sent first; otherwise local data is cleared at once.
					if(thereAreReadyToBeSentData())
						getResult().setNextAction(new ActionSendDataWhenChangeUserFromAnotherApp(getActivity(), this.workspaceFromAnotherApp, this.userFromAnotherApp));
					else
						this.clearDataAndGoToPermissionsVerification();
					
				}
				
			}		
			
		}else{
			
			this.goToPermissionsVerification();
			
		}

	}

	@Override
	public void saveStateForRestore() {		
	}

	@Override
	public void undoAction() {
	}

}
