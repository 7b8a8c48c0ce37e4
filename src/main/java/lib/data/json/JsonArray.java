/*
 * Parses JSON text into an array and reads object elements by index, rethrowing any org.json
 * JSONException as IllegalArgumentException.
 */
package lib.data.json;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Read-only view of a parsed JSON array.
 */
public class JsonArray {

	private final JSONArray array;

	public JsonArray(String json) {
		try {
			this.array = new JSONArray(json);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	JsonArray(JSONArray array) {
		this.array = array;
	}

	public int length() {
		return array.length();
	}

	/**
	 * Fails when the index is out of range or the element there is not an object.
	 */
	public JsonObject getObject(int index) {
		try {
			return new JsonObject(array.getJSONObject(index));
		} catch (JSONException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}
}
