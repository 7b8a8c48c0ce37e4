package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.provider.Settings;

import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.model.SyncHeader;
import com.cyvavik.umovandroid.model.settingsproperties.SettingsProperties;

import java.util.Date;

/**
 * Builds the header of a sync: who syncs (the current agent), from which device and build, with
 * which counters and what is asked of the server.
 */
public class SyncHeaderService extends Service {

	public SyncHeaderService(Context context) {
		super(context);
	}

	/**
	 * A header with the current agent's token.
	 */
	public SyncHeader createHeader(int stat, boolean syncMustSendData) {
		// This reads the current agent once here and again in the overload; both reads must give
		// the same agent.
		return createHeader(stat, new AgentService(getContext()).getCurrentAgent().getToken(), syncMustSendData);
	}

	/**
	 * stat is the kind of sync (0 first login, 4 after an activity, 23 and 24 in the background,
	 * ...); syncMustSendData asks the server to send the whole data set rather than only what
	 * changed.
	 */
	public SyncHeader createHeader(int stat, String token, boolean syncMustSendData) {
		Agent agent = new AgentService(getContext()).getCurrentAgent();
		SettingsProperties settingsProperties = new SettingsPropertiesService(getContext()).getSettingsProperties();
		SyncCounterAndVerbasService syncCounterAndVerbasService = SyncCounterAndVerbasService.getInstance(getContext());

		SyncHeader syncHeader = new SyncHeader();
		syncHeader.setStat(stat);
		// A missing login or password goes as an empty string, never null.
		syncHeader.setLogin(agent.getLogin() == null ? "" : agent.getLogin());
		syncHeader.setPassword(agent.getPassword() == null ? "" : agent.getPassword());
		// The token goes as given and may be null.
		syncHeader.setSsoToken(token);
		syncHeader.setDateAndTime(new DateFormatter().convertDateAndTimeToStringInternalFormat(new Date()));
		syncHeader.setDeviceId(getDeviceId());
		// The counter and verbas are read as they stand now; nothing here increments them.
		syncHeader.setSyncCounter(syncCounterAndVerbasService.getSyncCounter());
		syncHeader.setVerbas(syncCounterAndVerbasService.getVerbas());
		syncHeader.setDataCompressionEnable(new SystemParametersService(getContext()).getSystemParameters().isDataCompressionEnable());
		syncHeader.setCompilationName(settingsProperties.getCompilation());
		syncHeader.setPartnerId(settingsProperties.getPartnerId());
		syncHeader.setBatteryLevel(getBatteryLevel());
		syncHeader.setSyncMustSendData(syncMustSendData);

		return syncHeader;
	}

	/**
	 * Battery charge in percent; 0 when the device does not tell it.
	 */
	private int getBatteryLevel() {
		// With a null receiver, registerReceiver registers nothing and only returns the last
		// sticky battery intent, or null.
		Intent batteryStatus = getContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

		if (batteryStatus == null) {
			return 0;
		}

		int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

		// A missing extra or a scale of 0 gives 0. Otherwise integer percent, truncated: level 45
		// on scale 50 gives 90, level 1 on scale 3 gives 33.
		return (level < 0 || scale <= 0) ? 0 : (level * 100) / scale;
	}

	private String getDeviceId() {
		String deviceId = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		// ANDROID_ID can be null; the header then carries an empty string.
		return deviceId == null ? "" : deviceId;
	}
}
