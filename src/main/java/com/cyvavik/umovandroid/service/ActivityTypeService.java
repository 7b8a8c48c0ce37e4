package com.cyvavik.umovandroid.service;
import android.content.Context;
public class ActivityTypeService extends CrudService<ActivityType> {
	public ActivityTypeService(Context context) { super(null); }
}
