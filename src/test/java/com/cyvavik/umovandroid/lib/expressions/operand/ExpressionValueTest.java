/*
 * Checks ExpressionValue's JSON form: toJsonString followed by createFromJsonString must give back
 * the same text, descriptions, option lists, custom-entity entry and validity. Text that is not
 * this JSON, including null, blank, plain numbers and other or broken JSON, is read as a plain
 * value.
 */
package com.cyvavik.umovandroid.lib.expressions.operand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyvavik.umovandroid.lib.vo.SimpleModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ExpressionValueTest {

	private static SimpleModel option(String id, String description) {
		SimpleModel model = new SimpleModel();
		model.setAlternativeId(id);
		model.setDescription(description);
		// The object id is derived from the alternative id, so a round trip that dropped it would
		// fail the obj2 check.
		model.setObjectId("obj" + id);
		return model;
	}

	private static ExpressionValue roundTrip(ExpressionValue value) {
		return ExpressionValue.createFromJsonString(value.toJsonString());
	}

	@Test
	public void jsonRoundTripKeepsTextDescriptionsOptionsAndFlags() {
		// The text keeps its comma, while toDecimal reads it as 12.5.
		ExpressionValue text = new ExpressionValue("12,5", "Twelve and a half");
		text.setFieldDescription("Pressure");
		ExpressionValue back = roundTrip(text);
		assertEquals("12,5", back.toString());
		assertEquals("Twelve and a half", back.getDescription());
		assertEquals("Pressure", back.getFieldDescription());
		assertEquals(0, back.toDecimal().compareTo(new java.math.BigDecimal("12.5")));
		assertTrue(back.isValid());

		// With the true flag, toString joins alternative ids with @; without it, the list is shown
		// as its descriptions joined with a comma and a space.
		ExpressionValue legacyList = roundTrip(new ExpressionValue(Arrays.asList(option("1", "Yes"), option("2", "No")), true));
		assertEquals("1@2", legacyList.toString());
		assertEquals(2, legacyList.toModelList().size());
		assertEquals("No", legacyList.toModelList().get(1).getDescription());
		assertEquals("obj2", legacyList.toModelList().get(1).getObjectId());
		assertEquals("Yes, No", roundTrip(new ExpressionValue(Arrays.asList(option("1", "Yes"), option("2", "No")))).toString());

		// A single model with true marks the value as a custom-entity entry, and its text is the
		// entry's alternative id.
		ExpressionValue entry = roundTrip(new ExpressionValue(option("P-1", "Small pump"), true));
		assertTrue(entry.hasValueFromCustomEntity());
		assertEquals("P-1", entry.toString());
		assertEquals("Small pump", entry.toSimpleModel().getDescription());

		assertFalse(roundTrip(ExpressionValue.createInvalidValue()).isValid());
		assertTrue(roundTrip(new ExpressionValue("")).isEmpty());
	}

	@Test
	public void textsThatAreNotItsJsonReadAsPlainValues() {
		// Null gives an empty value, blank text stays a valid value, and JSON lacking its keys or
		// broken JSON comes back as the same text.
		assertTrue(ExpressionValue.createFromJsonString(null).isEmpty());
		assertTrue(ExpressionValue.createFromJsonString("  ").isValid());
		assertEquals("24", ExpressionValue.createFromJsonString("24").toString());
		assertEquals("{\"other\":1}", ExpressionValue.createFromJsonString("{\"other\":1}").toString());
		assertEquals("{broken", ExpressionValue.createFromJsonString("{broken").toString());
	}
}
