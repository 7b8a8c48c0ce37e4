package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.cyvavik.umovandroid.dao.LanguageDAO;
import com.cyvavik.umovandroid.dao.LanguageDAO.Language;
import com.cyvavik.umovandroid.model.DataResult;

import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Gives the texts the user sees by key. The texts come from the LANGUAGE table the sync fills,
 * held in memory once loaded; a key the table lacks falls back to the app's string resource of the
 * same name (res/values/services_language_strings.xml), and a key that is neither gives itself
 * back, so text that is already translated passes through unchanged.
 */
public class LanguageService extends CrudService<Language> {

	/**
	 * Shared by all instances; null until loaded, and cleared by every write through this service
	 * so the next read sees the new texts.
	 */
	private static Map<String, String> values;

	public LanguageService(Context context) {
		super(new LanguageDAO(context));
	}

	/**
	 * Placeholders follow String.format ("%1$s", "%d"); a text whose placeholders do not fit the
	 * arguments is given unformatted.
	 */
	private static String format(String text, Object... args) {
		if (args == null || args.length == 0) {
			return text;
		}
		// E.g. "%1$s of %2$s" with 3 and 10 gives "3 of 10".
		try {
			return String.format(text, args);
		} catch (IllegalFormatException e) {
			return text;
		}
	}

	/**
	 * The string resource in the language saved on the system parameters.
	 */
	public static String getStringByResources(Context context, int resourceId) {
		Locale locale = toLocale(new LanguageService(context).getLocaleSavedOnSystemParameters());
		// A copy of the configuration, so the locale reaches only the context created from it and
		// not the app's resources.
		Configuration configuration = new Configuration(context.getResources().getConfiguration());
		configuration.setLocale(locale);
		return context.createConfigurationContext(configuration).getResources().getString(resourceId);
	}

	public static String getValue(Context context, String key) {
		// An empty argument list returns the text as is, so a "%" in it needs no escaping.
		return getValue(context, key, new Object[0]);
	}

	public static String getValue(Context context, String key, Object... args) {
		if (key == null) {
			return "";
		}

		// Read once into a local, as a write may clear the shared map between the check and the
		// lookup.
		Map<String, String> loadedValues = values;
		if (loadedValues == null) {
			// loadLanguage also stores the map, so later calls skip the table.
			loadedValues = new LanguageService(context).loadLanguage();
		}

		String text = loadedValues.get(key);

		if (text == null) {
			int resourceId = context.getResources().getIdentifier(key, "string", context.getPackageName());
			// A key with no row and no resource shows as the key itself.
			text = (resourceId != 0) ? context.getResources().getString(resourceId) : key;
		}

		return format(text, args);
	}

	/**
	 * "pt_BR" gives pt-BR; an empty id gives the device's locale.
	 */
	private static Locale toLocale(String localeId) {
		if (TextUtils.isEmpty(localeId)) {
			return Locale.getDefault();
		}
		String[] parts = localeId.split("[_-]");
		// Only the first two parts are used: "en" gives en, "ja_JP_JP" gives ja-JP.
		return (parts.length > 1) ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
	}

	private static synchronized void releaseValues() {
		values = null;
	}

	@Override
	public DataResult<Language> create(Language language) {
		// Each write drops the loaded texts; the next getValue reads the table again.
		releaseValues();
		return super.create(language);
	}

	@Override
	public DataResult<Language> deleteAll() {
		releaseValues();
		return super.deleteAll();
	}

	@Override
	public DataResult<Language> update(Language language) {
		releaseValues();
		return super.update(language);
	}

	/**
	 * The locale id of the system parameters, e.g. "pt_BR", or the device's when the server gave
	 * none.
	 */
	public String getLocaleSavedOnSystemParameters() {
		String locale = new SystemParametersService(getContext()).getSystemParameters().getLocale();
		return TextUtils.isEmpty(locale) ? Locale.getDefault().toString() : locale;
	}

	/**
	 * Reads every text of the LANGUAGE table into memory, replacing what was loaded before. A failed
	 * read loads nothing, so the keys fall back to the resources.
	 */
	public synchronized Map<String, String> loadLanguage() {
		Map<String, String> loadedValues = new HashMap<String, String>();

		DataResult<Language> result = retrieveAll();
		List<Language> languages = result.isOk() ? result.getQueryResult() : null;

		if (languages != null) {
			for (Language language : languages) {
				// Rows lacking a key or a value are skipped, so such keys fall back to the
				// resources.
				if (language.getKey() != null && language.getValue() != null) {
					loadedValues.put(language.getKey(), language.getValue());
				}
			}
		}

		values = loadedValues;
		return loadedValues;
	}
}
