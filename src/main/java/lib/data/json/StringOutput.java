package lib.data.json;

/**
 * Text sink for {@link JsonWriter}: collects what is written; toString() returns it.
 */
public class StringOutput {

	private final StringBuilder text = new StringBuilder();

	/**
	 * Parts are appended in call order, and a null part appears as the text null.
	 */
	public StringOutput write(String part) {
		text.append(part);
		return this;
	}

	@Override
	public String toString() {
		return text.toString();
	}
}
