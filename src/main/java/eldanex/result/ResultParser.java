/*
 * Turns one result batch into ReadResults. parse prefers the first READ_XML entry and walks it
 * with a pull parser, creating a ReadResult for each result element. From general sections it
 * takes the status, a base64 full_string and the symbology, and it looks up image and graphics
 * entries whose response id matches the element's image_id. Without XML it falls back to the first
 * READ_STRING entry as a single value. input and results are set at the start of each parse call,
 * so one instance must not parse two batches at once.
 */
package eldanex.result;

import android.graphics.Bitmap;
import android.util.Base64;
import android.util.Log;

import app.results.ResultBatch;
import app.results.ResultEntry;

import com.solvilio.eldanex.sdk.ResultFlag;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

final class ResultParser {
	private ResultBatch input;
	private ArrayList<ReadResult> results;

	/**
	 * Matches the device text exactly against display names; "Direct Mark QR" counts as QR, and
	 * unmatched or null text becomes UNKNOWN.
	 */
	private BaseReader.Symbology toSymbology(String text) {
		if ("Direct Mark QR".equals(text)) {
			return BaseReader.Symbology.QR;
		}

		for (BaseReader.Symbology symbology : BaseReader.Symbology.values()) {
			if (symbology.getDisplayName().equals(text)) {
				return symbology;
			}
		}

		return BaseReader.Symbology.UNKNOWN;
	}

	ReadResults parse(ResultBatch input) throws XmlPullParserException, IOException {
		this.input = input;
		this.results = new ArrayList<ReadResult>();

		// Only the first XML entry is parsed; any further XML entries in the batch are not read.
		List<ResultEntry> xmlResults = findByType(ResultFlag.READ_XML);
		String xmlText = null;

		// A batch with neither XML nor string entries gives an empty ReadResults with null XML
		// text.
		if (xmlResults.isEmpty()) {
			List<ResultEntry> easyResults = findByType(ResultFlag.READ_STRING);

			if (!easyResults.isEmpty()) {
				ReadResult r = new ReadResult();
				// A plain string result has no status, so isGoodRead stays false.
				r.setValue(easyResults.get(0).getText());
				results.add(r);
			}
		} else { // We have the XML result string in the input batch
			xmlText = xmlResults.get(0).getText();
			parseXml(xmlText);
		}

		return new ReadResults(results, xmlText);
	}

	private List<ResultEntry> findByType(ResultFlag type) {
		List<ResultEntry> matches = new ArrayList<ResultEntry>();

		for (ResultEntry entry : input.getEntries()) {
			if (entry.getKey().getType().equals(type)) {
				matches.add(entry);
			}
		}

		return matches;
	}

	/**
	 * Returns the first entry matching both type and response id, or null when none does.
	 */
	private ResultEntry findByTypeAndId(ResultFlag type, int id) {
		for (ResultEntry entry : input.getEntries()) {
			if (entry.getKey().getType().equals(type) && entry.getKey().getResponseId() == id) {
				return entry;
			}
		}

		return null;
	}

	private void parseXml(String xmlText) throws XmlPullParserException, IOException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(new StringReader(xmlText));

		// Text values are written to result. After each result element closes, result falls back
		// to firstResult, so general values outside any result element go to the first result.
		// Such values before the first result element meet a null result, and the catch below logs
		// them.
		ReadResult result = null;
		ReadResult firstResult = null;

		// Every result after the first one collects its own xml block
		boolean saveXml = false;

