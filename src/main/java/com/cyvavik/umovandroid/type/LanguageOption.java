package com.cyvavik.umovandroid.type;

/**
 * Languages the user can choose in the settings. The index is the position in the settings list,
 * the label a LanguageService key, the locale id the form the system parameters keep ("pt_BR").
 */
public enum LanguageOption {
	/**
	 * Indexes must equal the positions 0 to 2 of the settings list.
	 */
	ENGLISH(0, "settings.language.english", "en_US"),
	PORTUGUESE(1, "settings.language.portuguese", "pt_BR"),
	SPANISH(2, "settings.language.spanish", "es_ES");

	private int index;

	private String label;

	private String localeId;

	LanguageOption(int index, String label, String localeId) {
		this.index = index;
		this.label = label;
		this.localeId = localeId;
	}

	public int getIndex() {
		return index;
	}

	public String getLabel() {
		return label;
	}

	public String getLocaleId() {
		return localeId;
	}

	/**
	 * An index out of the list gives PORTUGUESE.
	 */
	public static LanguageOption getOptionByIndex(int index) {
		for (LanguageOption option : values()) {
			if (option.getIndex() == index)
				return option;
		}

		return PORTUGUESE;
	}

	/**
	 * Compares ignoring case; an unknown or null locale gives PORTUGUESE.
	 */
	public static LanguageOption getOptionByLocaleId(String localeId) {
		for (LanguageOption option : values()) {
			// equalsIgnoreCase(null) is false, so null falls through to PORTUGUESE. "PT_br"
			// matches PORTUGUESE. "pt-BR" with a hyphen matches nothing and also gives PORTUGUESE.
			if (option.getLocaleId().equalsIgnoreCase(localeId))
				return option;
		}

		return PORTUGUESE;
	}
}
