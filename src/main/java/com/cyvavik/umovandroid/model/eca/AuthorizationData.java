package com.cyvavik.umovandroid.model.eca;

/**
 * Credenciais do servidor remoto de um conector, lidas do JSON authenticationData
 * {"url", "user", "password"}.
 */
public class AuthorizationData {

	/**
	 * There are no setters, so only JSON binding fills these fields and their names must match the
	 * keys.
	 */
	private String url;
	private String user;
	private String password;

	public String getUrl() {
		return url;
	}

	public String getUser() {
		return user;
	}

	public String getPassword() {
		return password;
	}
}
