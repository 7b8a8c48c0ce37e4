package com.cyvavik.umovandroid.service;
import android.content.Context;
public class TimeWorkIntervalsService extends CrudService<TimeWorkIntervals> {
	public TimeWorkIntervalsService(Context context) { super(null); }
}
