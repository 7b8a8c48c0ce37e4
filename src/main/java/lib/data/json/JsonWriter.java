package lib.data.json;

import org.json.JSONObject;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Streaming JSON writer: array()/object() open a level, endArray()/endObject() close it, key()
 * names the next value inside an object. Commas and quoting are written as needed.
 */
public class JsonWriter {

	private final StringOutput output;

	/** One entry per open level: true while nothing has been written in it yet. */
	private final Deque<Boolean> emptyLevels = new ArrayDeque<>();

	/**
	 * Set by key() so that the value after it writes no comma of its own, because key() already
	 * wrote one.
	 */
	private boolean afterKey;

	public JsonWriter(StringOutput output) {
		this.output = output;
	}

	public JsonWriter array() {
		// Separates first, so any comma belongs to the enclosing level and not the new one.
		beforeValue();
		return open("[");
	}

	public JsonWriter endArray() {
		return close("]");
	}

	public JsonWriter object() {
		beforeValue();
		return open("{");
	}

	public JsonWriter endObject() {
		return close("}");
	}

	public JsonWriter key(String name) {
		separate();
		output.write(JSONObject.quote(name)).write(":");
		afterKey = true;
		return this;
	}

	/**
	 * Writes null, a number or a boolean as a literal and anything else as a quoted string.
	 */
	public JsonWriter value(Object value) {
		beforeValue();
		if (value == null) {
			output.write("null");
		} else if (value instanceof Number || value instanceof Boolean) {
			output.write(value.toString());
		} else {
			output.write(JSONObject.quote(value.toString()));
		}
		return this;
	}

	private JsonWriter open(String bracket) {
		output.write(bracket);
		emptyLevels.push(Boolean.TRUE);
		return this;
	}

	private JsonWriter close(String bracket) {
		// Closing with no open level throws NoSuchElementException from the deque.
		emptyLevels.pop();
		output.write(bracket);
		return this;
	}

	private void beforeValue() {
		if (afterKey) {
			afterKey = false;
		} else {
			separate();
		}
	}

	/**
	 * Writes a comma before every entry of a level except the first. A key and its value count as
	 * one entry, so object().key("a").value(1).key("b").array().endArray().endObject() gives
	 * {"a":1,"b":[]}.
	 */
	private void separate() {
		if (!emptyLevels.isEmpty()) {
			if (!emptyLevels.pop()) {
				output.write(",");
			}
			emptyLevels.push(Boolean.FALSE);
		}
	}
}
