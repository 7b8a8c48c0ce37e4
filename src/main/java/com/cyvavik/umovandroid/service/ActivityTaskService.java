package com.cyvavik.umovandroid.service;
import android.content.Context;
public class ActivityTaskService extends CrudService<ActivityTask> {
	public ActivityTaskService(Context context) { super(null); }
}
