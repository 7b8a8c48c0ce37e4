/*
 * Holds the account, contact, address, location and free fields of the logged-in agent as plain
 * values behind getters and setters, with no checks between them. The login text carries both user
 * and workspace, joined by the last dot. getLoginAndWorkspace splits it on each call and
 * getWorkspace takes the second part, so nothing derived is cached. A two-argument setLogin sets
 * login and password together. clone gives a field-by-field copy that shares referenced objects
 * with the original.
 */
package com.cyvavik.umovandroid.model;

import com.cyvavik.umovandroid.type.LoginType;
import com.cyvavik.umovandroid.type.PasswordValidation;

/**
 * Agente (usuario) logado no aparelho. O login guarda usuario e ambiente (workspace) juntos,
 * "usuario.ambiente": o ambiente e o que vem depois do ultimo ponto.
 */
public class Agent extends BaseEntity implements Cloneable {

	/**
	 * Fixed at 1, so serialized agents still read back after fields are added; changing a field's
	 * type would break that.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Both ids are 0 until set.
	 */
	private long centralId;
	private long centralClientId;
	/**
	 * User and workspace joined by the last dot, for example "field.team.ws"; see
	 * getLoginAndWorkspace.
	 */
	private String login;
	/**
	 * Set either alone or together with login through the two-argument setLogin.
	 */
	private String password;
	private String token;
	private String jwtToken;
	/**
	 * Null until set; nothing here derives it from loginMode or the other way round.
	 */
	private LoginType loginType;
	/** Modo de login antigo (1 era Facebook), trocado por loginType. */
	private int loginMode;
	/**
	 * Flags such as visitor and memorizePassword default to false until set.
	 */
	private boolean visitor;
	private boolean memorizePassword;
	/**
	 * Null until set; nothing here checks it against password.
	 */
	private PasswordValidation passwordValidation;
	private String name;
	private String email;
	private String alternativeIdentifier;
	private String appVersion;
	private String urlImageAgent;
	/**
	 * Cellphone parts and landline parts are kept as separate texts; nothing here joins them into
	 * one number.
	 */
	private String cellphoneIDD;
	private String cellphoneDDD;
	private String cellphone;
	private String idd;
	private String ddd;
	private String phone;
	private String enterprise;
	private boolean mobileUser;
	private boolean biUser;
	private boolean centerwebUser;
	private String centerwebUserRole;
	/**
	 * clone copies this reference, so the original and the copy share one Idiom object.
	 */
	private Idiom idiom;
	private boolean activeToWork;
	/**
	 * Date and hour are kept as separate texts, with no format enforced here.
	 */
	private String lastDateSituation;
	private String lastHourSituation;
	private String streetType;
	private String street;
	private String streetNumber;
	private String neighborhood;
	private String city;
	/**
	 * Coordinates, like the captured latitude and longitude below, are held as text and never
	 * parsed in this class.
	 */
	private String addressGeocoordinate;
	private String addressComplement;
	private String zipCode;
	private String state;
	private String country;
	/**
	 * Plain int, 0 until set; no values are defined in this class.
	 */
	private int currentWorkingJourneyStatus;
	private String lastCapturedLatitude;
	private String lastCapturedLongitude;
	/**
	 * Kept as text and not tied here to the latitude and longitude above; each is set on its own.
	 */
	private String lastDateAndTimeGeocoordinatesCapture;
	/**
	 * Ten free text slots with no meaning of their own in this class; each has its own getter and
	 * setter.
	 */
	private String customField1;
	private String customField2;
	private String customField3;
	private String customField4;
	private String customField5;
	private String customField6;
	private String customField7;
	private String customField8;
	private String customField9;
	private String customField10;

	/**
	 * The getters and setters below store and return values as given, with no checks or copies.
	 */
	public long getCentralId() {
		return centralId;
	}

	public void setCentralId(long centralId) {
		this.centralId = centralId;
	}

	public long getCentralClientId() {
		return centralClientId;
	}

	public void setCentralClientId(long centralClientId) {
		this.centralClientId = centralClientId;
	}

	/**
	 * Returns the stored password text, as set by either setPassword or the two-argument setLogin.
	 */
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getJwtToken() {
		return jwtToken;
	}

