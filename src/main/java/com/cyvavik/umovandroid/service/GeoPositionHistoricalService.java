package com.cyvavik.umovandroid.service;
import android.content.Context;
public class GeoPositionHistoricalService extends CrudService<GeoPositionHistorical> {
	public GeoPositionHistoricalService(Context context) { super(null); }
}
