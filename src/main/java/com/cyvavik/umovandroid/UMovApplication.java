/*
 * Boots process-wide services and holds mutable state that activities share through the static
 * instance. onCreate stores that instance first and then installs the uncaught-exception handler
 * and the expression log writer. It also configures image loading, starts the execution-time
 * monitor service and registers the FenviLix broadcast receiver. Most other members are plain
 * unsynchronized accessors; executeSynchronized is the only locking helper. Activities call
 * doOnCreateBusinessOrResetApplication to run their business setup with failure handling, and
 * manageUMovMeServices to re-evaluate background services.
 */
package com.cyvavik.umovandroid;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import b.r.a_2;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.androidservice.TaskExceededExecutionTimeMonitorService;
import com.cyvavik.umovandroid.androidservice.UMovForegroundService;
import com.cyvavik.umovandroid.androidservice.backgroundsyncdata.BackgroundSyncDataService;
import com.cyvavik.umovandroid.error.UMovUncaughtExceptionHandler;
import com.cyvavik.umovandroid.expressions.ExpressionLogWriter;
import com.cyvavik.umovandroid.lib.expressions.ExpressionLog;
import com.cyvavik.umovandroid.service.MultimediaLinksService;
import com.cyvavik.umovandroid.service.FenviLixService;
import com.cyvavik.umovandroid.service.UMovTroublesOnExecutionLogService;
import com.cyvavik.umovandroid.service.gps.GpsTrackingProviderFactory;
import com.cyvavik.umovandroid.sync.AutomaticSync;
import com.cyvavik.umovandroid.sync.MediaSyncController;
import com.cyvavik.umovandroid.type.LanguageOption;
import com.cyvavik.umovandroid.view.lib.TTActivityBase;

import g.a.a.a.c_2;

public class UMovApplication extends Application {
	
	/**
	 * Null until onCreate runs, so getInstance returns null to any code reached before that point.
	 */
	private static UMovApplication instance;
	
	private double downtime;
	private LanguageOption languageToUpdate;
	private String nfcCollectedValue;
	private String lastActivity;
	private Class lastActivityClass;	
	private boolean pendingSync;
	
	private boolean encryptAgentPasswordVersion725;
	
	/**
	 * Flag se o app está em foreground.
	 */
	private boolean appInForeground;

	public static UMovApplication getInstance() {
		return instance;
	}

	/* (non-Javadoc)
	 * @see android.app.Application#onCreate()
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		
		// Assigned before any service is started, so code launched by the steps below can already
		// reach the application through getInstance.
		instance = this;
		
		// Set before the remaining startup steps, so exceptions that escape them on threads
		// without their own handler reach this handler.
		Thread.setDefaultUncaughtExceptionHandler(new UMovUncaughtExceptionHandler(this));
		ExpressionLog.setWriter(new ExpressionLogWriter());
		configureImageLoader();
		// startService returns at once; the monitor then follows its own service lifecycle,
		// independent of this method.
		startTaskExecutionTimeExceededService();

		FenviLixService fenviLixService = FenviLixService.getInstance(this);
		fenviLixService.registerFenviLixBroadcastReceiver();

		c_2.a(this, new e.d.a.a_2());
		c_2.a(this, new e.d.a.b.a_2());

        // Facebook
		FacebookSdk.sdkInitialize(this);
		AppEventsLogger.activateApp(this);
	}
	
	private void configureImageLoader() {
		MultimediaLinksService multimediaLinksService = new MultimediaLinksService(this);
		multimediaLinksService.configureGlobalImageLoaderSettings();
	}
	
	private void startTaskExecutionTimeExceededService() {
		Intent intent = new Intent(this, TaskExceededExecutionTimeMonitorService.class);		
		startService(intent);
	}	

	/**
	 * Executa de forma sincronizada um determinado runnable.
	 * @param runnable
	 */
	public void executeSynchronized(Runnable runnable) {
		// Locks on the application object itself, so runnables passed here never overlap each
		// other or any other code synchronizing on this instance.
		synchronized (this) {
			runnable.run();
		}
	}

	/**
	 * @return the downtime
	 */
	public double getDowntime() {
		return downtime;
	}

	/**
	 * @param downtime the downtime to set
	 */
	public void setDowntime(double downtime) {
		this.downtime = downtime;
	}

	/**
	 * @return the languageToUpdate
	 */
	public LanguageOption getLanguageToUpdate() {
		return languageToUpdate;
	}

