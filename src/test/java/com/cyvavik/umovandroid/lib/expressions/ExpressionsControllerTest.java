/*
 * Exercises ExpressionsController on a page of three fields: numeric 101, text 102 and numeric
 * 103. Validation expressions are registered per field, moment and action with
 * execution.validation, and value expressions with execution.value; then an item page is shown and
 * answers are set. validateField returns null when the field passes, and otherwise returns the
 * failed expression's VO, whose getWhatDoIfReturnsFalse tells refuse from warn. Value and hide
 * expressions are recomputed when notifyValueChanged(true) is called on the field they read. The
 * last test builds the fields screen under Robolectric and checks the views it produces.
 */
package com.cyvavik.umovandroid.lib.expressions;

import static com.cyvavik.umovandroid.lib.expressions.ExpressionsController.MOMENT_BEFORE_SHOW;
import static com.cyvavik.umovandroid.lib.expressions.ExpressionsController.MOMENT_VALIDATE_FIELD;
import static com.cyvavik.umovandroid.lib.expressions.ExpressionsController.OBJECT_FIELD;
import static com.cyvavik.umovandroid.lib.expressions.ExpressionsController.WHAT_HIDE;
import static com.cyvavik.umovandroid.lib.expressions.ExpressionsController.WHAT_REFUSE;
import static com.cyvavik.umovandroid.lib.expressions.ExpressionsController.WHAT_WARN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.vo.ValidationExpressionVO;
import com.cyvavik.umovandroid.view.ActivityFieldsNew;
import com.cyvavik.umovandroid.view.lib.FieldsPagesManager;
import com.cyvavik.umovandroid.view.lib.ViewController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExpressionsControllerTest {

	private ActivityExecution execution;
	private ExpressionsController controller;

	@Before
	public void setUp() {
		execution = new ActivityExecution();
		execution.field(101, "N", "Pressure", 5, 2);
		execution.field(102, "A", "Pump name", 20);
		execution.field(103, "N", "Double pressure", 6, 1);
		controller = ExpressionsController.getInstance(execution.context);
	}

	@Test
	public void validationExpressionOnFieldAcceptsAndRefuses() throws Exception {
		// I(description) reads the shown item's description; on Valve with 101 = 12, both 12 > 10
		// and "Valve" ≠ "Pump" hold, so the field passes.
		execution.validation(OBJECT_FIELD, 102, MOMENT_VALIDATE_FIELD, WHAT_REFUSE, "F(101)~gr~10~and~I(description)~neq~\"Pump\"");
		execution.showPage(execution.item(1, "Valve"));

		execution.component(101).setAnswer("12");
		assertNull(controller.validateField(102, execution.manager));

		execution.component(101).setAnswer("8");
		ValidationExpressionVO refused = controller.validateField(102, execution.manager);
		// The refusal message is "Refused: " followed by the expression text.
		assertEquals("Refused: F(101)~gr~10~and~I(description)~neq~\"Pump\"", refused.getValidationMessage());

		// On the Pump item the description part is false, so the same expression refuses even with
		// 12.
		execution.showPage(execution.item(2, "Pump"));
		execution.component(101).setAnswer("12");
		assertEquals(refused.getExpression(), controller.validateField(102, execution.manager).getExpression());
	}

	@Test
	public void refusalsComeBeforeWarningsPositiveSentencesInvertAndAndBindsBeforeOr() throws Exception {
		execution.validation(OBJECT_FIELD, 101, MOMENT_VALIDATE_FIELD, WHAT_WARN, "F(101)~leeq~100");
		// The "P" sentence inverts the result, so this refusal fires when 101 is 13 or 666 and
		// passes otherwise.
		execution.validation(OBJECT_FIELD, 101, MOMENT_VALIDATE_FIELD, WHAT_REFUSE, "F(101)~eq~13~or~F(101)~eq~666", "P");
		// Read with and binding tighter: 1 or (2 and x).
		execution.validation(OBJECT_FIELD, 102, MOMENT_VALIDATE_FIELD, WHAT_REFUSE, "F(101)~eq~1~or~F(101)~eq~2~and~F(102)~eq~x");
		execution.showPage(execution.item(1, "Valve"));

		execution.component(101).setAnswer("50");
		assertNull(controller.validateField(101, execution.manager));
		execution.component(101).setAnswer("200");
		// 200 breaks only the warning rule (200 > 100), so the warning is returned.
		assertEquals(WHAT_WARN, controller.validateField(101, execution.manager).getWhatDoIfReturnsFalse());
		execution.component(101).setAnswer("666");
		// 666 breaks both the warning and the refusal, and the refusal is returned, so refusals
		// are checked before warnings.
		assertEquals(WHAT_REFUSE, controller.validateField(101, execution.manager).getWhatDoIfReturnsFalse());
		execution.component(101).setAnswer("13");
		assertEquals(WHAT_REFUSE, controller.validateField(101, execution.manager).getWhatDoIfReturnsFalse());

		// With 102 = y, 101 = 1 satisfies the first disjunct; 101 = 2 needs 102 = x, so it refuses
		// until 102 becomes x. If or bound first, (1 or 2) and x would already refuse at 1.
		execution.component(102).setAnswer("y");
		execution.component(101).setAnswer("1");
		assertNull(controller.validateField(102, execution.manager));
		execution.component(101).setAnswer("2");
		assertEquals(WHAT_REFUSE, controller.validateField(102, execution.manager).getWhatDoIfReturnsFalse());
		execution.component(102).setAnswer("x");
		assertNull(controller.validateField(102, execution.manager));
	}

	@Test
	public void hideExpressionHidesAndShowsFieldAsTheFieldItReadsChanges() throws Exception {
		// 102 is hidden while F(101)~gr~0 is false, which it is on an empty 101 when the page is
		// first shown.
		execution.validation(OBJECT_FIELD, 102, MOMENT_BEFORE_SHOW, WHAT_HIDE, "F(101)~gr~0");
		execution.showPage(execution.item(1, "Valve"));
		assertTrue(execution.component(102).isHiddenByExpressions());
		assertFalse(execution.component(102).mustShow());

		execution.component(101).setAnswer("5");
		// notifyValueChanged is what makes the expressions reading 101 run again; after it, 5 > 0
		// shows 102.
		execution.component(101).notifyValueChanged(true);
		assertFalse(execution.component(102).isHiddenByExpressions());
		assertTrue(execution.component(102).mustShow());
	}

	@Test
	public void valueExpressionFillsFieldAndFollowsTheFieldItReads() throws Exception {
		execution.value(103, "F(101)~*~2", false);
		execution.showPage(execution.item(1, "Valve"));
		// 101 is still empty, so the value expression leaves 103 empty.
		assertEquals("", execution.component(103).getAnswer());

		execution.component(101).setAnswer("12");
		execution.component(101).notifyValueChanged(true);
		// The numeric field shows 24.0, while the last value set by the expression is kept as JSON
		// whose text is 24; the page manager also records that the change came from a value
		// expression.
		assertEquals("24.0", execution.component(103).getAnswer());
		assertEquals("24", ExpressionValue.createFromJsonString(execution.component(103).getLastValueSettedByValueExpressions()).toString());
		assertTrue(FieldsPagesManager.getInstance().getValueChanged().isValueChangedByExpressionValue());

		// A comma decimal is read as 1.25, so the double is 2.5.
		execution.component(101).setAnswer("1,25");
		execution.component(101).notifyValueChanged(true);
		assertEquals("2.5", execution.component(103).getAnswer());
	}

	@Test
	public void emptyOperandsCountAsZeroOnlyWhenTheExpressionSaysSo() {
		// With the flag true an empty 101 counts as zero, so 103 gets 0 + 5 = 5.0; text field 102,
		// without the flag, ends up with 5.
		execution.value(103, "F(101)~+~5", true);
		execution.value(102, "F(101)~+~5", false);
		execution.showPage(execution.item(1, "Valve"));
		assertEquals("5.0", execution.component(103).getAnswer());
		assertEquals("5", execution.component(102).getAnswer());
	}

	@Test
	public void fieldsScreenShowsTheValuesAndVisibilityTheExpressionsGive() {
		// Joins the item's description and alternative id with a slash, giving Valve/ALT1 for this
		// item.
		execution.value(102, "I(description)~+~\"/\"~+~I(alternativeId)", false);
		execution.validation(OBJECT_FIELD, 103, MOMENT_BEFORE_SHOW, WHAT_HIDE, "F(101)~gr~0");
		// openItem, unlike showPage, leaves the item for the fields screen built below to display.
		execution.openItem(execution.item(1, "Valve"));

		// the screen the user came from is the one resumed last while the fields screen is made
		ViewController.setCurrentActivity(Robolectric.buildActivity(Activity.class).setup().get());
		ActivityFieldsNew screen = Robolectric.buildActivity(ActivityFieldsNew.class).setup().get();
		// Runs the work posted to the main looper, so the views show what the expressions
		// computed.
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup page = screen.findViewById(R.id.activity_fields_components);
		// The page's children are fields 101, 102 and 103 in that order.
		assertEquals("Valve/ALT1", findEditText(page.getChildAt(1)).getText().toString());
		assertEquals(View.VISIBLE, page.getChildAt(1).getVisibility());
		assertEquals(View.GONE, page.getChildAt(2).getVisibility());

		// Typing 5 into 101's EditText and idling makes the hide expression of 103 true, so 103
		// becomes visible.
		findEditText(page.getChildAt(0)).setText("5");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, page.getChildAt(2).getVisibility());
	}

	/**
	 * Depth-first search for the first EditText inside a field's view; null if there is none.
	 */
	private static EditText findEditText(View view) {
		if (view instanceof EditText) {
			return (EditText) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			EditText found = findEditText(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