		int eventType = parser.getEventType();
		String currentTag = null;
		// These flags mark whether the parser is inside a general or validation section, which
		// decides how status text is read.
		boolean inGeneral = false;
		boolean inValidation = false;
		StringBuilder builder = new StringBuilder();
		String resultEncoding = null;

		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG) {
				currentTag = parser.getName();
				// Read again on every start tag, so while full_string text is read it holds that
				// element's own encoding attribute.
				resultEncoding = parser.getAttributeValue(null, "encoding");

				if ("general".equals(currentTag)) {
					inGeneral = true;
				} else if ("validation".equals(currentTag)) {
					inValidation = true;
				} else if ("result".equals(currentTag)) {
					result = new ReadResult();
					if (firstResult == null) {
						firstResult = result;
						firstResult.setXml(xmlText);
					} else {
						// For the second and later results the builder is reset here; the saveXml
						// check further down then records this start tag as the block's first tag.
						builder.setLength(0);
						saveXml = true;
					}

					// Get image and graphics image if available
					try {
						// Integer.valueOf throws when image_id is missing or not a number. The
						// catch below logs that, and the result is still added, without image or
						// graphics.
						int imageId = Integer.valueOf(parser.getAttributeValue(null, "image_id"));

						// Get image
						ResultEntry imageEntry = findByTypeAndId(ResultFlag.IMAGE, imageId);
						if (imageEntry != null) {
							try {
								Bitmap bitmap = (Bitmap)imageEntry.getData();
								result.attachImage(bitmap);
							}
							catch(Throwable exception) {
								Log.d(getClass().getSimpleName(), "Failed to get image bitmap", exception);
							}
						}

						// Get graphics image
						ResultEntry graphicsEntry = findByTypeAndId(ResultFlag.IMAGE_GRAPHICS, imageId);
						if (graphicsEntry != null) {
							result.setMessage(graphicsEntry.getText());
						}
					} catch (Exception ex) {
						Log.d(ResultParser.class.getSimpleName(), "Failed to get image_id from result xml", ex);
					}

					results.add(result);
				}

				if (saveXml) {
					// Rebuilds the start tag from its name and attributes, for example result with
					// image_id 2 becomes <result image_id="2" >.
					builder.append("<" + parser.getName() + " ");
					for (int i = 0; i < parser.getAttributeCount(); i++) {
						builder.append(parser.getAttributeName(i) + "=\"" + parser.getAttributeValue(i) + "\" ");
					}
					builder.append(">");
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				String tag = parser.getName();

				if (saveXml) {
					builder.append("</" + parser.getName() + ">");
				}

				if ("general".equals(tag)) {
					inGeneral = false;
				} else if ("validation".equals(tag)) {
					inValidation = false;
				} else if ("result".equals(tag)) {
					// The collected block, from this result's start tag to its end tag, becomes
					// its xml, while the first result keeps the whole document.
					if (saveXml) {
						result.setXml(builder.toString());
						saveXml = false;
					}

					result = firstResult;
				}

				// Clearing the tag keeps text between elements, such as whitespace, from being
				// matched to the tag just closed.
				currentTag = null;
			} else if (eventType == XmlPullParser.TEXT) {
				if (saveXml) {
					builder.append(parser.getText());
				}
				try {
					if (inGeneral) {
						if ("status".equals(currentTag)) {
							// Only the exact text "GOOD READ" sets true; any other text, including
							// extra whitespace, sets false.
							if ("GOOD READ".equals(parser.getText())) {
								result.setGoodRead(true);
							} else {
								result.setGoodRead(false);
							}
						} else if ("full_string".equals(currentTag)) {
							String fullString = parser.getText();
							// Only base64 encoded strings are taken as the value
							if ((resultEncoding != null) && ("base64".equals(resultEncoding))) {
								// The decoded bytes become a String in the platform default
								// charset; with no encoding attribute, or any other encoding, the
								// value stays null.
								byte[] decodedBytes = Base64.decode(fullString.getBytes(), Base64.DEFAULT);
								fullString = new String(decodedBytes);
								result.setValue(fullString);
							}
						} else if ("symbology".equals(currentTag)) {
							result.setSymbology(toSymbology(parser.getText()));
						}
					} else if (inValidation) {
						// Validation values are not stored
						if ("status".equals(currentTag)) {
						} else if ("error".equals(currentTag)) {
						}
					}
				} catch (Exception ex) {
					// Log the failing value and go on with the rest of the xml
					Log.w(ReadResult.class.getSimpleName(), "Failed to parse xml result value " + currentTag + ":"
						+ parser.getText(), ex);
				}
			}

			// Malformed XML makes next throw out of parse, and onBatchReady turns that into an
			// empty result set.
			eventType = parser.next();
		}
	}

}
