package com.cyvavik.umovandroid.service;
import android.content.Context;
public class AdditionalItemInfoService extends CrudService<AdditionalItemInfo> {
	public AdditionalItemInfoService(Context context) { super(null); }
}
