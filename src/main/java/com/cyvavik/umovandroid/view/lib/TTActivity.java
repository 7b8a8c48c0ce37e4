/*
 * Base activity that routes creation, the back key, activity results, permission results and
 * soft-keyboard changes through shared hooks. onCreate is final: it runs onCreateBusiness directly
 * only when onlyDoOnCreate is set; otherwise it hands the activity to the application. Because of
 * this, subclasses must set that flag before onCreate runs. On every resume the activity registers
 * itself as the current one and reapplies the custom theme. Layouts set by resource id get a
 * listener that reports keyboard open and close transitions to two empty hooks.
 */
package com.cyvavik.umovandroid.view.lib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.eca.business.EcaFlowBehavior;
import com.cyvavik.umovandroid.service.MarshmallowOrHigherVersionDangerousPermissionsService;
import com.cyvavik.umovandroid.util.AnswerUtils;
import com.cyvavik.umovandroid.view.theme.CustomThemeParser;

public abstract class TTActivity extends Activity implements TTActivityBase {

	private String userFromAnotherApp;
	private String workspaceFromAnotherApp;
	protected boolean executeActionFlowAfterBackFromConnectorApplication;
	/**
	 * This works as a pair with the flag above: clearEcaExecution runs the flow only when both are
	 * set, then resets both.
	 */
	protected EcaFlowBehavior ecaFlowBehavior;
	protected Handler handler = new Handler();
	private int requestCode;
	private Intent data;
	private boolean executeBackActionOnUIThread;

	private LinkedAction backAction = null;
	private boolean onlyDoOnCreate;

	public int getRequestCode() {
		return requestCode;
	}

	public Intent getData() {
		return data;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		// Only the request code and intent are kept, and resultCode is dropped. Each result
		// replaces the previous one read through getRequestCode and getData.
		this.requestCode = requestCode;
		this.data = data;
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The event is named after the concrete subclass's simple name, not TTActivity.
		AnswerUtils.instance.withCustomEvent(this.getClass().getSimpleName());
		if (onlyDoOnCreate){
			onCreateBusiness(savedInstanceState);
		} else {
			getUMovApplication().doOnCreateBusinessOrResetApplication(this, savedInstanceState);
		}
	}


