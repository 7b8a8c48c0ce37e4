/*
 * Converts CONNECTOR rows to ConnectorImpl objects and back. It also finds the connectors an event
 * runs by joining ACTION and PLATFORMEVENT. One-letter settings pass through toCharacter and
 * toText. Numbers that may be absent pass through getInteger or an isNull check, and flags are
 * integers read as true only when 1.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.eca.ConnectorImpl;

/**
 * Maps the CONNECTOR table: the connectors that the actions of the platform events (ACTION,
 * PLATFORMEVENT) and the formulas call. The one-letter codes (type, returnType) are kept as text;
 * a null value stays null.
 */
public class ConnectorDAO extends DAO<ConnectorImpl> {

	public ConnectorDAO(Context context) {
		super("CONNECTOR", context);
	}

	/**
	 * Null or "" gives null. Longer text keeps only its first character, so "AB" gives 'A'.
	 */
	private static Character toCharacter(String value) {
		return value == null || value.length() == 0 ? null : value.charAt(0);
	}

	/**
	 * The inverse of toCharacter: 'R' gives "R". Because of toCharacter, a stored "AB" comes back
	 * as "A" after a round trip.
	 */
	private static String toText(Character value) {
		return value == null ? null : String.valueOf(value);
	}

	/**
	 * Checks isNull before getInt because getInt returns 0 for NULL. Without the check, an unset
	 * timeout would become 0 and not null.
	 */
	private static Integer getInteger(Cursor cursor, String column) {
		int index = cursor.getColumnIndex(column);
		return cursor.isNull(index) ? null : cursor.getInt(index);
	}

	/**
	 * The connectors that the actions of the platform event run, in the actions' execution order.
	 * 
	 * @param eventType the event (PLATFORMEVENT.eventType)
	 * @param objectId the object the event is configured for (PLATFORMEVENT.objectId)
	 */
	public DataResult<ConnectorImpl> retrieveByPlatformEvent(int eventType, long objectId) {
		// The arguments are bound as text. For eventType 3 and objectId 42 they are "3" and "42".
		// Inner joins drop any action whose event or connector row is missing. A connector used by
		// two actions of the event is returned twice, once at each action's place in the order.
		return retrieve("select C.* from ACTION A"
				+ " inner join PLATFORMEVENT P on P.id = A.platformEventId"
				+ " inner join CONNECTOR C on C.id = A.connectorId"
				+ " where P.eventType = ? and P.objectId = ? order by A.executionOrder",
				String.valueOf(eventType), String.valueOf(objectId));
	}

	@Override
	protected Criteria getDefaultCriteriaToCompare(ConnectorImpl connector) {
		// Connectors match by id alone.
		return new Criteria("id", connector.getId());
	}

