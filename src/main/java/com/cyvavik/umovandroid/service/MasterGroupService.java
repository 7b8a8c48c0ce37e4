package com.cyvavik.umovandroid.service;
import android.content.Context;
public class MasterGroupService extends CrudService<MasterGroup> {
	public MasterGroupService(Context context) { super(null); }
}
