/*
 * Captures the device location for a form field and stores it as "latitude,longitude" text. The
 * capture button, directly or after a permission grant, asks a GettingGeocoordinate helper for a
 * position. The helper reports back through the callback methods, which set or clear the answer,
 * block or unblock leaving the fields screen, and switch the view between the capture controls, a
 * progress bar with a message, and the map and reload buttons. On an error or out-of-precision
 * result, one retry is made with the other location source when a feature toggle allows it. The
 * usingAlternateProvider flag tracks that single retry and also picks the provider label shown
 * next to the coordinate.
 */
package com.cyvavik.umovandroid.component;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.location.Location;
import android.net.Uri;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.util.GPSUtils;
import com.cyvavik.umovandroid.view.lib.ViewController;

public class TTGeocoordinateNew extends TTComponent implements View.OnClickListener, GeocoordinateCaptureCallback {

	/**
	 * Assigned only in createView when the view is built; the callbacks later use it for
	 * runOnUiThread, resources, and starting the map activity.
	 */
	private Activity activity;
	/**
	 * Built in the constructor with this component as its callback, so every capture outcome comes
	 * back through the on-capture methods below.
	 */
	private GettingGeocoordinate geocoordinateGetter;
	/**
	 * Holds "latitude,longitude" after a successful capture; set to null by cancel and by a final
	 * failure.
	 */
	private String answer;
	private ImageButton geocoordinateButton;
	private TextView geolocationText;

	private RelativeLayout captureButtonsContainer;
	private LinearLayout accessoryButtonsContainer;
	private TextView messageText;
	private ProgressBar progressBar;
	private FeatureToggle featureToggle;
	/**
	 * True only while the retry on the other location source is running; reset on success and on
	 * the final failure, so each capture cycle retries at most once.
	 */
	private boolean usingAlternateProvider;
	private GPSUtils gpsUtils;

	TTGeocoordinateNew(Field field, TaskExecutionManager taskExecutionManager) {
		super(field, R.layout.ttgeocoordinate_new, taskExecutionManager);
		geocoordinateGetter = new GettingGeocoordinate(ViewController.getCurrentActivity(), this);
		this.featureToggle = new FeatureToggleService(UMovApplication.getInstance().getApplicationContext()).getFeatureToggle();
		new SystemParametersService(UMovApplication.getInstance().getApplicationContext()).getSystemParameters();
		gpsUtils = new GPSUtils(UMovApplication.getInstance().getApplicationContext());
	}

	/**
	 * Restores the listener that onCaptureProgress removes, so a new capture cannot start while
	 * one is already running.
	 */
	private void addClickListenerFromGetGeocoordinateButton() {
		geocoordinateButton.setOnClickListener(this);
	}

	@Override
	public String getAnswer() {
		return validateAnswer(answer);
	}

	@Override
	public void onEditingEnded() {

	}

	/**
	 * Hides the capture controls right away; the progress bar and message only appear once the
	 * helper calls onCaptureProgress.
	 */
	private void geocoordinateButtonPressed() {
		geocoordinateGetter.getGeocoordinate(true);
		hideCaptureButton();
	}

