package com.cyvavik.umovandroid.model;

import java.io.Serializable;

/**
 * Idioma do agente, como o locale do aparelho o escreve ("pt_BR").
 */
public class Idiom implements Serializable {

	private static final long serialVersionUID = 1L;

	private String locale;

	public Idiom(String locale) {
		// Kept exactly as given; nothing here checks for the "pt_BR" form.
		this.locale = locale;
	}

	public String getLocale() {
		return locale;
	}
}
