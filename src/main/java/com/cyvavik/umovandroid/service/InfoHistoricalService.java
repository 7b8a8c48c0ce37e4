package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.os.Build;

import com.cyvavik.umovandroid.dao.HistoricalRowDAO;
import com.cyvavik.umovandroid.lib.util.DateFormatter;

import java.util.Date;
import java.util.HashMap;

/**
 * Information about the device and the app recorded at each login, sent with the next sync. An
 * INFOHISTORICAL row holds: id, dateAndTime (internal format), info (app version, device model and
 * OS version) and syncCounter.
 */
public class InfoHistoricalService extends CrudService<HashMap<String, Object>> {

	public InfoHistoricalService(Context context) {
		super(new HistoricalRowDAO("INFOHISTORICAL", context));
	}

	/**
	 * Creates the login's row with the next negative id, the current moment and sync counter, and
	 * info as "version;manufacturer model;release".
	 */
	public void createInfoHistoricalWhenDoLogin() {
		HashMap<String, Object> infoHistorical = new HashMap<String, Object>();
		// A negative id marks a locally created row.
		infoHistorical.put("id", getDAO().getNextMinorNegativeValue("id"));
		infoHistorical.put("dateAndTime", new DateFormatter().convertDateAndTimeToStringInternalFormat(new Date()));
		infoHistorical.put("info", new PhoneParametersService(getContext()).getCurrentVersionInstalled(getContext())
				+ ";" + Build.MANUFACTURER + " " + Build.MODEL + ";" + Build.VERSION.RELEASE);
		// The row records the sync counter current at login.
		infoHistorical.put("syncCounter", SyncCounterAndVerbasService.getInstance(getContext()).getSyncCounter());
		create(infoHistorical);
	}

}
