/*
 * Holds the login screen's options as a plain bean: two default text values and a set of on/off
 * switches. It reads no file itself; whatever loads the settings fills it through the setters. A
 * fresh object has null strings and every switch off. The boolean getters use the get prefix,
 * except the last one, which uses is.
 */
package com.cyvavik.umovandroid.model;

/**
 * Opcoes da tela de login, lidas do settings.properties.
 */
public class LoginSettings {

	/**
	 * Null until set, unlike the empty-string defaults used in the entity classes.
	 */
	private String defaultEnvironmentValue;
	private String defaultPasswordValue;
	/**
	 * Each switch starts false, so an option stays off unless the loader turns it on.
	 */
	private boolean canDoLoginAsVisitor;
	private boolean showForgotPassword;
	private boolean authenticationByFacebook;
	/**
	 * SMS second step for a normal login; a separate switch below covers the NFC case, and one
	 * does not imply the other here.
	 */
	private boolean twoStepsSMSAuthentication;
	private boolean twoStepsSMSAuthenticationWhenUsingNFC;
	private boolean notShowLoginScreen;
	/**
	 * Only a switch stored here; this class reads no tag.
	 */
	private boolean readLoginDataFromNFC;
	/** Set at run time when another app opened this one with a user and workspace. */
	private boolean thereAreLoginDataFromAnotherApp;

	public String getDefaultEnvironmentValue() {
		return defaultEnvironmentValue;
	}

	public void setDefaultEnvironmentValue(String defaultEnvironmentValue) {
		this.defaultEnvironmentValue = defaultEnvironmentValue;
	}

	public String getDefaultPasswordValue() {
		return defaultPasswordValue;
	}

	public void setDefaultPasswordValue(String defaultPasswordValue) {
		this.defaultPasswordValue = defaultPasswordValue;
	}

	public boolean getCanDoLoginAsVisitor() {
		return canDoLoginAsVisitor;
	}

	public void setCanDoLoginAsVisitor(boolean canDoLoginAsVisitor) {
		this.canDoLoginAsVisitor = canDoLoginAsVisitor;
	}

	public boolean getShowForgotPassword() {
		return showForgotPassword;
	}

	public void setShowForgotPassword(boolean showForgotPassword) {
		this.showForgotPassword = showForgotPassword;
	}

	public boolean getAuthenticationByFacebook() {
		return authenticationByFacebook;
	}

	public void setAuthenticationByFacebook(boolean authenticationByFacebook) {
		this.authenticationByFacebook = authenticationByFacebook;
	}

	public boolean getTwoStepsSMSAuthentication() {
		return twoStepsSMSAuthentication;
	}

	public void setTwoStepsSMSAuthentication(boolean twoStepsSMSAuthentication) {
		this.twoStepsSMSAuthentication = twoStepsSMSAuthentication;
	}

	public boolean getTwoStepsSMSAuthenticationWhenUsingNFC() {
		return twoStepsSMSAuthenticationWhenUsingNFC;
	}

	public void setTwoStepsSMSAuthenticationWhenUsingNFC(boolean twoStepsSMSAuthenticationWhenUsingNFC) {
		this.twoStepsSMSAuthenticationWhenUsingNFC = twoStepsSMSAuthenticationWhenUsingNFC;
	}

	public boolean getNotShowLoginScreen() {
		return notShowLoginScreen;
	}

	public void setNotShowLoginScreen(boolean notShowLoginScreen) {
		this.notShowLoginScreen = notShowLoginScreen;
	}

	public boolean getReadLoginDataFromNFC() {
		return readLoginDataFromNFC;
	}

	public void setReadLoginDataFromNFC(boolean readLoginDataFromNFC) {
		this.readLoginDataFromNFC = readLoginDataFromNFC;
	}

	/**
	 * The only boolean getter here with the is prefix, which matters when calling it by name.
	 */
	public boolean isThereAreLoginDataFromAnotherApp() {
		return thereAreLoginDataFromAnotherApp;
	}

	/**
	 * Independent of readLoginDataFromNFC; both can be true at once.
	 */
	public void setThereAreLoginDataFromAnotherApp(boolean thereAreLoginDataFromAnotherApp) {
		this.thereAreLoginDataFromAnotherApp = thereAreLoginDataFromAnotherApp;
	}
}
