package com.cyvavik.umovandroid.type;

/**
 * Structural functions of a section field: the field feeds a feature (profile edition, SMS,
 * label printing, payment) instead of being a plain answer. Stored by its text identifier.
 */
public enum FieldStructuralFunctionsType {
	WITHOUT_STRUCTURAL_FUNCTION(""),
	PROFILE_NAME_STRUCTURAL_FUNCTION("profile_name"),
	PROFILE_LOGIN_STRUCTURAL_FUNCTION("profile_login"),
	PROFILE_PASSWORD_STRUCTURAL_FUNCTION("profile_password"),
	SEND_SMS_TO_FIELD_STRUCTURAL_FUNCTION("send_sms_to"),
	SEND_SMS_BODY_FIELD_STRUCTURAL_FUNCTION("send_sms_body"),
	PRINT_LABEL_STRUCTURAL_FUNCTION("print_label"),
	CHECKIN_START_DATE_STRUCTURAL_FUNCTION("checkin_start_date"),
	CHECKIN_START_TIME_STRUCTURAL_FUNCTION("checkin_start_time"),
	PAYMENT_API_URI_STRUCTURAL_FUNCTION("payment_api_uri"),
	PAYMENT_WEB_URI_STRUCTURAL_FUNCTION("payment_web_uri"),
	PAYMENT_URI_CALLBACK_STRUCTURAL_FUNCTION("payment_uri_callback"),
	PAYMENT_SPLIT_STRUCTURAL_FUNCTION("payment_split"),
	PAYMENT_SINGLE_RECIPIENT_STRUCTURAL_FUNCTION("payment_single_recipient"),
	PAYMENT_PAYMENT_VALUE_STRUCTURAL_FUNCTION("payment_value"),
	PAYMENT_PAYMENT_METHODS("payment_methods"),
	PAYMENT_TRANSACTION_ID_STRUCTURAL_FUNCTION("payment_transaction_id"),
	PAYMENT_ORDER_IDENTIFIER_STRUCTURAL_FUNCTION("payment_order_identifier");

	/**
	 * Identifiers must stay distinct. With a duplicate, parseByIdentifier would only ever return
	 * the first constant holding it.
	 */
	private String identifier;

	FieldStructuralFunctionsType(String identifier) {
		this.identifier = identifier;
	}

	public String getIdentifier() {
		return identifier;
	}

	/**
	 * A null or unlisted identifier gives WITHOUT_STRUCTURAL_FUNCTION.
	 */
	public static FieldStructuralFunctionsType parseByIdentifier(String identifier) {
		for (FieldStructuralFunctionsType item : values()) {
			// equals is called on the constant, so a null argument gives false without an
			// exception. The match is case-sensitive: "Profile_Name" gives
			// WITHOUT_STRUCTURAL_FUNCTION, a plain answer.
			if (item.getIdentifier().equals(identifier))
				return item;
		}

		return WITHOUT_STRUCTURAL_FUNCTION;
	}
}
