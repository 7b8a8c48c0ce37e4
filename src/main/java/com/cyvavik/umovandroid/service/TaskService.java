package com.cyvavik.umovandroid.service;
import android.content.Context;
public class TaskService extends CrudService<Task> {
	public TaskService(Context context) { super(null); }
}
