package com.cyvavik.umovandroid.service;
import android.content.Context;
public class EnabledActivityService extends CrudService<EnabledActivity> {
	public EnabledActivityService(Context context) { super(null); }
}
