package com.cyvavik.umovandroid.service;
import android.content.Context;
public class ItemGroupService extends CrudService<ItemGroup> {
	public ItemGroupService(Context context) { super(null); }
}
