package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.text.TextUtils;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.dao.SystemParametersDAO;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Login;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.settingsproperties.SettingsProperties;
import com.cyvavik.umovandroid.util.UMovUtils;

import java.util.Date;
import java.util.List;

/**
 * Gives the parameters the server delivers on sync, kept in memory once read. Before the first
 * sync there is no stored row, and the parameters come from settings.properties: the server
 * address the first sync goes to.
 */
public class SystemParametersService extends CrudService<SystemParameters> {

	/**
	 * Shared by all instances until releaseInstanceSystemParameters clears it.
	 */
	private static SystemParameters systemParametersInstance;

	/**
	 * Field initializers run after the super constructor, so getDAO already holds the
	 * SystemParametersDAO.
	 */
	private SystemParametersDAO systemParametersDAO = (SystemParametersDAO) getDAO();

	public SystemParametersService(Context context) {
		super(new SystemParametersDAO(context));
	}

	/**
	 * Drops the cached parameters, so the next getSystemParameters reads them again.
	 */
	public static synchronized void releaseInstanceSystemParameters() {
		systemParametersInstance = null;
	}

	/**
	 * The parameters a device has before it ever synced: the server address, port, path and
	 * protocol of settings.properties in the first of the three address slots.
	 */
	private SystemParameters createSystemParametersFromSettings() {
		SettingsProperties settingsProperties = new SettingsPropertiesService(getContext()).getSettingsProperties();

		SystemParameters systemParameters = new SystemParameters();
		systemParameters.setUrl1(settingsProperties.getIp());
		systemParameters.setPort1(settingsProperties.getPort());
		systemParameters.setComplement1(settingsProperties.getComplement());
		systemParameters.setSecureConnection(settingsProperties.isSecureConnection());
		// Index 1 points at the slot filled above.
		systemParameters.setCurrentUrlIndex(1);

		return systemParameters;
	}

	public void clearLogo1() {
		systemParametersDAO.clearOldLogo("logo1");
	}

	public void clearLogo2() {
		systemParametersDAO.clearOldLogo("logo2");
	}

	/**
	 * The logo bytes of the old structure, kept in the database before logos went to the file
	 * system; null when there is none.
	 */
	public byte[] getOldLogo1() {
		return systemParametersDAO.retrieveOldLogo("logo1");
	}

	public byte[] getOldLogo2() {
		return systemParametersDAO.retrieveOldLogo("logo2");
	}

	/**
	 * Icon of the barcode scanner button on the search bars; search mode 0 is the item search and 1
	 * the task search, and both show the same scanner icon. Whether the button is used at all comes
	 * from each search's own scanner mode.
	 */
	public int getResourceIDDefaultBarcodeScanner(int searchMode) {
		return R.drawable.icon_barcode_gray;
	}

	/**
	 * The stored row, read once and then kept in memory. With no row yet, the parameters come from
	 * settings.properties and are not stored: the first sync stores the server's.
	 */
	public synchronized SystemParameters getSystemParameters() {
		if (systemParametersInstance == null) {
			DataResult<SystemParameters> result = retrieveAll();
			// A failed read is treated like an empty table. The settings.properties parameters are
			// then cached until releaseInstanceSystemParameters or update replaces them.
			List<SystemParameters> stored = result.isOk() ? result.getQueryResult() : null;
			// Only the first row is used.
			systemParametersInstance = (stored == null || stored.isEmpty()) ? createSystemParametersFromSettings() : stored.get(0);
		}
		return systemParametersInstance;
	}

	/**
	 * The web router shows when the server gives its address and allows at least one way of
	 * routing.
	 */
	public boolean mustShowWebRouter() {
		SystemParameters systemParameters = getSystemParameters();
		// isEmpty counts both null and "" as no address.
		return !TextUtils.isEmpty(systemParameters.getWebRouterUrl())
				&& (systemParameters.isAllowsManualRouting() || systemParameters.isAllowsGoogleRouting());
	}

	/**
	 * True when the parameters ask for a sync on the first operation of each day and the device
	 * has not synced today. A first login syncs anyway, so it never needs this.
	 */
	public boolean mustSyncOnFirstDayOperation(Login login) {
		if (!getSystemParameters().isMustSyncOnFirstDayOperation()) {
			return false;
		}

		// A null login counts as not a first login.
		if (login != null && login.isFirstLogin()) {
			return false;
		}

		String lastSyncDateAndTime = new MobileParametersService(getContext()).getMobileParameters().getLastSyncDateAndTime();

		// No recorded sync means the device never synced, so one is due.
		if (TextUtils.isEmpty(lastSyncDateAndTime)) {
			return true;
		}

		Date lastSync = new DateFormatter().convertStringInternalFormatToDateAndTime(lastSyncDateAndTime);
		// A date that cannot be parsed counts as not today, so the sync is asked for.
		return lastSync == null || !new UMovUtils(getContext()).isToday(lastSync);
	}

	/**
	 * Writes the row (creating it when there is none yet) and keeps the given object as the cached
	 * one.
	 */
	@Override
	public synchronized DataResult<SystemParameters> update(SystemParameters systemParameters) {
		// While no row exists, as when the settings.properties parameters are in use, the row is
		// created rather than updated.
		DataResult<SystemParameters> result = (getRecordsCount() == 0) ? create(systemParameters) : super.update(systemParameters);
		// The cache takes the given object whatever the write's result, so readers see it at once.
		systemParametersInstance = systemParameters;
		return result;
	}
}
