package com.cyvavik.umovandroid.service;
import android.content.Context;
public class ItemsTagsService extends CrudService<ItemTag> {
	public ItemsTagsService(Context context) { super(null); }
}