	public void setJwtToken(String jwtToken) {
		this.jwtToken = jwtToken;
	}

	public LoginType getLoginType() {
		return loginType;
	}

	public void setLoginType(LoginType loginType) {
		this.loginType = loginType;
	}

	public int getLoginMode() {
		return loginMode;
	}

	public void setLoginMode(int loginMode) {
		this.loginMode = loginMode;
	}

	public boolean isVisitor() {
		return visitor;
	}

	public void setVisitor(boolean visitor) {
		this.visitor = visitor;
	}

	public boolean isMemorizePassword() {
		return memorizePassword;
	}

	public void setMemorizePassword(boolean memorizePassword) {
		this.memorizePassword = memorizePassword;
	}

	public PasswordValidation getPasswordValidation() {
		return passwordValidation;
	}

	public void setPasswordValidation(PasswordValidation passwordValidation) {
		this.passwordValidation = passwordValidation;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getAlternativeIdentifier() {
		return alternativeIdentifier;
	}

	public void setAlternativeIdentifier(String alternativeIdentifier) {
		this.alternativeIdentifier = alternativeIdentifier;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getUrlImageAgent() {
		return urlImageAgent;
	}

	public void setUrlImageAgent(String urlImageAgent) {
		this.urlImageAgent = urlImageAgent;
	}

	public String getCellphoneIDD() {
		return cellphoneIDD;
	}

	public void setCellphoneIDD(String cellphoneIDD) {
		this.cellphoneIDD = cellphoneIDD;
	}

	public String getCellphoneDDD() {
		return cellphoneDDD;
	}

	public void setCellphoneDDD(String cellphoneDDD) {
		this.cellphoneDDD = cellphoneDDD;
	}

	public String getCellphone() {
		return cellphone;
	}

	public void setCellphone(String cellphone) {
		this.cellphone = cellphone;
	}

	public String getIdd() {
		return idd;
	}

	public void setIdd(String idd) {
		this.idd = idd;
	}

	public String getDdd() {
		return ddd;
	}

	public void setDdd(String ddd) {
		this.ddd = ddd;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEnterprise() {
		return enterprise;
	}

	public void setEnterprise(String enterprise) {
		this.enterprise = enterprise;
	}

	public boolean isMobileUser() {
		return mobileUser;
	}

	public void setMobileUser(boolean mobileUser) {
		this.mobileUser = mobileUser;
	}

	public boolean isBiUser() {
		return biUser;
	}

	public void setBiUser(boolean biUser) {
		this.biUser = biUser;
	}

	public boolean isCenterwebUser() {
		return centerwebUser;
	}

	public void setCenterwebUser(boolean centerwebUser) {
		this.centerwebUser = centerwebUser;
	}

	public String getCenterwebUserRole() {
		return centerwebUserRole;
	}

	public void setCenterwebUserRole(String centerwebUserRole) {
		this.centerwebUserRole = centerwebUserRole;
	}

	public Idiom getIdiom() {
		return idiom;
	}

	public void setIdiom(Idiom idiom) {
		this.idiom = idiom;
	}

	public boolean isActiveToWork() {
		return activeToWork;
	}

	public void setActiveToWork(boolean activeToWork) {
		this.activeToWork = activeToWork;
	}

	public String getLastDateSituation() {
		return lastDateSituation;
	}

	public void setLastDateSituation(String lastDateSituation) {
		this.lastDateSituation = lastDateSituation;
	}

	public String getLastHourSituation() {
		return lastHourSituation;
	}

	public void setLastHourSituation(String lastHourSituation) {
		this.lastHourSituation = lastHourSituation;
	}

	public String getStreetType() {
		return streetType;
	}

	public void setStreetType(String streetType) {
		this.streetType = streetType;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getStreetNumber() {
		return streetNumber;
	}

	public void setStreetNumber(String streetNumber) {
		this.streetNumber = streetNumber;
	}

	public String getNeighborhood() {
		return neighborhood;
	}

	public void setNeighborhood(String neighborhood) {
		this.neighborhood = neighborhood;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAddressGeocoordinate() {
		return addressGeocoordinate;
	}

	public void setAddressGeocoordinate(String addressGeocoordinate) {
		this.addressGeocoordinate = addressGeocoordinate;
	}

	public String getAddressComplement() {
		return addressComplement;
	}

	public void setAddressComplement(String addressComplement) {
		this.addressComplement = addressComplement;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public int getCurrentWorkingJourneyStatus() {
		return currentWorkingJourneyStatus;
	}

	public void setCurrentWorkingJourneyStatus(int currentWorkingJourneyStatus) {
		this.currentWorkingJourneyStatus = currentWorkingJourneyStatus;
	}

	public String getLastCapturedLatitude() {
		return lastCapturedLatitude;
	}

	public void setLastCapturedLatitude(String lastCapturedLatitude) {
		this.lastCapturedLatitude = lastCapturedLatitude;
	}

	public String getLastCapturedLongitude() {
		return lastCapturedLongitude;
	}

	public void setLastCapturedLongitude(String lastCapturedLongitude) {
		this.lastCapturedLongitude = lastCapturedLongitude;
	}

	public String getLastDateAndTimeGeocoordinatesCapture() {
		return lastDateAndTimeGeocoordinatesCapture;
	}

	public void setLastDateAndTimeGeocoordinatesCapture(String lastDateAndTimeGeocoordinatesCapture) {
		this.lastDateAndTimeGeocoordinatesCapture = lastDateAndTimeGeocoordinatesCapture;
	}

	public String getCustomField1() {
		return customField1;
	}

	public void setCustomField1(String customField1) {
		this.customField1 = customField1;
	}

	public String getCustomField2() {
		return customField2;
	}

	public void setCustomField2(String customField2) {
		this.customField2 = customField2;
	}

	public String getCustomField3() {
		return customField3;
	}

	public void setCustomField3(String customField3) {
		this.customField3 = customField3;
	}

	public String getCustomField4() {
		return customField4;
	}

	public void setCustomField4(String customField4) {
		this.customField4 = customField4;
	}

	public String getCustomField5() {
		return customField5;
	}

	public void setCustomField5(String customField5) {
		this.customField5 = customField5;
	}

	public String getCustomField6() {
		return customField6;
	}

	public void setCustomField6(String customField6) {
		this.customField6 = customField6;
	}

	public String getCustomField7() {
		return customField7;
	}

	public void setCustomField7(String customField7) {
		this.customField7 = customField7;
	}

	public String getCustomField8() {
		return customField8;
	}

	public void setCustomField8(String customField8) {
		this.customField8 = customField8;
	}

	public String getCustomField9() {
		return customField9;
	}

	public void setCustomField9(String customField9) {
		this.customField9 = customField9;
	}

	public String getCustomField10() {
		return customField10;
	}

	public void setCustomField10(String customField10) {
		this.customField10 = customField10;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	/**
	 * Sets login and password together, as the server sends them.
	 */
	public void setLogin(String login, String password) {
		// Both fields are replaced even when either argument is null.
		this.login = login;
		this.password = password;
	}

	/**
	 * @return the user at index 0 and the workspace at index 1; a login without a dot has an empty
	 * workspace and a null login gives two empty texts
	 */
	public String[] getLoginAndWorkspace() {
		// A null login is read as empty, so the split below never throws and returns ["", ""].
		String value = login == null ? "" : login;
		// The split uses the last dot, so dots inside the user part stay there.
		int separator = value.lastIndexOf('.');
		if (separator < 0) {
			// With no dot, the whole text is the user and the workspace is empty; for example,
			// "admin" gives ["admin", ""].
			return new String[] { value, "" };
		}
		// For example, "field.team.ws" has its last dot at index 10, giving ["field.team", "ws"].
		// A trailing dot, as in "user.", gives an empty workspace, and a leading one, as in ".ws",
		// gives an empty user.
		return new String[] { value.substring(0, separator), value.substring(separator + 1) };
	}

	public String getWorkspace() {
		// Splits the login again on each call, so it always follows the current login.
		return getLoginAndWorkspace()[1];
	}

	@Override
	public Agent clone() throws CloneNotSupportedException {
		// Object.clone copies every field as is, so texts, enums and idiom are shared by
		// reference. The exception cannot come from this call, since Agent implements Cloneable
		// and BaseEntity does not override clone.
		return (Agent) super.clone();
	}
}
