package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;

import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.geoposition.GPSVerifierForActivityTaskExecution;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.GeocoordinateCapturePolicyService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.PhoneParametersService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.service.ValueExpressionService;
import com.cyvavik.umovandroid.util.ValidateUtils;

/**
 * Esta acao deve ser usada para que voce possa tomar uma decisao de executar ou nao algo
 * apos a verificacao dos provider de geolocation.
 */
public abstract class ActionVerifyGeoLocationProviders extends ActionBehavior {
	
	private ActivityTask activityTask;
	private SystemParameters systemParameters;
	/**
	 * Null means not yet computed; it is cached after the first lookup for a non-null activity
	 * task.
	 */
	private Boolean checkGPSForLinearDistanceExpressions;
	private PhoneParametersService phoneParametersService;
	private GeocoordinateCapturePolicyService geocoordinateCapturePolicyService;
	
	public ActionVerifyGeoLocationProviders(Activity activity, ActivityTask activityTask) {
		super(activity, true);
		
		this.activityTask = activityTask;
		
		SystemParametersService systemParametersService = new SystemParametersService(activity);
		systemParameters = systemParametersService.getSystemParameters();
		
		phoneParametersService = new PhoneParametersService(activity);
		geocoordinateCapturePolicyService = new GeocoordinateCapturePolicyService(activity);
	}
	
	/**
	 * Este metodo sera ejecutado cuando la verificacion de los proveedores de servicio GPS falle.
	 */
	public abstract void onValidationFailed();
	
	/**
	 * Este metodo sera ejecutado cuando la verificacion de los proveedores de servicio GPS
	 * permita continuar.
	 */
	public abstract void onValidationSuccess();
	
	private void goToApplicationDevelopmentSettings() {
		final Intent IntentNovo = new Intent("com.android.settings.APPLICATION_DEVELOPMENT_SETTINGS"); 
		getActivity().startActivityForResult(IntentNovo, 0);
	}
	
	private void goToLocationSourceSettings(){
		final Intent settingsIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
	    getActivity().startActivityForResult(settingsIntent, 0);
	}
	
	private boolean hasAskedGPSOnActivityMenu() {
		return TaskExecutionManager.isCheckGPSOnMenuAlreadyDone();
	}
	
	private boolean isGPSProviderEnable() {
		return phoneParametersService.isGPSEnabled();
	}
	
	private boolean mustCheckGPSForLinearDistanceValueExpression(){
		if( (checkGPSForLinearDistanceExpressions == null) && (activityTask != null) ){
			ValueExpressionService valueExpressionService = new ValueExpressionService(getActivity());
			checkGPSForLinearDistanceExpressions = valueExpressionService.existsLinearDistanceValueExpression(activityTask.getId());
		}
		
		// With no activity task this stays null and counts as false.
		return checkGPSForLinearDistanceExpressions == null ? false : checkGPSForLinearDistanceExpressions;
	}
	
	private boolean mustCheckGPSOnExecuteActivityTask(){
		return (activityTask != null) && activityTask.isCaptureGps();
	}
	
	private boolean willCollectGPS(){
		boolean willCollectGeoPositionOnEnvironment = systemParameters.environmentHasGpsTracking() && geocoordinateCapturePolicyService.mustCaptureGeocoordinate();
		
		boolean willCollectGeoPosition = willCollectGeoPositionOnEnvironment || 
										 mustCheckGPSOnExecuteActivityTask()	 ||
										 mustCheckGPSForLinearDistanceValueExpression();
										
		return willCollectGeoPosition;
	}
	
	public ActivityTask getActivityTask() {
		return activityTask;
	}
	
	@Override
	public void onConfirmMessageNo() {
		onValidationSuccess();
	}

	@Override
	public void onConfirmMessageYes() {
		goToLocationSourceSettings();
	}
	
	@Override
	public void run() { 
		//Devo coletar o GPS? (rastreamento do ambiente, captura na tarefa ou expressoes de distancia linear)
		if(willCollectGPS()) {
			// The same policy value decides whether the fake GPS check is strict.
			boolean geolocationRestricted = geocoordinateCapturePolicyService.mustCaptureGeocoordinate();
			
			//¿Fakegps está activo?
			if(phoneParametersService.verifyIfFakeGPSCapturing(geolocationRestricted)) {
				// Both answers fail validation; only "disable" also opens developer settings so
				// mock locations can be turned off.
				executeProxyAction(new ActionBehavior(getActivity(), false) {
					
					@Override
					public void onConfirmMessageYes() {
						ActionVerifyGeoLocationProviders.this.onValidationFailed();
					}
					
					@Override
					public void onConfirmMessageNo() {
						ActionVerifyGeoLocationProviders.this.onValidationFailed();
						goToApplicationDevelopmentSettings();
					}
					
					@Override
					public void run() {
						showConfirmMessage(LanguageService.getValue(getActivity(), "gps.message.fakeGps"), 
										   LanguageService.getValue(getActivity(), "general.ok"), 
										   LanguageService.getValue(getActivity(), "general.disable"));
					}
				});
			}else{ 
					//Todos los proveedores de GPS están desactivados
					if(ValidateUtils.instance.isAllGpsProvidersDisabled(phoneParametersService)){
						showMessage(LanguageService.getValue(getActivity(), "gps.message.allProvidersIsDisabled"),
								new Runnable(){
							@Override
							public void run() {
								ActionVerifyGeoLocationProviders.this.onValidationFailed();
								goToLocationSourceSettings();
							}
						}, false);
						
						// Stops here, so onValidationSuccess is never called when every provider
						// is off.
						return;
					}
					
					//Se é para validar o gps para expressoes de distancia linear
					if( mustCheckGPSForLinearDistanceValueExpression() && !isGPSProviderEnable() ){ 
							// Stops here, so the checks below do not also show a message or call
							// onValidationSuccess.
							showConfirmMessage(LanguageService.getValue(getActivity(), "gps.message.isDisabled"));
							return;
					}
					
					//Se o ambiente rastreia o GPS e ainda nao foi perguntado no menu,
					//  solicita ao usuario que o ative.
					if( (systemParameters.environmentHasGpsTracking()) &&
						!hasAskedGPSOnActivityMenu() && 
						!isGPSProviderEnable() ){ 
						
						//Marca que a verificacao do GPS no menu ja foi feita, para nao pergunta-la novamente.
						TaskExecutionManager.setCheckGPSOnMenuAlreadyDone(true); 
						
						showConfirmMessage(LanguageService.getValue(getActivity(), "gps.message.isDisabled"));
					}else { 
						//Valida o gps
						GPSVerifierForActivityTaskExecution gpsVerifierForActivityTaskExecution = new GPSVerifierForActivityTaskExecution(getActivity(),
																																		  systemParameters, 
																																		  activityTask, 
																																		  phoneParametersService.isGPSEnabled(), 
																																		  phoneParametersService.isNetworkEnabled(), 
																																		  phoneParametersService.isConnectedOnNetwork());
						
						// On failure only the message is set; neither callback is called.
						if(!gpsVerifierForActivityTaskExecution.activityCanBePerformed()) {
							getResult().setMessage(gpsVerifierForActivityTaskExecution.getMessage());
							return;
						}
						
						onValidationSuccess();
					}
			 
			}
			
		}else {
			onValidationSuccess();
		}
	}
	
	public void setActivityTask(ActivityTask activityTask) {
		this.activityTask = activityTask;
	}
	
}
