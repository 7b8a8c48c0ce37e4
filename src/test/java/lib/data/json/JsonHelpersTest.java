/*
 * Checks that CustomFieldManager turns a table of custom fields into a JSON array and reads the
 * same fields back, and how the JSON types underneath handle bad input. The first test round-trips
 * two list fields and compares every property it set. The second pins the exact text the writer
 * produces. The third feeds truncated, incomplete or mistyped JSON and expects an empty result or
 * an IllegalArgumentException.
 */
package lib.data.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cyvavik.umovandroid.lib.util.CustomFieldManager;
import com.cyvavik.umovandroid.lib.vo.CustomField;

import java.util.Arrays;
import java.util.Hashtable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The custom fields of a task as CustomFieldManager writes them to JSON and reads them back.
 */
@RunWith(RobolectricTestRunner.class)
public class JsonHelpersTest {

	private final CustomFieldManager manager = new CustomFieldManager();

	@Test
	public void customFieldsRoundTripThroughTheirJson() {
		Hashtable<String, CustomField> fields = new Hashtable<>();
		// The quotes in the description must be escaped on writing and restored on reading.
		fields.put("color", listField("Color \"main\"", new String[] {"r", "g"}, new String[] {"Red", "Green"}));
		// A field with no identifiers and one value containing a newline, so escaping of control
		// characters and an empty identifier list are both covered.
		CustomField plain = listField("Notes", new String[0], new String[] {"first\nline"});
		plain.setValue("A\\B");
		fields.put("notes", plain);

		String json = manager.getCustomFieldsAsJSON(fields);
		// The written text must parse as an array holding one element per field in the table, here
		// 2.
		JsonArray array = new JsonArray(json);
		assertEquals(2, array.length());

		// Reading returns a raw Hashtable keyed by each field's id, hence the casts below.
		Hashtable read = manager.getCustomFields(json);
		assertEquals(2, read.size());
		CustomField color = (CustomField) read.get("color");
		assertEquals("L", color.getType());
		assertEquals("Color \"main\"", color.getDescription());
		assertTrue(color.isAllowedToView());
		// 12 is the data-source id that listField gives every field.
		assertEquals(12, color.getCustomEntityDataSourceId());
		assertEquals(Arrays.asList("r", "g"), color.getIdentifiers());
		assertEquals(Arrays.asList("Red", "Green"), color.getValues());
		CustomField notes = (CustomField) read.get("notes");
		assertEquals("A\\B", notes.getValue());
		assertTrue(notes.getIdentifiers().isEmpty());
		assertEquals(Arrays.asList("first\nline"), notes.getValues());
	}

	@Test
	public void writerSeparatesValuesAndNestedLevels() {
		Hashtable<String, CustomField> fields = new Hashtable<>();
		fields.put("size", listField("Size", new String[] {"s"}, new String[] {"Small"}));
		// The writer's member order is fixed: id, type, desc, view, value,
		// customEntityDataSourceId, then values. An allowed-to-view field is written as the string
		// "1", and an unset value as an empty string.
		assertEquals("[{\"id\":\"size\",\"type\":\"L\",\"desc\":\"Size\",\"view\":\"1\",\"value\":\"\",\"customEntityDataSourceId\":12,"
				+ "\"values\":[{\"id\":\"s\",\"value\":\"Small\"}]}]", manager.getCustomFieldsAsJSON(fields));
		// An empty table still yields a valid empty array, not an empty string.
		assertEquals("[]", manager.getCustomFieldsAsJSON(new Hashtable()));

		StringOutput output = new StringOutput();
		// The writer's chained calls must add commas between siblings only, so the nested empty
		// array and object show as [] and {}.
		new JsonWriter(output).array().value(null).value(true).value(1.5).array().endArray().object().endObject().endArray();
		assertEquals("[null,true,1.5,[],{}]", output.toString());
	}

	@Test
	public void malformedOrIncompleteJsonIsRefused() {
		// A truncated document, or a second entry without an id, makes the whole read return an
		// empty table rather than the fields read so far.
		assertTrue(manager.getCustomFields("[{\"id\": \"a\"").isEmpty());
		assertTrue(manager.getCustomFields("[{\"id\": \"a\"}, {\"type\": \"L\"}]").isEmpty());
		assertTrue(manager.getCustomFields("  ").isEmpty());

		// A value without its text stops the reading of that field; what came before stays.
		CustomField partial = manager.getCustomFieldFromJson("a", new JsonObject("{\"desc\": \"D\", \"values\": [{\"id\": \"x\"}]}"));
		assertEquals("D", partial.getDescription());
		assertEquals(Arrays.asList("x"), partial.getIdentifiers());
		assertTrue(partial.getValues().isEmpty());

		JsonObject object = new JsonObject("{\"list\": [1], \"n\": 3}");
		assertFalse(object.has("missing"));
		// getString also accepts a number member and returns its text.
		assertEquals("3", object.getString("n"));
		try {
			object.getString("missing");
			fail();
		} catch (IllegalArgumentException expected) {
		}
		try {
			object.getArray("n");
			fail();
		} catch (IllegalArgumentException expected) {
		}
		try {
			object.getArray("list").getObject(0);
			fail();
		} catch (IllegalArgumentException expected) {
		}
		try {
			new JsonArray("{}");
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	/**
	 * Builds a field of type "L", viewable, with data-source id 12, filling the identifier and
	 * value lists in the given order.
	 */
	private CustomField listField(String description, String[] identifiers, String[] values) {
		CustomField field = new CustomField();
		field.setType("L");
		field.setDescription(description);
		field.setAllowedToView(true);
		field.setCustomEntityDataSourceId(12);
		field.getIdentifiers().addAll(Arrays.asList(identifiers));
		field.getValues().addAll(Arrays.asList(values));
		return field;
	}
}
