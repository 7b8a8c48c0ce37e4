/*
 * Decides whether the user has been idle longer than a configured number of minutes. loadDowntime
 * copies the person's downtime custom field into the application-wide downtime value, setting it
 * to 0 when the value is empty or not a number. setLastUserClickDateAndTime stores the current
 * time in AppRuntime, and checkDowntime compares the current time with that stored click. A
 * downtime of zero or less turns off both the recording and the check.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.text.TextUtils;

import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.lib.type.CustomFieldEntityType;
import com.cyvavik.umovandroid.lib.type.CustomFieldStructuralFunctionType;
import com.cyvavik.umovandroid.lib.vo.CustomField;
import com.cyvavik.umovandroid.lib.vo.CustomFieldValue;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.util.AppRuntime;

import java.util.Date;

public class DowntimeService {
	private Context context;
	private AppRuntime runtime;
	
	public DowntimeService(Context context) {
		super();
		this.context = context;
		runtime = new AppRuntime(this.context);
	}
	
	/**
	 * Checks if downtime occurred
	 * @return true, in case there was no downtime, or if downtime is not set (zero)
	 */
	public boolean checkDowntime(){
		double downtime = UMovApplication.getInstance().getDowntime();
		if(downtime > 0){
			// Milliseconds since the last recorded click; the integer division below truncates, so
			// 300999 ms counts as 300 seconds.
			long millisecondsInterval = (new Date().getTime() - runtime.getLastUserClickDateAndTime());
			long secondsInterval = millisecondsInterval/1000;
			// Downtime is in minutes. Example: a downtime of 5 gives a limit of 300 seconds, so
			// 301 seconds of idle time returns false and 300 returns true.
			if(secondsInterval > (downtime * 60)){ 
				return false;
			}
		}		
		return true;
	}
	
	/**
	 * load downtime of person defined on custom field with structural function type DOWNTIME
	 */
	public void loadDowntime(){
		CustomFieldService customFieldService = new CustomFieldService(context);
		CustomField customField = customFieldService.retrieveStructuralCustomField(CustomFieldEntityType.PERSON, 
					CustomFieldStructuralFunctionType.DOWNTIME);
		if(customField != null){
			CustomFieldValueService customFieldValueService = new CustomFieldValueService(context);
			// The first value found for the field in the current execution is used; when there is
			// none, the downtime is left unchanged.
			CustomFieldValue customFieldValue = (CustomFieldValue) customFieldValueService.retrieveByCustomField(customField, TaskExecutionManager.getInstance()).getFirstElementFromQueryResult();
			if(customFieldValue != null){
				String customFieldValueString = customFieldValue.getExternalValue();
				if (TextUtils.isEmpty(customFieldValueString)){
					UMovApplication.getInstance().setDowntime(0);
				}else{
					try{
						UMovApplication.getInstance().setDowntime(Double.parseDouble(customFieldValueString));
					}catch(Exception e){
						// An unparseable value sets downtime to 0, which turns off the idle check
						// instead of failing.
						UMovApplication.getInstance().setDowntime(0);
					}
				}
			}
		}
	}
	
	/**
	 * updates user last click date and time
	 */
	public void setLastUserClickDateAndTime(){
		double downtime = UMovApplication.getInstance().getDowntime();
		// Clicks are recorded only while downtime is positive, which is also the only case where
		// checkDowntime reads them.
		if(downtime > 0){
			runtime.setLastUserClickDateAndTime(new Date().getTime());
		}
	}
}
