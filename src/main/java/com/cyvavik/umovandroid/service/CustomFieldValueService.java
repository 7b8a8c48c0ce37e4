package com.cyvavik.umovandroid.service;
import android.content.Context;
public class CustomFieldValueService extends CrudService<CustomFieldValue> {
	public CustomFieldValueService(Context context) { super(null); }
}
