package com.cyvavik.umovandroid.service;
import android.content.Context;
public class ValidationExpressionService extends CrudService<ValidationExpressionVO> {
	public ValidationExpressionService(Context context) { super(null); }
}
