package com.cyvavik.umovandroid.service;
import android.content.Context;
public class SuspendedActivityAndTaskService extends CrudService<SuspendedActivityAndTask> {
	public SuspendedActivityAndTaskService(Context context) { super(null); }
}
