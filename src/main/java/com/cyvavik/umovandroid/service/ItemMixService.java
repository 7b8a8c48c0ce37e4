package com.cyvavik.umovandroid.service;
import android.content.Context;
public class ItemMixService extends CrudService<ItemMix> {
	public ItemMixService(Context context) { super(null); }
}
