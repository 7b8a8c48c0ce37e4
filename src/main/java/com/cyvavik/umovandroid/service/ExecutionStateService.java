package com.cyvavik.umovandroid.service;
import android.content.Context;
public class ExecutionStateService extends CrudService<ExecutionState> {
	public ExecutionStateService(Context context) { super(null); }
}
