package com.cyvavik.umovandroid.service;
import android.content.Context;
public class LocationFieldService extends CrudService<LocationField> {
	public LocationFieldService(Context context) { super(null); }
}
