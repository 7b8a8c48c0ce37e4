package com.cyvavik.umovandroid.service;
import android.content.Context;
public class SectionService extends CrudService<Section> {
	public SectionService(Context context) { super(null); }
}
