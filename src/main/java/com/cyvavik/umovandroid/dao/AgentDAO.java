/*
 * Converts the AGENT row to an Agent and back. It also offers two calls that read or overwrite
 * only the password column, without building an Agent. Enum values are kept as their constant
 * names. Boolean flags are kept as integers and read as true only when the value is 1. Every other
 * column goes in and comes out as text or a number, unchanged.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.type.LoginType;
import com.cyvavik.umovandroid.type.PasswordValidation;

/**
 * Maps the Agent of the AGENT table. The table holds the one agent of the app (AgentService reads
 * the first row), so the comparison criteria matches every row: an update rewrites the stored
 * agent and createOrUpdate creates it only while the table is empty. The login column keeps user
 * and workspace together, as the Agent splits them.
 */
public class AgentDAO extends DAO<Agent> {

	public AgentDAO(Context context) {
		super("AGENT", context);
	}

	/**
	 * The stored password of the agent, or null when there is no agent.
	 */
	public String retrievePassword() {
		// Stays null when the query returns no row.
		String password = null;
		// limit 1 reads at most one row, and only the password column is selected.
		Cursor cursor = getCursorFromSQL("select password from AGENT limit 1");

		// The null check covers the case where no cursor is returned, so the method then answers
		// null.
		if (cursor != null) {
			try {
				// moveToFirst is false on an empty table, which leaves password null.
				if (cursor.moveToFirst()) {
					password = cursor.getString(0);
				}
			} finally {
				// Closing in finally releases the cursor even when getString throws.
				closeCursor(cursor);
			}
		}

		return password;
	}

	/**
	 * Replaces the stored password by its encrypted form; nothing else of the agent changes.
	 */
	public void updatePasswordEncrypted(String passwordEncrypted) {
		// Only password is put in the values, so the update leaves every other column as it was.
		ContentValues values = new ContentValues();
		values.put("password", passwordEncrypted);
		// Like the compare criteria, this empty Criteria sets no condition, so every row of AGENT
		// gets the new password.
		update(values, new Criteria());
	}

	@Override
	protected Criteria getDefaultCriteriaToCompare(Agent agent) {
		return new Criteria();
	}

	@Override
	protected Agent readFromCursor(Cursor cursor) {
		// Each column is looked up by name. The column list here must stay in step with the one
		// written in setContentValuesToCreateOrUpdate, or a field will not survive the round trip.
		Agent agent = new Agent();
		agent.setCentralId(cursor.getLong(cursor.getColumnIndex("centralId")));
		agent.setCentralClientId(cursor.getLong(cursor.getColumnIndex("centralClientId")));
		agent.setLogin(cursor.getString(cursor.getColumnIndex("login")));
		agent.setPassword(cursor.getString(cursor.getColumnIndex("password")));
		agent.setToken(cursor.getString(cursor.getColumnIndex("token")));
		agent.setJwtToken(cursor.getString(cursor.getColumnIndex("jwtToken")));
		// Login type and password validation are stored by their constant names.
		String loginType = cursor.getString(cursor.getColumnIndex("loginType"));
		// A NULL column gives a null type. Stored text must equal a constant's name exactly, case
		// included, or valueOf throws IllegalArgumentException. For example, "password" would fail
		// where "PASSWORD" works.
		agent.setLoginType(loginType != null ? LoginType.valueOf(loginType) : null);
		agent.setLoginMode(cursor.getInt(cursor.getColumnIndex("loginMode")));
		// Only 1 reads as true; 0 and any other value read as false.
		agent.setVisitor(cursor.getInt(cursor.getColumnIndex("visitor")) == 1);
		agent.setMemorizePassword(cursor.getInt(cursor.getColumnIndex("memorizePassword")) == 1);
		String passwordValidation = cursor.getString(cursor.getColumnIndex("passwordValidation"));
		// Read the same way as loginType: null stays null, and unknown text throws.
		agent.setPasswordValidation(passwordValidation != null ? PasswordValidation.valueOf(passwordValidation) : null);
		agent.setName(cursor.getString(cursor.getColumnIndex("name")));
		agent.setEmail(cursor.getString(cursor.getColumnIndex("email")));
		agent.setAlternativeIdentifier(cursor.getString(cursor.getColumnIndex("alternativeIdentifier")));
		agent.setAppVersion(cursor.getString(cursor.getColumnIndex("appVersion")));
		agent.setUrlImageAgent(cursor.getString(cursor.getColumnIndex("urlImageAgent")));
		agent.setCellphoneIDD(cursor.getString(cursor.getColumnIndex("cellphoneIDD")));
		agent.setCellphoneDDD(cursor.getString(cursor.getColumnIndex("cellphoneDDD")));
		agent.setCellphone(cursor.getString(cursor.getColumnIndex("cellphone")));
		agent.setIdd(cursor.getString(cursor.getColumnIndex("idd")));
		agent.setDdd(cursor.getString(cursor.getColumnIndex("ddd")));
		agent.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
		// Read as a 1-or-not flag, like visitor.
		agent.setActiveToWork(cursor.getInt(cursor.getColumnIndex("activeToWork")) == 1);
		agent.setLastDateSituation(cursor.getString(cursor.getColumnIndex("lastDateSituation")));
		agent.setLastHourSituation(cursor.getString(cursor.getColumnIndex("lastHourSituation")));
		agent.setStreetType(cursor.getString(cursor.getColumnIndex("streetType")));
		agent.setStreet(cursor.getString(cursor.getColumnIndex("street")));
		agent.setStreetNumber(cursor.getString(cursor.getColumnIndex("streetNumber")));
		agent.setNeighborhood(cursor.getString(cursor.getColumnIndex("neighborhood")));
		agent.setCity(cursor.getString(cursor.getColumnIndex("city")));
		agent.setAddressGeocoordinate(cursor.getString(cursor.getColumnIndex("addressGeocoordinate")));
		agent.setAddressComplement(cursor.getString(cursor.getColumnIndex("addressComplement")));
		agent.setZipCode(cursor.getString(cursor.getColumnIndex("zipCode")));
		agent.setState(cursor.getString(cursor.getColumnIndex("state")));
		agent.setCountry(cursor.getString(cursor.getColumnIndex("country")));
		// Read with getInt, so a NULL here comes back as 0.
		agent.setCurrentWorkingJourneyStatus(cursor.getInt(cursor.getColumnIndex("currentWorkingJourneyStatus")));
		// Latitude, longitude and the capture time are kept as text and come back exactly as
		// stored, with no parsing.
		agent.setLastCapturedLatitude(cursor.getString(cursor.getColumnIndex("lastCapturedLatitude")));
		agent.setLastCapturedLongitude(cursor.getString(cursor.getColumnIndex("lastCapturedLongitude")));
		agent.setLastDateAndTimeGeocoordinatesCapture(cursor.getString(cursor.getColumnIndex("lastDateAndTimeGeocoordinatesCapture")));
		// The ten custom fields are free text, read as stored.
		agent.setCustomField1(cursor.getString(cursor.getColumnIndex("customField1")));
		agent.setCustomField2(cursor.getString(cursor.getColumnIndex("customField2")));
		agent.setCustomField3(cursor.getString(cursor.getColumnIndex("customField3")));
		agent.setCustomField4(cursor.getString(cursor.getColumnIndex("customField4")));
		agent.setCustomField5(cursor.getString(cursor.getColumnIndex("customField5")));
		agent.setCustomField6(cursor.getString(cursor.getColumnIndex("customField6")));
		agent.setCustomField7(cursor.getString(cursor.getColumnIndex("customField7")));
		agent.setCustomField8(cursor.getString(cursor.getColumnIndex("customField8")));
		agent.setCustomField9(cursor.getString(cursor.getColumnIndex("customField9")));
		agent.setCustomField10(cursor.getString(cursor.getColumnIndex("customField10")));
		return agent;
	}