	/**
	 * @param languageToUpdate the languageToUpdate to set
	 */
	public void setLanguageToUpdate(LanguageOption languageToUpdate) {
		this.languageToUpdate = languageToUpdate;
	}

	/**
	 * @param nfcCollectedValue the nfcCollectedValue to set
	 */
	public void setNFCCollectedValue(String nfcCollectedValue) {
		this.nfcCollectedValue = nfcCollectedValue;
	}

	/**
	 * @return the nfcCollectedValue
	 */
	public String getNFCCollectedValue() {
		return nfcCollectedValue;
	}

	/**
	 * @return o nome da classe da última activity
	 */
	public String getLastActivity() {
		return lastActivity;
	}
	
	/**
	 * Seta o nome da classe da última activity.
	 * 
	 * @param activityName
	 * 
	 */
	public void setLastActivity(String activityName) {
		this.lastActivity = activityName;
	}
	
	/**
	 * Retorna a classe da última activity.
	 * 
	 * @return a classe da última activity
	 * 
	 */
	public Class getLastActivityClass() {
		return lastActivityClass;
	}
	
	/**
	 * Seta a classe da última activity.
	 * 
	 * @param activityClass
	 */
	public void setLastActivityClass(Class activityClass) {
		this.lastActivityClass = activityClass;
	}

	/**
	 * Verifica se o app está em foreground.
	 * 
	 * @return true se o app está em foreground
	 * 
	 */
	public boolean isAppInForeground() {
		return appInForeground;
	}

	/**
	 * Seta se o app está em foreground.
	 * 
	 * @param inForeground
	 * 
	 */
	public void setAppInForeground(boolean inForeground) {
		this.appInForeground = inForeground;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		a_2.d(this);
	}

	/**
	 * Runs the activity's onCreateBusiness. Any exception is written to the troubleshooting log
	 * file and shown in a long toast naming the activity class, and the activity is finished
	 * instead of crashing the process. A non-TTActivityBase activity raises ClassCastException,
	 * which this same catch handles.
	 */
	public void doOnCreateBusinessOrResetApplication(Activity activity, Bundle savedInstanceState) {
		try {
			TTActivityBase ttActivity = (TTActivityBase) activity;
			ttActivity.onCreateBusiness(savedInstanceState);
		} catch(Exception exception) {
			exception.printStackTrace();
			UMovTroublesOnExecutionLogService exceptionLogService = new UMovTroublesOnExecutionLogService(activity);
			exceptionLogService.saveExceptionOnLogFile(exception, "Erro ao executar o m\u00e9todo onCreateBusiness da Activity " + activity.getClass().getName(), "Exception gerada: " + exception.getMessage());
			String exceptionMessage = activity.getResources().getString(R.string.activityOnCreateError) + " " + activity.getClass().getName();
			Toast.makeText(activity, exceptionMessage, Toast.LENGTH_LONG).show();
			// Only the failing activity is finished; other activities in the task stay.
			activity.finish();
		}
	}

	/**
	 * Re-evaluates the background services in this order: the empty foreground service, GPS
	 * tracking, optional asynchronous media sending, background data sync and an automatic sync
	 * reset. Passing false skips only the media step.
	 */
	public void manageUMovMeServices(boolean executeMediaTaskAsynchronously) {
		new UMovForegroundService().manageEmptyForegroundService(this, false);
		GpsTrackingProviderFactory.getInstance(this).manageGpsTracking();
		if(executeMediaTaskAsynchronously) {
			MediaSyncController.getInstance(this).sendMediasAsynchronously();
		}
		BackgroundSyncDataService backgroundSyncDataService = new BackgroundSyncDataService();
		backgroundSyncDataService.manageService(this);

		AutomaticSync automaticSync = AutomaticSync.getInstance();
		automaticSync.resetAutomaticSync(this);
	}
	
	public boolean isPendingSync() {
		return pendingSync;
	}

	public void setPendingSync(boolean pendingSync) {
		this.pendingSync = pendingSync;
	}

	/**
	 * @return the encryptAgentPasswordVersion725
	 */
	public boolean isEncryptAgentPasswordVersion725() {
		return encryptAgentPasswordVersion725;
	}

	/**
	 * @param encryptAgentPasswordVersion725 the encryptAgentPasswordVersion725 to set
	 */
	public void setEncryptAgentPasswordVersion725(boolean encryptAgentPasswordVersion725) {
		this.encryptAgentPasswordVersion725 = encryptAgentPasswordVersion725;
	}

}
