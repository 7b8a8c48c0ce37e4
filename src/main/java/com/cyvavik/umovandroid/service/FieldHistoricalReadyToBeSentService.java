package com.cyvavik.umovandroid.service;
import android.content.Context;
public class FieldHistoricalReadyToBeSentService extends CrudService<FieldHistorical> {
	public FieldHistoricalReadyToBeSentService(Context context) { super(null); }
}
