package com.cyvavik.umovandroid.service;
import android.content.Context;
public class ActivityHistoricalService extends CrudService<ActivityHistorical> {
	public ActivityHistoricalService(Context context) { super(null); }
}
