package com.cyvavik.umovandroid.service;
import android.content.Context;
public class ActivityHistoricalReadyToBeSentService extends CrudService<ActivityHistorical> {
	public ActivityHistoricalReadyToBeSentService(Context context) { super(null); }
}
