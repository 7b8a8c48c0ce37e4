package com.cyvavik.umovandroid.service;
import android.content.Context;
public class MediaHistoricalReadyToBeSentService extends CrudService<MediaHistorical> {
	public MediaHistoricalReadyToBeSentService(Context context) { super(null); }
}
