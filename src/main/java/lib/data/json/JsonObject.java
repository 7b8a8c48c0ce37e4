package lib.data.json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Read-only view of a parsed JSON object. A missing key or a value of the wrong kind raises an
 * IllegalArgumentException.
 */
public class JsonObject {

	private final JSONObject object;

	/**
	 * Malformed text raises IllegalArgumentException, the same exception as a missing key.
	 */
	public JsonObject(String json) {
		try {
			this.object = new JSONObject(json);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	/**
	 * Wraps the given object itself, so later changes to it show through this view.
	 */
	JsonObject(JSONObject object) {
		this.object = object;
	}

	public boolean has(String key) {
		return object.has(key);
	}

	/**
	 * Numbers and booleans are returned in their text form.
	 */
	public String getString(String key) {
		try {
			return object.getString(key);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	public JsonArray getArray(String key) {
		try {
			// A missing key or a value that is not an array raises IllegalArgumentException.
			return new JsonArray(object.getJSONArray(key));
		} catch (JSONException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}
}
