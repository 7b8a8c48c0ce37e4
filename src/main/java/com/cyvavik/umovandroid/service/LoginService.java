/*
 * Decides how the login flow starts and builds Login objects for it. Login settings come from
 * SettingsPropertiesService and the current agent from AgentService, both fetched through the
 * service provider. isFirstLogin is the pivot: createLogin, the isLoggedIn checks and
 * mustSkipLoginScreen all branch on it. Other methods build visitor, automatic or NFC-read logins,
 * decide whether a login must go online, and record a successful login across several services.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.text.TextUtils;

import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.component.input.NFCReader;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.model.Login;
import com.cyvavik.umovandroid.model.LoginNFCData;
import com.cyvavik.umovandroid.model.LoginSettings;
import com.cyvavik.umovandroid.model.settingsproperties.SettingsProperties;
import com.cyvavik.umovandroid.type.LoginType;
import com.cyvavik.umovandroid.view.ActivityChangePasswordNew;

import org.apache.commons.lang3.StringUtils;

public class LoginService extends Service {
	
	public LoginService(Context context) {
		super(context);
	}
	
	/**
	 * True only when both values are non-empty; for example, workspace "w" with user "" gives
	 * false.
	 */
	private boolean thereAreLoginDataFromAnotherApp(String workspace, String user){
		return (!TextUtils.isEmpty(workspace) && !TextUtils.isEmpty(user));
	}
	
	private boolean mustHideLoginScreenWhenThereAreLoginDataFromAnotherAppAndUsesSMSAuthentication(){
		boolean mustHide = false;
		LoginSettings loginSettings = getLoginSettings();
		if(loginSettings.isThereAreLoginDataFromAnotherApp() && loginSettings.getTwoStepsSMSAuthentication()){
			mustHide = true;
		}
		
		return mustHide;
	}
	
	public Login createLogin(String workspace, String user){
		Login login = new Login();
		
		// On a first login it records in the settings whether both values were supplied. An empty
		// workspace falls back to the default environment. The password is always the default
		// password, and user is kept even when null.
		if(isFirstLogin()){
			getLoginSettings().setThereAreLoginDataFromAnotherApp(thereAreLoginDataFromAnotherApp(workspace, user));
			
			String defaultEnviroment = getLoginSettings().getDefaultEnvironmentValue();
			String defaultPassword = getLoginSettings().getDefaultPasswordValue();
			
			login.setWorkspace(TextUtils.isEmpty(workspace) ? defaultEnviroment : workspace);
			login.setUser(user);
			login.setPassword(defaultPassword);
			login.setFirstLogin(true);
		}else{
			// isFirstLogin returned false, so the agent is non-null. Index 0 of
			// getLoginAndWorkspace is the user and index 1 is the workspace.
			Agent currentAgent = getServiceProvider().getService(AgentService.class).getCurrentAgent();
			
			login.setWorkspace(currentAgent.getLoginAndWorkspace()[1]);
			login.setUser(currentAgent.getLoginAndWorkspace()[0]);
			login.setPassword(currentAgent.getPassword());
			login.setLoginType(currentAgent.getLoginType());
			login.setName(currentAgent.getName());
			
			login.setFirstLogin(false);
		}
		
		return login;
	}
	
	/**
	 * Reuses the visitor login for the default environment and then overwrites its type, so it
	 * carries no user or password.
	 */
	public Login createLoginForAutomaticAuthentication(){
		String defaultEnviroment = getLoginSettings().getDefaultEnvironmentValue();
		Login login = createLoginForVisitor(defaultEnviroment);
		login.setLoginType(LoginType.AUTOMATIC);
		
		return login;
	}
	
	public Login createLoginForVisitor(){
		String defaultEnviroment = getLoginSettings().getDefaultEnvironmentValue();
		Login login = createLoginForVisitor(defaultEnviroment);
		return login;
	}
	
	public Login createLoginForVisitor(String workspace) {
		Login login = new Login();
		login.setWorkspace(workspace);
		login.setLoginType(LoginType.VISITOR);
		
		return login;
	}
	
	/**
	 * Returns null unless the intent is an NDEF discovery and the tag's JSON, read with the
	 * intent's MIME type, parses into LoginNFCData.
	 */
	public Login createLoginFromNFCIntent(Intent intent){
		Login login = null;
		
		if (intent != null && NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction())) {
			NFCReader nFCReader = new NFCReader();
			Tag t = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
			String response = nFCReader.readJson(t, intent.getType());
			LoginNFCData loginNFCData = LoginNFCData.fromJson(response);
			if(loginNFCData != null){
				login = new Login(loginNFCData);
			}
		}
		
		return login;
	}
	
	/**
	 * Returns null when the system parameters disable password change. NO_HISTORY drops the
	 * activity from the back stack once the user leaves it.
	 */
	public Intent getChangePasswordIntent(){
		Intent intent = null;
		boolean isChangePassword = new SystemParametersService(getContext()).getSystemParameters().isChangePassword();
		
		if(isChangePassword){
			intent = new Intent(getContext(), ActivityChangePasswordNew.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			intent.putExtra("isForcedToLogoffIfCanceled", true);
		}
		
		return intent;
	}
	
	public LoginSettings getLoginSettings(){
		SettingsPropertiesService settingsPropertiesService = getServiceProvider().getService(SettingsPropertiesService.class);
		SettingsProperties settingsProperties = settingsPropertiesService.getSettingsProperties();
		return settingsProperties.getLoginSettings();
	}
	
	public boolean isFirstLogin(){
		AgentService agentService = getServiceProvider().getService(AgentService.class);
		Agent agent = agentService.getCurrentAgent();
		
		// An agent with an empty login but a stored token counts as not first login.
		return (agent == null || (TextUtils.isEmpty(agent.getLogin()) && TextUtils.isEmpty(agent.getToken())));
	}
	
	public boolean isLoggedInAsVisitor(){
		boolean loggedInAsVisitor = false;
		
		// The first-login guard ensures the agent is non-null before getLoginType is read; the
		// next two methods rely on the same guard.
		if(!isFirstLogin()){
			AgentService agentService = getServiceProvider().getService(AgentService.class);
			Agent agent = agentService.getCurrentAgent();
			
			boolean isVisitor = agent.getLoginType() == LoginType.VISITOR;
			loggedInAsVisitor = isVisitor;
		}
		
		return loggedInAsVisitor;
	}
	
	public boolean isLoggedInWithFacebook(){
		boolean loggedInWithFacebook = false;
		
		if(!isFirstLogin()){
			AgentService agentService = getServiceProvider().getService(AgentService.class);
			Agent agent = agentService.getCurrentAgent();
			
			boolean isFacebook = agent.getLoginType() == LoginType.FACEBOOK;
			loggedInWithFacebook = isFacebook;
		}
		
		return loggedInWithFacebook;
	}
	
	public boolean isLoggedInWithSMS(){
		boolean loggedInWithSMS = false;
		
		if(!isFirstLogin()){
			AgentService agentService = getServiceProvider().getService(AgentService.class);
			Agent agent = agentService.getCurrentAgent();
			
			boolean isWithSMS = agent.getLoginType().isAuthenticatedWithSMS();
			loggedInWithSMS = isWithSMS;
		}
		
		return loggedInWithSMS;
	}
	
	public boolean isLoginScreenAvailable(){
		boolean isLoginScreenAvailable = !getLoginSettings().getNotShowLoginScreen();
		
		return isLoginScreenAvailable;
	}
	
	/**
	 * For example, user "a", workspace "b" and an empty password is valid only when the NFC SMS
	 * two-step setting is on. A null login is always invalid.
	 */
	public boolean isNFCLoginValid(Login login){
		boolean useTwoPhasesSMS = getLoginSettings().getTwoStepsSMSAuthenticationWhenUsingNFC();
		return (login != null && !StringUtils.isEmpty(login.getUser()) && 
				!StringUtils.isEmpty(login.getWorkspace()) && 
				(!StringUtils.isEmpty(login.getPassword()) || useTwoPhasesSMS));
	}
	
	/**
	 * Any one of four conditions forces online login. A counter below 1 from
	 * SyncCounterAndVerbasService is one of them. The login must be non-null.
	 */
	public boolean mustLoginBeOnline(Login login){
		MobileParametersService mobileParametersService = getServiceProvider().getService(MobileParametersService.class);
		boolean isNextLoginNeedsToBeOnline = mobileParametersService.getMobileParameters().isNextLoginNeedsToBeOnline();
		boolean isFirstLogin = isFirstLogin();
		boolean isMustLoginOnline = SyncCounterAndVerbasService.getInstance(getContext()).getVerbas() < 1;
		
		return (login.mustForceOnlineLogin() || isNextLoginNeedsToBeOnline || isFirstLogin || isMustLoginOnline);
	}

	public boolean mustSkipLoginScreen() {
		AgentService agentService = getServiceProvider().getService(AgentService.class);
		Agent currentAgent = agentService.getCurrentAgent();
		
		boolean notShowLoginScreen = getLoginSettings().getNotShowLoginScreen();
		boolean isLoggedInWithSMS = isLoggedInWithSMS();
		// This is read before any first-login check, so callers need an existing current agent.
		boolean isMemorizePassword = currentAgent.isMemorizePassword();
		boolean mustSkip = false;
		boolean wasUserManuallyLoggedOut = wasUserManuallyLoggedOut();
		boolean isMustLoginOnline = SyncCounterAndVerbasService.getInstance(getContext()).getVerbas() < 1;
		
		// The login screen is skipped when SMS login or a memorized password is present, it is not
		// a first login, the user did not log out, and the counter is at least 1. For example:
		// memorized password, counter 3, no logout gives a skip.
		if(!(!isLoggedInWithSMS && !isMemorizePassword) && !isFirstLogin() && !wasUserManuallyLoggedOut && !isMustLoginOnline){
			mustSkip = true;
		}
		
		// Either settings flag forces a skip regardless of the agent checks above.
		mustSkip = notShowLoginScreen || mustSkip || mustHideLoginScreenWhenThereAreLoginDataFromAnotherAppAndUsesSMSAuthentication();
		
		return mustSkip;
	}
	
	public boolean mustUseTwoPhasesSMSAuthentication(){
		boolean twoStepsSMSAuthentication = getLoginSettings().getTwoStepsSMSAuthentication();
		boolean isLoggedInWithSMS = isLoggedInWithSMS();
		// The settings flag or an SMS-authenticated login type each demands the SMS step.
		boolean mustUseSMS = twoStepsSMSAuthentication || isLoggedInWithSMS;
		return mustUseSMS;
	}
	
	/**
	 * Sets the logged flag first. It persists the login type only when one is given, then
	 * publishes the agent to TaskExecutionManager. Clearing the logged-out flag makes
	 * wasUserManuallyLoggedOut false, which feeds mustSkipLoginScreen. The application services
	 * are started last, using onlyHasVisitant.
	 */
	public void onLoginSuccess(Agent agent, LoginType loginType, boolean onlyHasVisitant) {
		AgentService.setAgentLogged(true);
		
		if (loginType != null) {
			agent.setLoginType(loginType);
			new AgentService(getContext()).update(agent);
		}
		
		TaskExecutionManager.getInstance().setCurrentAgent(agent);
		new MobileParametersService(getContext()).updateUserLoggedOut(false);
		new InfoHistoricalService(getContext()).createInfoHistoricalWhenDoLogin();
		// The idle time of the person's downtime counts from the login.
		new DowntimeService(getContext()).setLastUserClickDateAndTime();
		FenviLixService.getInstance(getContext()).enableFenviLix();
		UMovApplication.getInstance().manageUMovMeServices(onlyHasVisitant);
	}
	
	public boolean shouldEnableNFCOnLogin(){
		return getLoginSettings().getReadLoginDataFromNFC();
	}
	
	public boolean wasUserManuallyLoggedOut(){
		MobileParametersService service = getServiceProvider().getService(MobileParametersService.class);
		
		return service.getMobileParameters().isUserLoggedOut();
	}
}
