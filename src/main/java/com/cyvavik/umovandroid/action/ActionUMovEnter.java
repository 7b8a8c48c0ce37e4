/*
 * Runs the app's startup sequence and then picks the screen flow that follows it. doAction calls
 * the helper steps in a fixed order: it migrates old logos, loads the sync counters, clears local
 * data on a first install or after an update, then loads the expressions, language, start times
 * and downtime. After media setup it builds a Login from the workspace and user passed in, and
 * chains one of three login actions through getResult(). The services held in fields are created
 * once in the constructor and shared by the helpers; the other services are created per step.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.action.login.ActionAfterLoginSuccessful;
import com.cyvavik.umovandroid.action.login.ActionDoLogin;
import com.cyvavik.umovandroid.lib.expressions.ExpressionsController;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.model.Login;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.ClearDataService;
import com.cyvavik.umovandroid.service.DataService;
import com.cyvavik.umovandroid.service.DowntimeService;
import com.cyvavik.umovandroid.service.GeoPositionHistoricalService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.LoginService;
import com.cyvavik.umovandroid.service.MediaHistoricalReadyToBeSentService;
import com.cyvavik.umovandroid.service.MobileParametersService;
import com.cyvavik.umovandroid.service.MultimediaLinksService;
import com.cyvavik.umovandroid.service.SyncCounterAndVerbasService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.type.LoginType;
import com.cyvavik.umovandroid.util.AppRuntime;
import com.cyvavik.umovandroid.util.BitmapStaticIcons;
import com.cyvavik.umovandroid.util.UMovUtils;

import java.util.Date;

public class ActionUMovEnter extends LinkedAction {

	private SystemParametersService systemParametersService;
	private MobileParametersService mobileParametersService;
	private MultimediaLinksService multimediaLinksService;
	private AgentService agentService;
    private UMovUtils uMovUtils;
	
	/**
	 * Passed to LoginService.createLogin at the end of doAction, together with
	 * workspaceFromAnotherApp.
	 */
	private String userFromAnotherApp; 
	private String workspaceFromAnotherApp;
	
	public ActionUMovEnter(Activity activity, String workspaceFromAnotherApp, String userFromAnotherApp) {
		super(activity);
		
		systemParametersService = new SystemParametersService(getActivity());
		mobileParametersService = new MobileParametersService(getActivity());
		multimediaLinksService = new MultimediaLinksService(getActivity());
		agentService = new AgentService(getActivity());
		uMovUtils = new UMovUtils(getActivity());
		this.workspaceFromAnotherApp = workspaceFromAnotherApp; 
		this.userFromAnotherApp = userFromAnotherApp; 
	}

	@Override
	public void doAction() {
		// Marks the current activity to be finished once this action's result is handled.
		getResult().setFinishActivity(true);

		moveLogo1AndLogo2ToFileSystemFromOldLogoStructure();
		
		// The sync counters must be loaded before the first-install checks below, because
		// isFirstInstallation reads getVerbas() from the same SyncCounterAndVerbasService
		// singleton.
		loadSyncCounterAndVerbasFromSystemParameters();
		
		deleteUMovForFirstInstallation();
		 
		// Each call reads its own one-time flag in AppRuntime, so the two version checks run
		// independently of each other.
		deleteAllMultimediaResources(478);
		deleteAllMultimediaResources(483);
		  
		updatePassword();
		 
		moveCompletedMediaHistoricalsToMediaHistoricalReadyToBeSent();
		  
		cancelAllOnGoingGeoPostionHistoryRecords();
		 
		loadExpressionController();
		
		loadLanguage();
		
		setInitialTime();
		
		loadDowntime();
		
		{
			DataService dataService = new DataService(getActivity());
			dataService.verifyVersionChange();
			dataService.verifyExtractionError();
		}
		 
		{
			MultimediaLinksService mediaService = new MultimediaLinksService(getActivity());
			mediaService.cleanOldestMultimedia();
			mediaService.loadMultimediaLinks();
			mediaService.moveAllMediaToCompilationPath();
        }
		
		BitmapStaticIcons.loadBitmapIcons(getActivity());
            
		deleteActivityHistoricalsAndFieldHistoricalsWhenCurrentSectionIsConsultation();
		
		LoginService loginService = new LoginService(getActivity());
		// The login is built before the branch so that either login action can reuse it.
		Login login = loginService.createLogin(workspaceFromAnotherApp, userFromAnotherApp);
		
		// There are three outcomes: skip the login with a stored Facebook login, which goes
		// straight to the post-login action for the current agent; skip it with a stored login,
		// which runs ActionDoLogin; or show the login or tour screen.
		if(loginService.mustSkipLoginScreen()) {
			
			if(loginService.isLoggedInWithFacebook()) {
				getResult().setNextAction(new ActionAfterLoginSuccessful(getActivity(), new AgentService(getActivity()).getCurrentAgent(), false, LoginType.FACEBOOK));
			}else {
				getResult().setNextAction(new ActionDoLogin(getActivity(), login));
			}
			
		}else {
			getResult().setNextAction(new ActionGoToLoginOrTour(getActivity(), login));
		}
	}

	@Override
	public void saveStateForRestore() {
		
	}

	@Override
	public void undoAction() {
		
	}

	/**
	 * The flag is read first and then set to true, so its value only reflects what was stored
	 * before this run. Example for 478: on a later entry the flag is false, so if verbas is
	 * non-zero the directory is deleted. On the next entry the flag is true and nothing is
	 * deleted. For any versionFrom other than 478 or 483, mustDeleteMultimedia stays false.
	 */
	private void deleteAllMultimediaResources(int versionFrom) {
		AppRuntime appRuntime = new AppRuntime(getActivity());
		
		boolean mustDeleteMultimedia = false;
		 
		switch(versionFrom) {
			case 478:
				// Enter to 4.7.8 or Greater
				mustDeleteMultimedia = appRuntime.isDeletedMultimediaLinkServiceForUpdateTo478OrGreaterVersion();
				appRuntime.updateToTrueDeletedMultimediaLinkServiceForUpdateTo478OrGreaterVersion();
			break; 
			
			case 483:
				// Enter to 4.8.3 or Greater
				mustDeleteMultimedia = appRuntime.isDeletedMultimediaLinkServiceForUpdateTo483OrGreaterVersion();
				appRuntime.updateToTrueDeletedMultimediaLinkServiceForUpdateTo483OrGreaterVersion();
			break; 
		}
		 	
		// On a first installation this is skipped, because deleteUMovForFirstInstallation has
		// already handled the directory.
		if(!isFirstInstallation() && !mustDeleteMultimedia) {
			uMovUtils.deleteUMovDirectory(getActivity());
		}
	}

	private boolean isFirstInstallation() {
		// A verbas count of exactly 0 is treated as a first installation.
		boolean isFirstInstallation = SyncCounterAndVerbasService.getInstance(getActivity()).getVerbas() == 0L;
		return isFirstInstallation;
	}

	private void moveCompletedMediaHistoricalsToMediaHistoricalReadyToBeSent() {
		MediaHistoricalReadyToBeSentService mediaHistoricalReadyToBeSentService = new MediaHistoricalReadyToBeSentService(getActivity());
		mediaHistoricalReadyToBeSentService.moveCompletedMediaHistoricalsOldStructureToMediaHistoricalReadyToBeSent();
	}

	private void moveLogo1AndLogo2ToFileSystemFromOldLogoStructure() {
		byte [] logo1 = systemParametersService.getOldLogo1();
		byte [] logo2 = systemParametersService.getOldLogo2();
		
		// A null logo means there is nothing left to migrate. Otherwise it is cleared from system
		// parameters and saved as a multimedia logo under the key LOGO_1 or LOGO_2.
		if(logo1 != null) {
			systemParametersService.clearLogo1();
			multimediaLinksService.saveLogo(logo1, "LOGO_1");
		}
		
		if(logo2 != null) {
			systemParametersService.clearLogo2();
			multimediaLinksService.saveLogo(logo2, "LOGO_2");
		}
		
	}
	
	private void updatePassword() {
		agentService.updateAgentPasswordEncrypted();
	}
	
	private void deleteUMovForFirstInstallation() {
		if(isFirstInstallation()) {
			uMovUtils.deleteUMovDirectory(getActivity());
		} 
	}
	
	private void loadSyncCounterAndVerbasFromSystemParameters()
	{
		SyncCounterAndVerbasService.getInstance(getActivity()).loadSyncCounterAndVerbasFromSystemParameters(); 
	}

	private void loadExpressionController() { 
		
		ExpressionsController.getInstance(getActivity()); 
	}
	
	private void loadLanguage() {
		LanguageService languageService = new LanguageService(getActivity());
		languageService.loadLanguage();
	}
	
	private void loadDowntime() {
		DowntimeService downtimeService = new DowntimeService(getActivity());
		downtimeService.loadDowntime();
	}
	
	private void setInitialTime(){ 
		DateFormatter dateFormatter = new DateFormatter();
		String currentDateAndTime = dateFormatter.convertDateAndTimeToStringInternalFormat(new Date());
		
		SystemParameters systemParameters = systemParametersService.getSystemParameters();
		
		// "".equals(...) is false for null, so a null time is left unchanged. Only an empty string
		// gets the current time, and an existing time is kept.
		if("".equals(systemParameters.getAppStartTime())) {
			systemParameters.setAppStartTime(currentDateAndTime);
		}
		
		if("".equals(systemParameters.getuMovActivityCreateTime())) {
			systemParameters.setuMovActivityCreateTime(currentDateAndTime);
			
			// This persists the whole parameters object, including any app start time set in the
			// branch above.
			systemParametersService.update(systemParameters);
		}
		
	}
	
	private void cancelAllOnGoingGeoPostionHistoryRecords() { 
		GeoPositionHistoricalService geoPositionHistoricalService = new GeoPositionHistoricalService(getActivity());
		geoPositionHistoricalService.cancelAllOnGoing();
	}
	
	private void deleteActivityHistoricalsAndFieldHistoricalsWhenCurrentSectionIsConsultation(){
		ClearDataService clearDataService = new ClearDataService(getActivity());
		clearDataService.deleteActivityHistoricalsAndFieldHistoricalsWhenCurrentSectionIsConsultation();
	}

}
