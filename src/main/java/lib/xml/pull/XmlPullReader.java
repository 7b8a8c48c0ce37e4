package lib.xml.pull;

import android.util.Xml;

import java.io.IOException;
import java.io.Reader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The XmlPullParser calls the connector's parsers use, over Android's pull parser, with the
 * parser's checked exceptions thrown as IllegalStateException. Event types are
 * XmlPullParser's: 1 END_DOCUMENT, 2 START_TAG, 3 END_TAG.
 */
public class XmlPullReader {

	/**
	 * Each instance has its own parser, and setInput must be called before any reading method.
	 */
	private final XmlPullParser parser = Xml.newPullParser();

	public void setInput(Reader reader) {
		try {
			parser.setInput(reader);
		} catch (XmlPullParserException e) {
			throw failure(e);
		}
	}

	/**
	 * Fails unless the current event has the given type, namespace and name; a null namespace or
	 * name matches any.
	 */
	public void require(int type, String namespace, String name) {
		try {
			parser.require(type, namespace, name);
		} catch (XmlPullParserException | IOException e) {
			throw failure(e);
		}
	}

	/**
	 * Moves to the next start or end tag, skipping whitespace; any other content fails.
	 */
	public int nextTag() {
		try {
			return parser.nextTag();
		} catch (XmlPullParserException | IOException e) {
			throw failure(e);
		}
	}

	/**
	 * On a start tag, reads the element's text and leaves the reader on its end tag.
	 */
	public String nextText() {
		// An empty element gives an empty string, and content with child tags fails.
		try {
			return parser.nextText();
		} catch (XmlPullParserException | IOException e) {
			throw failure(e);
		}
	}

	/**
	 * Returns the next event of any kind, text included, unlike nextTag. 1 (END_DOCUMENT) marks
	 * the end of input.
	 */
	public int next() {
		try {
			return parser.next();
		} catch (XmlPullParserException | IOException e) {
			throw failure(e);
		}
	}

	/**
	 * Gives the tag name on START_TAG or END_TAG, and null for text and the document events.
	 */
	public String getName() {
		return parser.getName();
	}

	/**
	 * A reading failure, carrying the parser's message.
	 */
	private static RuntimeException failure(Exception cause) {
		// The original exception is kept as the cause.
		return new IllegalStateException(cause.getMessage(), cause);
	}
}
