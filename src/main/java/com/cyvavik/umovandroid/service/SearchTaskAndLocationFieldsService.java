package com.cyvavik.umovandroid.service;
import android.content.Context;
public class SearchTaskAndLocationFieldsService extends CrudService<SearchTaskAndLocationField> {
	public SearchTaskAndLocationFieldsService(Context context) { super(null); }
}