	protected void setOnlyDoOnCreate(boolean onlyDoOnCreate) {
		this.onlyDoOnCreate = onlyDoOnCreate;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key with a back action set is consumed. Returning true stops the default
		// back handling; the flag chooses executeOnCurrentThread or execute.
		if (keyCode == KeyEvent.KEYCODE_BACK && backAction != null) {
			if (this.executeBackActionOnUIThread) {
				backAction.executeOnCurrentThread();
			} else {
				backAction.execute();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}


	}

	@Override
	public UMovApplication getUMovApplication() {
		return (UMovApplication) getApplication();
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// Subclasses returning true finish themselves after launching another activity. The
		// default false leaves this one on the stack.
		if (this.mustFinishWhenStartAnotherActivity()) {
			finish();
		}
	}

	@Override
	public boolean mustFinishWhenStartAnotherActivity() {
		return false;
	}

	public void setExecuteBackActionOnUIThread(
			boolean executeBackActionOnUIThread) {
		this.executeBackActionOnUIThread = executeBackActionOnUIThread;
	}

	@Override
	public Handler getHandler() {
		return handler;
	}

	@Override
	public void executeActionFlowAfterBackFromConnectorApplication(
			boolean bool) {
		this.executeActionFlowAfterBackFromConnectorApplication = bool;
	}
	
	@Override
	public void setEcaFlowBehavior(EcaFlowBehavior ecaFlowBehavior) {
		this.ecaFlowBehavior = ecaFlowBehavior;
	}

	@Override
	public boolean isExecuteActionFlowAfterBackFromConnectorApplication() {
		return executeActionFlowAfterBackFromConnectorApplication;
	}

	@Override
	public void clearEcaExecution() {
		if (this.executeActionFlowAfterBackFromConnectorApplication
				&& this.ecaFlowBehavior != null) {
			// Both the flag and the behavior are reset after the flow runs, so a second call does
			// nothing.
			ecaFlowBehavior.doActionFlow(null, false);
			this.executeActionFlowAfterBackFromConnectorApplication(false);
			this.setEcaFlowBehavior(null);
		}
	}
	/**
	 * Adjusting workspace from another application
	 * @param workspaceFromAnotherApp
	 */
	public void setWorkspaceFromAnotherApp(String workspaceFromAnotherApp) {
		this.workspaceFromAnotherApp = workspaceFromAnotherApp;
	}
	
	/**
	 * Adjusting user from another application
	 * @param userFromAnotherApp
	 */
	public void setUserFromAnotherApp(String userFromAnotherApp) {
		this.userFromAnotherApp = userFromAnotherApp;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
		// A new service is built for each result. It receives the workspace and user from another
		// app, which stay null unless their setters were called.
		MarshmallowOrHigherVersionDangerousPermissionsService marshmallowOrHigherVersionDangerousPermissionsService = new MarshmallowOrHigherVersionDangerousPermissionsService(this, workspaceFromAnotherApp, userFromAnotherApp);
		marshmallowOrHigherVersionDangerousPermissionsService.onPermissionsResult(requestCode, permissions, grantResults);
	}


	@Override
	public Activity getActivity() {
		return this;
	}

	protected void applyCustomTheme() {
		CustomThemeParser customThemeParser = new CustomThemeParser(this);
		customThemeParser.applyCustomThemeOnActivity(this.findViewById(android.R.id.content), this);
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Recorded on every resume, so the most recently resumed screen is the one tracked.
		UMovApplication.getInstance().setLastActivityClass(getClass());
		ViewController.setCurrentActivity(this);

		applyCustomTheme();
	}

	public void setBackAction(LinkedAction backAction) {
		this.backAction = backAction;
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		updateTitleBarText();
	}


	/**
	 * The custom title bar view may be absent from the window; in that case only the standard
	 * title changes.
	 */
	private void updateTitleBarText() {
		// Set the custom title TextView to have the same text as the activity
		TextView customTitleTV = (TextView) getWindow().findViewById(
				R.id.titlebar_title);
		if (customTitleTV != null) {
			customTitleTV.setText(getTitle());
		}
	}


	/**
	 * Starts false, so a first layout pass with the keyboard closed fires no hook.
	 */
	private boolean lastSoftKeyboardOpenStatus = false;

	@Override
	public void setContentView(int layoutResID) {
		// Only this overload attaches the keyboard listener; calling setContentView with a View
		// directly skips it.
		View view = getLayoutInflater().inflate(layoutResID, null);
		addSoftKeyboardListener(view);
		setContentView(view);
	}

	private void addSoftKeyboardListener(final View view) {
		if(view == null) return;

		view.getViewTreeObserver().
		addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout()
			{
				Rect r = new Rect();
				view.getWindowVisibleDisplayFrame(r);
				// Root height minus the visible frame height; more than 100 px counts as open.
				// With a root of 1920 and a visible 1100, the difference of 820 means open; with a
				// visible 1880, the difference of 40 means closed.
				int heightDiff = view.getRootView().getHeight() - (r.bottom - r.top);
				boolean softKeyboardIsOpen = heightDiff > 100;
				// onGlobalLayout fires on every layout pass, so the hooks run only on a change of
				// state.
				if(softKeyboardIsOpen != lastSoftKeyboardOpenStatus){
					lastSoftKeyboardOpenStatus = softKeyboardIsOpen;
					if(softKeyboardIsOpen){
						onSoftKeyboardOpen();
					}else{
						onSoftKeyboardClose();
					}
				}
			}
		});
	}

	/**
	 * Empty hooks that subclasses override to react to keyboard transitions.
	 */
	protected void onSoftKeyboardOpen(){

	}

	protected void onSoftKeyboardClose(){

	}	
}
