package com.cyvavik.umovandroid.model;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dados de login gravados numa etiqueta NFC, em JSON: {"workspace", "user", "password"}.
 */
public class LoginNFCData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String workspace;
	private String user;
	private String password;

	public String getWorkspace() {
		return workspace;
	}

	public String getUser() {
		return user;
	}

	public String getPassword() {
		return password;
	}

	/**
	 * @return the data of the JSON text, or null when the text is not a JSON object or has no user
	 */
	public static LoginNFCData fromJson(String json) {
		if (json == null) {
			return null;
		}
		try {
			// Text that is not a JSON object, such as an array or plain words, throws
			// JSONException and yields null.
			JSONObject object = new JSONObject(json);
			LoginNFCData data = new LoginNFCData();
			// optString returns the fallback "" when a key is missing, so none of the three fields
			// is ever null.
			data.workspace = object.optString("workspace", "");
			data.user = object.optString("user", "");
			data.password = object.optString("password", "");
			// A tag with no user is not treated as login data. An empty workspace or password is
			// kept as is.
			return data.user.isEmpty() ? null : data;
		} catch (JSONException e) {
			return null;
		}
	}
}
