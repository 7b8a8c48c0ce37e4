/*
 * Base class for chainable UI actions. A subclass puts its work in doAction and records the
 * outcome in the shared ActionResult, such as a next action, an intent, a message or a finish
 * flag. The action is run by an ActionExecuter, which can be reached from a button click through
 * onClick. Constraints, an optional Bundle and the processing-dialog flag are stored for the
 * executer. saveStateForRestore and undoAction must be supplied by every subclass.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.action.constraint.ActionConstraint;
import com.cyvavik.umovandroid.view.ProcessingDialog;
import com.cyvavik.umovandroid.view.lib.TTActivityBase;

import java.util.ArrayList;
import java.util.List;

public abstract class LinkedAction implements View.OnClickListener {
	
	/**
	 * Constraints are only collected here, through addConstraint, and exposed through
	 * getConstraints.
	 */
	private List<ActionConstraint> constraints = new ArrayList<ActionConstraint>();
	private Activity activity;
	private boolean showProcessingDialog;
	private Bundle bundle;
	private ActionExecuter actionExecuter;

	/**
	 * This starts as an empty result, and subclasses fill it from doAction. setResult replaces it
	 * as a whole.
	 */
	private ActionResult result = new ActionResult();
	
	public LinkedAction(Activity activity) {
		this(activity, null, true);
	}
	
	public LinkedAction(Activity activity, boolean showProcessingDialog) {
		this(activity, null, showProcessingDialog);
	}
	
	public LinkedAction(Activity activity, Bundle bundle, boolean showProcessingDialog) {
		this.activity = activity;
		this.bundle = bundle;
		
		this.showProcessingDialog = showProcessingDialog;
		// An executer exists from construction, so getProcessingDialog and runAndCheckResult work
		// before execute is called.
		this.actionExecuter = new ActionExecuter(activity);
	}

	public void addConstraint(ActionConstraint constraint) {
		constraints.add(constraint);
	}

	public abstract void doAction();

	public void execute() {
		execute(false);
	}  

	public void executeOnCurrentThread() {
		actionExecuter = new ActionExecuter(getActivity());
		actionExecuter.executeOnCurrentThread(this);
	}
	
	public ActionExecuter getActionExecuter() {
		return actionExecuter;
	}
	
	public Activity getActivity() {
		return activity;
	}
	
	/**
	 * The Bundle is created lazily on first access, so this never returns null.
	 */
	protected Bundle getBundle(){
		if(bundle == null) {
			bundle = new Bundle();
		}
		return bundle;
	}
	
	public List<ActionConstraint> getConstraints() {
		return constraints;
	}
	
	public ProcessingDialog getProcessingDialog() {
		return actionExecuter.getProcessingDialog();
	}
	
	public ActionResult getResult() {
		return result;
	}
	
	public UMovApplication getUMovApplication() {
		// The cast throws ClassCastException if the activity is not a TTActivityBase.
		UMovApplication app = ((TTActivityBase)getActivity()).getUMovApplication();
		return app;
	}

	/**
	 * By default no retry is requested, and retryAction does nothing.
	 */
	public boolean mustRetryAction(){
		return false;
	}
	
	public boolean mustShowProcessingDialog() {
		return showProcessingDialog;
	}
	
	@Override
	public void onClick(View v) {
		// A click runs the action the same way as execute(), that is execute(false).
		execute();
	}
	
	/**
	 * Executa após a execução da acao na thread de fundo (backgound thread).
	 */
	public void onActionFinishAfterRunOnBackgroundThread(){
		
	}
	
	public void retryAction(){
		
	}
	
	/**
	 * Executa o runnable e verifica o resultado da acao.
	 * 
	 * @param runnable Ejecutable.
	 */
	protected void runAndCheckResult(Runnable runnable) { 
		actionExecuter.runAndCheckResult(runnable, this);
	} 
	
	/** 
	 * Executa o runnable de forma segura e verifica o resultado da acao.
	 * 
	 * @param runnable Ejecutable.
	 */
	protected void runAndCheckResultSafety(Runnable runnable) {
		actionExecuter.runAndCheckResultSafety(runnable, this, false);
	}
	
	public void setActionExecuter(ActionExecuter actionExecuter) {
		this.actionExecuter = actionExecuter;
	}
	
	public void setActivity(Activity activity) {
		this.activity = activity;
	}
	
	protected void setProcessingDialogMode(byte mode) {
		// This goes through the current executer, so it affects the dialog of the most recent
		// execution.
		getActionExecuter().getSafetyAsyncExecution().getProcessingDialog().setMode(mode);
	}
	
	public void setResult(ActionResult result) {
		this.result = result;
	}
	
	public void execute(boolean runSeparatedThread) {
		// Each call replaces the executer, so getActionExecuter and getProcessingDialog then refer
		// to this latest run.
		actionExecuter = new ActionExecuter(getActivity()); 
		actionExecuter.execute(this, runSeparatedThread);
	}
	
	public void showEcaMessage(String message){
		// The message is created with a null first argument and shown with a null callback, so
		// nothing is notified when it is dismissed.
		ActionMessage actionMessage = new ActionMessage(null, message);
		actionExecuter.showMessage(actionMessage, null);
	}

	public abstract void saveStateForRestore();
	
	public abstract void undoAction();
}