	@Override
	protected ConnectorImpl readFromCursor(Cursor cursor) {
		ConnectorImpl connector = new ConnectorImpl();
		connector.setId(cursor.getLong(cursor.getColumnIndex("id")));
		connector.setDescription(cursor.getString(cursor.getColumnIndex("description")));
		connector.setType(toCharacter(cursor.getString(cursor.getColumnIndex("type"))));
		connector.setUri(cursor.getString(cursor.getColumnIndex("uri")));
		// apkAccessMode, retryNumber and timeout stay null when their columns are NULL.
		connector.setAPKAccessMode(getInteger(cursor, "apkAccessMode"));
		connector.setRetryNumber(getInteger(cursor, "retryNumber"));
		connector.setTimeout(getInteger(cursor, "timeout"));
		connector.setEntryParameterFree(cursor.getString(cursor.getColumnIndex("entryParameterFree")));
		connector.setAuthenticationData(cursor.getString(cursor.getColumnIndex("authenticationData")));
		// Only 1 reads as true; NULL and 0 read as false.
		connector.setHashTokenParsingEnable(cursor.getInt(cursor.getColumnIndex("hashTokenParsingEnable")) == 1);
		connector.setUseAuthorizationCode(cursor.getInt(cursor.getColumnIndex("useAuthorizationCode")) == 1);
		connector.setReturnType(toCharacter(cursor.getString(cursor.getColumnIndex("returnType"))));
		// Uses the same isNull check as getInteger, but reads the value as a long.
		int successfulReturnCode = cursor.getColumnIndex("successfulReturnCode");
		connector.setSuccessfulReturnCode(cursor.isNull(successfulReturnCode) ? null : cursor.getLong(successfulReturnCode));
		connector.setDefaultReturnError(cursor.getString(cursor.getColumnIndex("defaultReturnError")));
		connector.setErrorMessage(cursor.getString(cursor.getColumnIndex("errorMessage")));
		connector.setCallErrorMessage(cursor.getString(cursor.getColumnIndex("callErrorMessage")));
		connector.setActionEntryParameter(toCharacter(cursor.getString(cursor.getColumnIndex("actionEntryParameter"))));
		// The five entry-parameter flags are true only when the column holds 1.
		connector.setEntryParameterWho(cursor.getInt(cursor.getColumnIndex("entryParameterWho")) == 1);
		connector.setEntryParameterWhat(cursor.getInt(cursor.getColumnIndex("entryParameterWhat")) == 1);
		connector.setEntryParameterWhen(cursor.getInt(cursor.getColumnIndex("entryParameterWhen")) == 1);
		connector.setEntryParameterWhere(cursor.getInt(cursor.getColumnIndex("entryParameterWhere")) == 1);
		connector.setEntryParameterMobileAppearance(cursor.getInt(cursor.getColumnIndex("entryParameterMobileAppearance")) == 1);
		connector.setSuccessfulMessage(cursor.getString(cursor.getColumnIndex("successfulMessage")));
		connector.setTreatmentSuccess(toCharacter(cursor.getString(cursor.getColumnIndex("treatmentSuccess"))));
		connector.setTreatmentError(toCharacter(cursor.getString(cursor.getColumnIndex("treatmentError"))));
		connector.setCallErrorHandling(toCharacter(cursor.getString(cursor.getColumnIndex("callErrorHandling"))));
		connector.setTimeoutErrorMessage(cursor.getString(cursor.getColumnIndex("timeoutErrorMessage")));
		connector.setTimeoutHandlingError(toCharacter(cursor.getString(cursor.getColumnIndex("timeoutHandlingError"))));
		return connector;
	}

	@Override
	protected void setContentValuesToCreateOrUpdate(ConnectorImpl connector, ContentValues values) {
		// The id is written with the rest, so the row keeps the connector's own id.
		values.put("id", connector.getId());
		values.put("description", connector.getDescription());
		values.put("type", toText(connector.getType()));
		values.put("uri", connector.getUri());
		// A null Integer is written as NULL, which getInteger reads back as null.
		values.put("apkAccessMode", connector.getAPKAccessMode());
		values.put("retryNumber", connector.getRetryNumber());
		values.put("timeout", connector.getTimeout());
		values.put("entryParameterFree", connector.getEntryParameterFree());
		values.put("authenticationData", connector.getAuthenticationData());
		// Boolean.TRUE.equals writes false when the getter returns null, so a missing flag is
		// stored as false.
		values.put("hashTokenParsingEnable", Boolean.TRUE.equals(connector.isHashTokenParsingEnable()));
		values.put("useAuthorizationCode", connector.isUseAuthorizationCode());
		values.put("returnType", toText(connector.getReturnType()));
		values.put("successfulReturnCode", connector.getSuccessfulReturnCode());
		values.put("defaultReturnError", connector.getDefaultReturnError());
		values.put("errorMessage", connector.getErrorMessage());
		values.put("callErrorMessage", connector.getCallErrorMessage());
		values.put("actionEntryParameter", toText(connector.getActionEntryParameter()));
		// The entry-parameter flags are written as the getters return them. SQLite stores true as
		// 1, which is what readFromCursor checks for.
		values.put("entryParameterWho", connector.getEntryParameterWho());
		values.put("entryParameterWhat", connector.getEntryParameterWhat());
		values.put("entryParameterWhen", connector.getEntryParameterWhen());
		values.put("entryParameterWhere", connector.getEntryParameterWhere());
		values.put("entryParameterMobileAppearance", connector.getEntryParameterMobileAppearance());
		values.put("successfulMessage", connector.getSuccessfulMessage());
		values.put("treatmentSuccess", toText(connector.getTreatmentSuccess()));
		values.put("treatmentError", toText(connector.getTreatmentError()));
		values.put("callErrorHandling", toText(connector.getCallErrorHandling()));
		values.put("timeoutErrorMessage", connector.getTimeoutErrorMessage());
		values.put("timeoutHandlingError", toText(connector.getTimeoutHandlingError()));
	}
}
