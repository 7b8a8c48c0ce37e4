package com.cyvavik.umovandroid.service;
import android.content.Context;
public class TaskFieldService extends CrudService<TaskField> {
	public TaskFieldService(Context context) { super(null); }
}