	@Override
	protected void setContentValuesToCreateOrUpdate(Agent agent, ContentValues values) {
		// Values are keyed by column name, so the order of these puts does not matter. No row id
		// is written, so the row is found only through the compare criteria.
		values.put("centralId", agent.getCentralId());
		values.put("centralClientId", agent.getCentralClientId());
		values.put("login", agent.getLogin());
		values.put("password", agent.getPassword());
		values.put("token", agent.getToken());
		values.put("jwtToken", agent.getJwtToken());
		// name() is the same text that valueOf expects on reading. A null type is written as NULL,
		// so it reads back as null.
		values.put("loginType", agent.getLoginType() != null ? agent.getLoginType().name() : null);
		values.put("loginMode", agent.getLoginMode());
		// A Boolean put is stored by SQLite as 1 or 0, which is exactly what the == 1 checks in
		// readFromCursor expect.
		values.put("visitor", agent.isVisitor());
		values.put("memorizePassword", agent.isMemorizePassword());
		values.put("passwordValidation", agent.getPasswordValidation() != null ? agent.getPasswordValidation().name() : null);
		values.put("name", agent.getName());
		values.put("email", agent.getEmail());
		values.put("alternativeIdentifier", agent.getAlternativeIdentifier());
		values.put("appVersion", agent.getAppVersion());
		values.put("urlImageAgent", agent.getUrlImageAgent());
		values.put("cellphoneIDD", agent.getCellphoneIDD());
		values.put("cellphoneDDD", agent.getCellphoneDDD());
		values.put("cellphone", agent.getCellphone());
		values.put("idd", agent.getIdd());
		values.put("ddd", agent.getDdd());
		values.put("phone", agent.getPhone());
		values.put("activeToWork", agent.isActiveToWork());
		values.put("lastDateSituation", agent.getLastDateSituation());
		values.put("lastHourSituation", agent.getLastHourSituation());
		values.put("streetType", agent.getStreetType());
		values.put("street", agent.getStreet());
		values.put("streetNumber", agent.getStreetNumber());
		values.put("neighborhood", agent.getNeighborhood());
		values.put("city", agent.getCity());
		values.put("addressGeocoordinate", agent.getAddressGeocoordinate());
		values.put("addressComplement", agent.getAddressComplement());
		values.put("zipCode", agent.getZipCode());
		values.put("state", agent.getState());
		values.put("country", agent.getCountry());
		values.put("currentWorkingJourneyStatus", agent.getCurrentWorkingJourneyStatus());
		values.put("lastCapturedLatitude", agent.getLastCapturedLatitude());
		values.put("lastCapturedLongitude", agent.getLastCapturedLongitude());
		values.put("lastDateAndTimeGeocoordinatesCapture", agent.getLastDateAndTimeGeocoordinatesCapture());
		values.put("customField1", agent.getCustomField1());
		values.put("customField2", agent.getCustomField2());
		values.put("customField3", agent.getCustomField3());
		values.put("customField4", agent.getCustomField4());
		values.put("customField5", agent.getCustomField5());
		values.put("customField6", agent.getCustomField6());
		values.put("customField7", agent.getCustomField7());
		values.put("customField8", agent.getCustomField8());
		values.put("customField9", agent.getCustomField9());
		values.put("customField10", agent.getCustomField10());
	}
}