	@Override
	public View createView(Activity activity, boolean requestFocus) {

		View view = super.createView(activity, requestFocus);

		// Views are looked up and stored only when the base class built the component view;
		// otherwise the UI fields stay null and the view is returned as it is.
		if (isComponentViewCreated()) {

			this.activity = activity;

			TextView coordinateRequestText = (TextView) view.findViewById(R.id.ttCoordinateTextView);
			coordinateRequestText.setText(activity.getString(R.string.TTGeocoordinate_get_coordinate));

			geolocationText = (TextView) view.findViewById(R.id.ttGeolocationTextView);

			geocoordinateButton = (ImageButton) view.findViewById(R.id.geocoordinateButton);
			geocoordinateButton.setOnClickListener(this);

			ImageButton seeOnMapButton = (ImageButton) view.findViewById(R.id.ttgeocoordinate_see_on_map_button);
			seeOnMapButton.setOnClickListener(this);

			ImageButton reloadButton = (ImageButton) view.findViewById(R.id.ttgeocoordinate_reload_coordinate_button);
			reloadButton.setOnClickListener(this);

			captureButtonsContainer = (RelativeLayout) view.findViewById(R.id.primitiveButtonsAdressContainer);
			accessoryButtonsContainer = (LinearLayout) view.findViewById(R.id.coordinateAcessoryButtonsContainer);

			progressBar = (ProgressBar) view.findViewById(R.id.capturingGeocoordinateProgressBar);
			paintProgressBarWithPrimaryColorTheme();

			messageText = (TextView) view.findViewById(R.id.capturingMessage);

			ImageButton cancelButton = (ImageButton) view.findViewById(R.id.cancel);
			cancelButton.setOnClickListener(this);

			// A restored non-empty answer skips the capture controls and shows the coordinate
			// without the provider suffix that onCaptureSuccess adds.
			if (!TextUtils.isEmpty(getAnswer())) {
				captureButtonsContainer.setVisibility(View.GONE);
				geolocationText.setText(this.getAnswer());
				showAcessoryButtons();
			}
		}

		return view;

	}

