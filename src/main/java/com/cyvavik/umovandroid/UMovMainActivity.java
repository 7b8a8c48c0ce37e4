/*
 * Entry screen that decides how the app starts. onCreateBusiness loads settings and checks the
 * launching intent for workspace or user extras. With either present, it prepares the flow for
 * launches from another app. Otherwise it continues only when it is the task root, preparing the
 * permission-check action, and finishes itself when it is not. onResume styles the splash
 * background and logo from settings, then runs whichever action was prepared.
 */
package com.cyvavik.umovandroid;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.action.ActionFlowWhenUMovWasOpennedFromAnotherApp;
import com.cyvavik.umovandroid.action.ActionVerifyPermissions;
import com.cyvavik.umovandroid.model.settingsproperties.SettingsProperties;
import com.cyvavik.umovandroid.service.SettingsPropertiesService;
import com.cyvavik.umovandroid.view.lib.TTActivity;

public class UMovMainActivity extends TTActivity {

	private ActionVerifyPermissions verifyPermissionsAction;
	private ActionFlowWhenUMovWasOpennedFromAnotherApp flowAction;
	
	private SettingsProperties settingsProperties;

	private boolean openedFromAnotherApp;

	private String workspace;
	private String user;

	public UMovMainActivity() {
		setOnlyDoOnCreate(true);
	}

	private void configureSplashColor() {
		View backgroundLayout = findViewById(R.id.background_layout);
		// The layout background must be a GradientDrawable or this cast fails; only its fill color
		// is replaced.
		GradientDrawable gradientDrawable = (GradientDrawable) backgroundLayout.getBackground();
		gradientDrawable.setColor(settingsProperties.getSplashScreenColor());
	}
	
	private void configureSplashLogo() {
		ImageView imageView = (ImageView) findViewById(R.id.logo);
		
		// FIT_XY stretches the logo to the view's bounds, ignoring aspect ratio; without the fill
		// setting, the layout's scale type is kept.
		if (settingsProperties.isSplashFill()) {
		    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		
	    imageView.setImageDrawable(getResources().getDrawable(getImageIdentifier()));
	}

	private int getImageIdentifier() {
		// For example, a configured image "logo" looks up the drawable "logo_splash";
		// getIdentifier returns 0 when no such drawable exists.
		String imageName = settingsProperties.getSplashImage() + "_splash";
		int imageIdentifier = getResources().getIdentifier(imageName, "drawable", getPackageName());
		return imageIdentifier;
	}

	@Override
	public void onCreateBusiness(Bundle savedInstanceState) {
		settingsProperties = new SettingsPropertiesService(this).getSettingsProperties();
		
		verifyIfuMovWasOpennedFromAnotherApp();

		if (openedFromAnotherApp) {
			loadLayout();
			flowAction = new ActionFlowWhenUMovWasOpennedFromAnotherApp(this, workspace, user);
		} else {
			// A normal launch that is not the root of its task finishes here and loads no layout.
			if (isTaskRoot()) {
				loadLayout();
				verifyPermissionsAction = new ActionVerifyPermissions(this, false, "", "");
			} else {
				finish();
			}
		}
}

	private void loadLayout() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
	}

	private void verifyIfuMovWasOpennedFromAnotherApp() {
		workspace = getIntent().getStringExtra("workspace");
		user = getIntent().getStringExtra("user");

		// Either extra being non-empty counts as an external launch; only both missing or empty
		// means a normal start.
		if (TextUtils.isEmpty(workspace) && TextUtils.isEmpty(user)) {
			openedFromAnotherApp = false;
		} else {
			openedFromAnotherApp = true;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

		configureSplashColor();
		configureSplashLogo();

		if(openedFromAnotherApp) {
			flowAction.execute();
		} else {
			verifyPermissionsAction.execute();
		}

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes every key, back included, so keys cannot leave the splash
		// screen.
		return true;
	}
}
