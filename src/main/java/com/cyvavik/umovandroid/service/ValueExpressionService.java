package com.cyvavik.umovandroid.service;
import android.content.Context;
public class ValueExpressionService extends CrudService<ValueExpressionVO> {
	public ValueExpressionService(Context context) { super(null); }
}
