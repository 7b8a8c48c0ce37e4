package com.cyvavik.umovandroid.service;
import android.content.Context;
public class TaskActivityTaskRelationshipService extends CrudService<TaskActivityTaskRelationship> {
	public TaskActivityTaskRelationshipService(Context context) { super(null); }
}
