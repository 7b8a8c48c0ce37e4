/*
 * Holds the sign-up screen settings: one FieldSettingsForProperties per input (user, login,
 * password, confirmPassword, email, idd, ddd, phone), a third-party sign-up address and several
 * flags. Each field object is created with the instance, so a getter returns null only after null
 * has been stored. Each field setting starts visible, not mandatory, with empty help text, and the
 * flags start false, so an instance nobody configured shows every input as optional.
 */
package com.cyvavik.umovandroid.model.settingsproperties;

/**
 * Configuracao da tela de cadastro (sign up) e dos seus campos.
 */
public class SignUpSettings {

	/**
	 * Each input gets its own instance; sharing one object between two inputs would make a change
	 * to one show in both.
	 */
	private FieldSettingsForProperties user = new FieldSettingsForProperties();
	private FieldSettingsForProperties login = new FieldSettingsForProperties();
	private FieldSettingsForProperties password = new FieldSettingsForProperties();
	private FieldSettingsForProperties confirmPassword = new FieldSettingsForProperties();
	private FieldSettingsForProperties email = new FieldSettingsForProperties();
	private FieldSettingsForProperties idd = new FieldSettingsForProperties();
	private FieldSettingsForProperties ddd = new FieldSettingsForProperties();
	private FieldSettingsForProperties phone = new FieldSettingsForProperties();
	/**
	 * Empty string rather than null by default, so callers can test for emptiness without a null
	 * check.
	 */
	private String thirdPartySignUpURL = "";
	/**
	 * These boolean flags default to false until a setter turns them on.
	 */
	private boolean showExtraDataSignup;
	private boolean hideEnvironmentField;
	private boolean useEmailAsLoginAndAlternativeIdentifierOnSignUp;
	private boolean saveLoginOnAlternativeIdentifier;
	private boolean memorizeUserPasswordOnSignUpApiRequest;

	public FieldSettingsForProperties getUser() {
		return user;
	}

	/**
	 * Setters replace the whole settings object and keep the caller's instance by reference, so
	 * later edits to it show here.
	 */
	public void setUser(FieldSettingsForProperties user) {
		this.user = user;
	}

	public FieldSettingsForProperties getLogin() {
		return login;
	}

	public void setLogin(FieldSettingsForProperties login) {
		this.login = login;
	}

	public FieldSettingsForProperties getPassword() {
		return password;
	}

	public void setPassword(FieldSettingsForProperties password) {
		this.password = password;
	}

	public FieldSettingsForProperties getConfirmPassword() {
		return confirmPassword;
	}

	public void setConfirmPassword(FieldSettingsForProperties confirmPassword) {
		this.confirmPassword = confirmPassword;
	}

	public FieldSettingsForProperties getEmail() {
		return email;
	}

	public void setEmail(FieldSettingsForProperties email) {
		this.email = email;
	}

	public FieldSettingsForProperties getIdd() {
		return idd;
	}

	public void setIdd(FieldSettingsForProperties idd) {
		this.idd = idd;
	}

	public FieldSettingsForProperties getDdd() {
		return ddd;
	}

	public void setDdd(FieldSettingsForProperties ddd) {
		this.ddd = ddd;
	}

	public FieldSettingsForProperties getPhone() {
		return phone;
	}

	public void setPhone(FieldSettingsForProperties phone) {
		this.phone = phone;
	}

	public String getThirdPartySignUpURL() {
		return thirdPartySignUpURL;
	}

	public void setThirdPartySignUpURL(String thirdPartySignUpURL) {
		this.thirdPartySignUpURL = thirdPartySignUpURL;
	}

	public boolean isShowExtraDataSignup() {
		return showExtraDataSignup;
	}

	public void setShowExtraDataSignup(boolean showExtraDataSignup) {
		this.showExtraDataSignup = showExtraDataSignup;
	}

	public boolean isHideEnvironmentField() {
		return hideEnvironmentField;
	}

	public void setHideEnvironmentField(boolean hideEnvironmentField) {
		this.hideEnvironmentField = hideEnvironmentField;
	}

	public boolean isUseEmailAsLoginAndAlternativeIdentifierOnSignUp() {
		return useEmailAsLoginAndAlternativeIdentifierOnSignUp;
	}

	public void setUseEmailAsLoginAndAlternativeIdentifierOnSignUp(boolean useEmailAsLoginAndAlternativeIdentifierOnSignUp) {
		this.useEmailAsLoginAndAlternativeIdentifierOnSignUp = useEmailAsLoginAndAlternativeIdentifierOnSignUp;
	}

	/**
	 * Only stored here; how this flag combines with
	 * useEmailAsLoginAndAlternativeIdentifierOnSignUp is decided by whoever reads both.
	 */
	public boolean isSaveLoginOnAlternativeIdentifier() {
		return saveLoginOnAlternativeIdentifier;
	}

	public void setSaveLoginOnAlternativeIdentifier(boolean saveLoginOnAlternativeIdentifier) {
		this.saveLoginOnAlternativeIdentifier = saveLoginOnAlternativeIdentifier;
	}

	public boolean isMemorizeUserPasswordOnSignUpApiRequest() {
		return memorizeUserPasswordOnSignUpApiRequest;
	}

	/**
	 * Only stored and returned; nothing in this class acts on any of the flags.
	 */
	public void setMemorizeUserPasswordOnSignUpApiRequest(boolean memorizeUserPasswordOnSignUpApiRequest) {
		this.memorizeUserPasswordOnSignUpApiRequest = memorizeUserPasswordOnSignUpApiRequest;
	}
}
