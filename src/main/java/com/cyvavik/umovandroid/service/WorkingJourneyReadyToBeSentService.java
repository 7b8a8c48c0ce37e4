package com.cyvavik.umovandroid.service;
import android.content.Context;
public class WorkingJourneyReadyToBeSentService extends CrudService<WorkingJourney> {
	public WorkingJourneyReadyToBeSentService(Context context) { super(null); }
}
