/*
 * Opens the web routing screen for the schedules of an activity type. doAction loads the schedules
 * and an authorization code and stops with a result message if either is missing. It then either
 * loads routing data at once with no coordinates, or starts a geocoordinate capture whose
 * callbacks on this object carry the flow on. loadWebRouterData filters the schedules by the
 * coordinates, serializes them to JSON in TaskExecutionManager, and starts the web router screen
 * with a URL built from system parameters. When radius routing needs a position, a failed capture
 * shows a retry confirmation; otherwise it falls back to loading without coordinates.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.text.TextUtils;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.component.GeocoordinateCaptureCallback;
import com.cyvavik.umovandroid.component.GettingGeocoordinate;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.webrouter.WebRouterSchedule;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.MaterialDesignShowMessageService;
import com.cyvavik.umovandroid.service.SettingsPropertiesService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.service.TaskService;
import com.cyvavik.umovandroid.service.WebRouterService;
import com.cyvavik.umovandroid.view.ActivityWebRouter;
import com.cyvavik.umovandroid.view.ProcessingDialog;

import java.util.List;

public class ActionShowWebRouter extends LinkedAction implements GeocoordinateCaptureCallback {
	private WebRouterService webRouterService;
	private GettingGeocoordinate gettingGeocoordinate;
	private ProcessingDialog processingDialog;
	/**
	 * Filled in doAction and used again by loadWebRouterData, which may run later from a capture
	 * callback.
	 */
	private List<WebRouterSchedule> webRouterSchedules;
	/**
	 * Set in doAction and read when the URL is built inside the UI-thread runnable.
	 */
	private String authorizationCodeForWebRouterModule;
	private SettingsPropertiesService settingsPropertiesService;
	private SystemParameters systemParameters;
	private LanguageService languageService;
	private MaterialDesignShowMessageService materialDesignShowMessageService;
	private TaskService taskService;
	private ActivityType activityType;
	
	
	public ActionShowWebRouter(Activity activity, ActivityType activityType) {
		super(activity, true);
		addConstraint(new DowntimeConstraint(getActivity()));
		webRouterService = new WebRouterService(getActivity());
		// Registers this action as the capture callback, so GettingGeocoordinate reports back
		// through the on-capture methods below.
		gettingGeocoordinate = new GettingGeocoordinate(getActivity(), this);
		languageService = new LanguageService(getActivity());
		settingsPropertiesService = new SettingsPropertiesService(getActivity());
		systemParameters = new SystemParametersService(getActivity()).getSystemParameters();
		materialDesignShowMessageService = MaterialDesignShowMessageService.getInstance(getActivity());
		taskService = new TaskService(getActivity());
		this.activityType = activityType;
	}
	
	private void getGeocoordinateByAgent() {
		// The capture is started through runOnUiThread, and its outcome arrives later through the
		// callbacks rather than as a return value.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				gettingGeocoordinate.getGeocoordinate(true);
			}
		});
	}
	
	private String getMessageWhenNotHasTaskBeRoute() {
		StringBuilder stringBuilder = new StringBuilder(getActivity().getResources().getString(R.string.noTasksToBeScripted));
		
		// Example: with radius routing on and a radius of 5, the message is the no-tasks text, a
		// blank line, the radius label, a blank line, then "5 KM".
		if (systemParameters.isShouldDoRoutingWithRadius()) {
			stringBuilder.append("\n\n");
			stringBuilder.append(getActivity().getResources().getString(R.string.radiusToBeScripted));
			stringBuilder.append("\n\n");
			stringBuilder.append(systemParameters.getRadiusKmForRouting());
			stringBuilder.append(" KM");
		}
		return stringBuilder.toString();
	}
	
	@Override
	public void doAction() {	
		// The progress dialog is created inside a runnable posted to the UI thread, and the
		// callbacks and loadWebRouterData then use that same instance.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				processingDialog = new ProcessingDialog(getActivity()); 
			}
		});
		
		webRouterSchedules = taskService.getWebRouterSchedules(systemParameters, activityType);
		if (verifyIfWebRouterSchedulesIsEmpty()) {
			return;
		}
	
		
		authorizationCodeForWebRouterModule = webRouterService.getAuthorizationCodeForWebRouterModule();
		// A null or empty code ends the action with an access-failure message and no capture.
		if (TextUtils.isEmpty(authorizationCodeForWebRouterModule)) {
			getResult().setMessage(getActivity().getResources().getString(R.string.webRouterAccessFail));
			return;
		}

		if (hasOnlyManualRouting() && !systemParameters.isShouldDoRoutingWithRadius()) { //we don't need geocoordinate when only manual routing is allowed...
			loadWebRouterData("");
		}
		else { 
			getGeocoordinateByAgent();
		}
	}
	
	/**
	 * True only when manual routing is allowed and Google routing is not. For example, with both
	 * allowed it returns false, so a position is captured.
	 */
	private boolean hasOnlyManualRouting() {
		boolean allowsManualRouting =  systemParameters.isAllowsManualRouting();
		boolean allowsGoogleRouting = systemParameters.isAllowsGoogleRouting();
		return allowsManualRouting && !allowsGoogleRouting;
	}

	/**
	 * For an empty list it sets the no-tasks message on the result and returns true, which makes
	 * doAction stop before asking for authorization.
	 */
	private boolean verifyIfWebRouterSchedulesIsEmpty() {
		if (webRouterSchedules.isEmpty()) {
			getResult().setMessage(getActivity().getResources().getString(R.string.noTasksToBeScripted));
			return true;
		}
		return false;
	}

	@Override
	public void saveStateForRestore() {
		
	}

	@Override
	public void undoAction() {
		
	}
		
	@Override
	public void onCaptureError() {
		// Without radius routing a failed capture does not stop the flow. Routing goes on with an
		// empty coordinate string, the same value the manual-only path sends.
		if (systemParameters.isShouldDoRoutingWithRadius()) {
			showGeoocordinateCaptureErrorMessage();
		}
		else {
			loadWebRouterData("");
		}
	}
	
	@Override
	public void onCaptureOutOfPrecision() {
		if (systemParameters.isShouldDoRoutingWithRadius()) {
			showGeoocordinateCaptureErrorMessage();
		}
		else {
			loadWebRouterData("");
		}
		
	}
	
	@Override
	public void onCaptureProgress() {
		// Reuses the dialog created in doAction to show capture progress.
		processingDialog.setMode(ProcessingDialog.MODE_MESSAGE, getActivity().getResources().getString(R.string.onCaptureProgress));
		processingDialog.show();
	}
	
	@Override
	public void onCaptureSuccess(Location currentLocation) {
		// Coordinates are passed as "latitude,longitude", for example "12.5,-3.25", and filterList
		// and the JSON serializer receive that text unchanged.
		loadWebRouterData(String.valueOf(currentLocation.getLatitude()) +","+String.valueOf(currentLocation.getLongitude()));
	}
	
	@Override
	public void onCaptureUsingFakeGps() {
		// A fake GPS reading is always rejected, even when radius routing is off.
		showGeoocordinateCaptureErrorMessage();
	}
	
	private void showGeoocordinateCaptureErrorMessage() {
		String title = LanguageService.getValue(getActivity(), "general.message");
		final String message = getActivity().getString(R.string.onCaptureErrorConfirmation);
		String textOnPositiveAction = LanguageService.getValue(getActivity(), "general.yes");
		String textOnNegativeAction = LanguageService.getValue(getActivity(), "general.back");
		// Yes restarts the whole flow with a new ActionShowWebRouter for the same activity type,
		// while the negative button has no action.
		Runnable actionOnPositiveButton = new Runnable() {
			
			@Override
			public void run() { //try to capture geoocoordinate again...
				(new ActionShowWebRouter(getActivity(), activityType)).execute();
			}
		};
		
		processingDialog.dismiss();
		materialDesignShowMessageService.showConfirmationMessage(title, message, textOnPositiveAction, textOnNegativeAction, actionOnPositiveButton, null);
	}

	private void loadWebRouterData(String coordinates) {
		// Before filtering, tasks marked by an earlier radius or until-current-date routing are
		// unmarked.
		if (systemParameters.isShouldDoRoutingWithRadius() || systemParameters.isRoutingFormTypeIsUntilCurrentDate()) {
			taskService.unmarkTaskWereRoutingByRadiusOrCurrentDate();
		}
		
		List<WebRouterSchedule> webRouterScheduleFiltered = webRouterService.filterList(coordinates, webRouterSchedules);
		// When filtering leaves nothing, the dialog is closed on the UI thread and a message says
		// there is nothing to route, adding the radius when radius routing applies.
		if (webRouterScheduleFiltered.isEmpty()) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					processingDialog.dismiss();
				}
			});
			materialDesignShowMessageService.showSimpleMessage("", getMessageWhenNotHasTaskBeRoute(), null, false, null);
			return;
		}
		
		// Serialized before posting to the UI thread; the local is final so the runnable below can
		// pass it to TaskExecutionManager.
		final String serializedData = webRouterService.serializeWebRouterDataToJson(webRouterScheduleFiltered, coordinates);
		
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				processingDialog.dismiss();
				
				Intent intent = new Intent(getActivity(), ActivityWebRouter.class);
				intent.putExtra("webRouterUrl", getWebRouterURL());
				
				if (activityType != null) {
					intent.putExtra("currentActivityType", activityType);
				}
				
				// The JSON goes through the TaskExecutionManager singleton rather than intent
				// extras, so only the URL and activity type travel as extras.
				TaskExecutionManager.getInstance().setWebRouterData(serializedData);
				getActivity().startActivity(intent);
			}
		});
	}

	private String getWebRouterURL() {
		// Example: base URL B, code abc, a saved locale L and compilation "PROD" give
		// B/?authorization=abc&language=L&schema=prod. Only the compilation is lowercased; the
		// other values are appended as they are.
		StringBuilder webRouterURL = new StringBuilder(systemParameters.getWebRouterUrl());
		webRouterURL.append("/?authorization=" + authorizationCodeForWebRouterModule);
		webRouterURL.append("&language=" + languageService.getLocaleSavedOnSystemParameters());
		webRouterURL.append("&schema=" + settingsPropertiesService.getSettingsProperties().getCompilation().toLowerCase());
		return webRouterURL.toString();
	}

	/**
	 * The errorMessage argument is ignored; the same retry confirmation as for a capture error is
	 * shown.
	 */
	public void flowOnCaptureFail(String errorMessage) {
		showGeoocordinateCaptureErrorMessage();
	}
}