	private void paintProgressBarWithPrimaryColorTheme() {
		// Relies on activity being assigned earlier in createView; the theme's primary colour
		// tints the spinner drawable.
		CustomThemeService customThemeService = new CustomThemeService(activity);
		progressBar.getIndeterminateDrawable().setColorFilter(customThemeService.getCustomTheme().getComponentsPrimaryColor(), PorterDuff.Mode.SRC_IN);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.geocoordinateButton: {
					// Goes through the same runnable the base class runs after a permission grant,
					// so both paths end in geocoordinateButtonPressed.
					getComponentRunnableToExecuteAfterAllowAndroidPermission().run();
				}
				break;

			case R.id.cancel:
				cancelButtonPressed();
				break;

			case R.id.ttgeocoordinate_reload_coordinate_button: {
				reloadCoordinatePressed();
				break;
			}

			case R.id.ttgeocoordinate_see_on_map_button: {
				seeOnMapPressed();
				break;
			}
		}

	}

	public void seeOnMapPressed() {
		if (!TextUtils.isEmpty(getAnswer())) {
			// Turns the stored answer into a geo URI, for example "-23.5,-46.6" becomes
			// "geo:-23.5,-46.6", and passes it to any app that handles ACTION_VIEW.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + getAnswer()));
			activity.startActivity(intent);
		}
	}

	public void reloadCoordinatePressed() {
		// Cancelling first stops the running request and clears the answer and UI; only then does
		// a fresh capture start.
		cancelButtonPressed();
		geocoordinateButtonPressed();
	}

	@Override
	protected void writeComponentTypeToParcel(Parcel dest) {
		dest.writeInt(ComponentBaseType.GEOCOORDINATE_BASE_COMPONENT.getType());
	}

	public TTGeocoordinateNew(Parcel in) {
		super(in);
	}

	/**
	 * Writes no state of its own; the matching Parcel constructor reads nothing beyond the base
	 * class data.
	 */
	@Override
	protected void doBackupComponentProperties(Parcel dest) {

	}

	@Override
	public String getAnswerExternalValue() {
		return "";
	}

	@Override
	public boolean hasValidContent() {
		return true;
	}

	@Override
	public boolean isMediaType() {
		return false;
	}

	@Override
	public void refreshContent() {
	}

	@Override
	public void setAnswer(String answer) {
		this.answer = answer;
	}

	@Override
	public void onCaptureProgress() {
		// Leaving the fields screen is blocked during a capture only when the field requires
		// waiting for the position.
		if (super.getField().isUserMustWaitForGeopositionToLeaveFieldsScreen()) {
			this.setMustBlockExitFromFieldsScreen(true);
		} else {
			this.setMustBlockExitFromFieldsScreen(false);
		}
		if (isComponentViewCreated()) {

			// View changes are posted with runOnUiThread so this callback can be called from any
			// thread.
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					removeClickListenerFromGetGeocoordinateButton();
					showProgressBar();
					setMessage(activity.getResources().getString(R.string.onCaptureProgress));
					showMessage();
					hideAcessoryButtons();
				}
			});
		}
	}

	private void removeClickListenerFromGetGeocoordinateButton() {
		geocoordinateButton.setOnClickListener(null);
	}

	@Override
	public void onCaptureSuccess(Location location) {
		// A success always lifts the exit block before anything else.
		this.setMustBlockExitFromFieldsScreen(false);
		try {
			// For example, latitude -23.5 and longitude -46.6 give the answer "-23.5,-46.6".
			setAnswer(location.getLatitude() + "," + location.getLongitude());
		} catch (Exception e) {
			e.printStackTrace();
		}
		notifyValueChangedByUser();
		notifyValueChanged(true);
		// Reset so the next capture starts again with the configured provider.
		usingAlternateProvider = false;
		if (isComponentViewCreated()) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					addClickListenerFromGetGeocoordinateButton();
					hideProgressBar();
					showAcessoryButtons();
					// The label is added only to the displayed text, for example "-23.5,-46.6
					// (GPS)"; the stored answer stays without it.
					geolocationText.setText(getAnswer() + getGeocoordinateProviderDescription());
					hideMessage();
					captureButtonsContainer.setVisibility(View.GONE);
				}
			});
		}
	}

	/**
	 * Final failure path: clears the answer, lifts the exit block, shows the capture controls
	 * again and puts the failure text into the message view.
	 */
	public void flowOnCaptureFail(final String messageToShow) {
		this.setMustBlockExitFromFieldsScreen(false);
		try {
			setAnswer(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (isComponentViewCreated()) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					addClickListenerFromGetGeocoordinateButton();
					hideProgressBar();
					hideAcessoryButtons();
					captureButtonsContainer.setVisibility(View.VISIBLE);
					setMessage(messageToShow);
				}
			});
		}

	}

	private void retryGetGeocoordinatesWithAnotherProvider(String onCaptureFailMessage) {
		// A retry happens only on the first failure and only when the toggle is on. It switches to
		// the source opposite the configured one: native API if Play Services is configured, and
		// Play Services otherwise. A second failure arrives with the flag set, so it resets the
		// flag and fails for good.
		if (!usingAlternateProvider && this.featureToggle.isMustRetryGetGeocoordinatesWithAnotherProvider()) {
			if (gpsUtils.mustGetGeocoordinatesOnExecutionFromGooglePlayServices()) {
				this.geocoordinateGetter.loadGeocoordinatesFromAndroidNativeApi();
			} else {
				this.geocoordinateGetter.loadGeocoordinatesFromGooglePlayServices();
			}
			usingAlternateProvider = true;
		} else {
			usingAlternateProvider = false;
			flowOnCaptureFail(onCaptureFailMessage);
		}
	}


	@Override
	public Runnable getComponentRunnableToExecuteAfterAllowAndroidPermission() {
		return new Runnable() {
			@Override
			public void run() {
				geocoordinateButtonPressed();
			}
		};
	}


	/**
	 * Hide the accessory buttons
	 */
	private void hideAcessoryButtons() {
		accessoryButtonsContainer.setVisibility(View.GONE);
	}

	/***
	 * Hide the getGeocooordinate button
	 */
	private void hideCaptureButton() {
		captureButtonsContainer.setVisibility(View.GONE);
	}

	/***
	 * Show message to the user
	 * @param message the text to show
	 */
	private void setMessage(String message) {
		messageText.setText(message);
	}

	/**
	 * Hide the progress bar
	 */
	private void hideProgressBar() {
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * Hide the message shown to the user
	 */
	private void hideMessage() {
		messageText.setVisibility(View.GONE);
	}

	/**
	 * Show the progress bar
	 */
	private void showProgressBar() {
		progressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Show the user the message
	 */
	private void showMessage() {
		messageText.setVisibility(View.VISIBLE);
	}

	/**
	 * Act on the cancel button call.
	 */
	public void cancelButtonPressed() {
		try {
			setAnswer(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The helper's pending request and its timer are stopped before the UI goes back to the
		// capture state.
		this.geocoordinateGetter.stopRequestGeoPositionAndCancelTimer();
		addClickListenerFromGetGeocoordinateButton();
		hideProgressBar();
		hideMessage();
		hideAcessoryButtons();
		showCaptureButton();
		notifyValueChangedByUser();

	}

	/**
	 * Show getGeocoordinate button
	 */
	private void showCaptureButton() {
		captureButtonsContainer.setVisibility(View.VISIBLE);

	}

	/**
	 * Show the accessory buttons
	 */
	private void showAcessoryButtons() {
		accessoryButtonsContainer.setVisibility(View.VISIBLE);
	}

	@Override
	public void setExpressionValueForEachFieldType(ExpressionValue ev) {

		// The keyword CURRENT_GEOPOSITION, in any letter case, starts a capture instead of being
		// stored. Any other expression text becomes the answer directly, without refreshing the
		// view or notifying.
		if (ev.toString().equalsIgnoreCase("CURRENT_GEOPOSITION")) {
			this.geocoordinateGetter.getGeocoordinate(true);
		} else {
			try {
				setAnswer(ev.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public String getBlockExitFromFieldsScreenMessage() {
		// Shown when leaving the fields screen is blocked while a capture is running.
		return UMovApplication.getInstance().getResources().getString(R.string.blockExitFromFieldsScreenWhileGettingGeocoordinates);
	}

	@Override
	public void onCaptureError() {
		// Errors and out-of-precision results go through the retry logic; a fake-GPS result goes
		// straight to flowOnCaptureFail with no retry.
		retryGetGeocoordinatesWithAnotherProvider(UMovApplication.getInstance().getResources().getString(R.string.onCaptureError));
	}

	@Override
	public void onCaptureUsingFakeGps() {
		flowOnCaptureFail(LanguageService.getValue(activity, "gps.message.fakeGps"));
	}

	@Override
	public void onCaptureOutOfPrecision() {
		retryGetGeocoordinatesWithAnotherProvider(UMovApplication.getInstance().getResources().getString(R.string.geocoordinateOutOfPreciosionMessage));
	}

	private String getGeocoordinateProviderDescription() {
		String geocoordinateProviderDescription = "";
		// Empty when the view is not built or the retry toggle is off. Otherwise the label names
		// the source that produced the fix: the configured one normally, the other one after a
		// retry. For example, configured Play Services plus a retry gives " (GPS)".
		if (this.isComponentViewCreated() && this.featureToggle.isMustRetryGetGeocoordinatesWithAnotherProvider()) {
			if (this.usingAlternateProvider) {
				if (gpsUtils.mustGetGeocoordinatesOnExecutionFromGooglePlayServices()) {
					geocoordinateProviderDescription = " (GPS)";
				} else {
					geocoordinateProviderDescription = " (Google Play Services)";
				}
			} else {
				if (gpsUtils.mustGetGeocoordinatesOnExecutionFromGooglePlayServices()) {
					geocoordinateProviderDescription = " (Google Play Services)";
				} else {
					geocoordinateProviderDescription = " (GPS)";
				}
			}
		}
		return geocoordinateProviderDescription;
	}

	@Override
	public void copyPropertiesFromRestauredComponent(TTComponent component) {
		super.copyPropertiesFromRestauredComponent(component);
	}
}
