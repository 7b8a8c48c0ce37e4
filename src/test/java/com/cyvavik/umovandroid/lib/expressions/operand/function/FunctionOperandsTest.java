/*
 * Checks the M(...) function operands that combine one field's answers across the section's items,
 * and the M(CPF) check on a field. answerThreeItems answers and saves Valve and Pump, then leaves
 * Tank on screen unsaved; the section functions combine the saved answers with the ones on screen.
 * calculate evaluates an expression as the value of field 104 without registering it. Each test
 * creates its fields before showing any page.
 */
package com.cyvavik.umovandroid.lib.expressions.operand.function;

import static com.cyvavik.umovandroid.lib.expressions.ExpressionsController.MOMENT_VALIDATE_FIELD;
import static com.cyvavik.umovandroid.lib.expressions.ExpressionsController.OBJECT_FIELD;
import static com.cyvavik.umovandroid.lib.expressions.ExpressionsController.WHAT_REFUSE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.cyvavik.umovandroid.lib.expressions.ActivityExecution;
import com.cyvavik.umovandroid.lib.expressions.ExpressionsController;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.vo.ValueExpressionVO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FunctionOperandsTest {

	private ActivityExecution execution;
	private ExpressionsController controller;

	@Before
	public void setUp() {
		execution = new ActivityExecution();
		controller = ExpressionsController.getInstance(execution.context);
	}

	/**
	 * Items Valve and Pump were answered and saved; Tank is on screen.
	 */
	private void answerThreeItems() throws Exception {
		execution.showPage(execution.item(1, "Valve"));
		execution.component(101).setAnswer("10");
		execution.component(102).setAnswer("a");
		// Saving stores the answers so that the section functions evaluated on later items can
		// read them.
		execution.savePage();
		execution.showPage(execution.item(2, "Pump"));
		execution.component(101).setAnswer("5");
		execution.component(102).setAnswer("b");
		execution.savePage();
		execution.showPage(execution.item(3, "Tank"));
		// 101 stays empty on Tank, so the sum first adds nothing for this item.
		execution.component(102).setAnswer("c");
	}

	private ExpressionValue calculate(String expression) {
		ValueExpressionVO vo = new ValueExpressionVO();
		vo.setFieldId(104);
		vo.setExpression(expression);
		return controller.calculateValueExpression(vo, execution.manager);
	}

	@Test
	public void sectionFieldFunctionsWorkOverTheAnswersOfAllItems() throws Exception {
		execution.field(101, "N", "Flow", 5, 1);
		execution.field(102, "A", "Code", 5);
		execution.field(104, "N", "Total flow", 8, 1);
		// Registered as 104's value expression, so 104 is filled when the page shows and
		// recomputed when 101 changes.
		execution.value(104, "M(SECTION_FIELD_SUM;101)", false);
		answerThreeItems();
		// 10 + 5, with Tank's empty 101 adding nothing, gives 15.0.
		assertEquals("15.0", execution.component(104).getAnswer());

		execution.component(101).setAnswer("2,5");
		execution.component(101).notifyValueChanged(true);
		// After Tank's 101 is set to 2,5, the sum becomes 10 + 5 + 2.5 = 17.5.
		assertEquals("17.5", execution.component(104).getAnswer());

		// The answer on screen comes first, then the saved ones from last saved to first, joined
		// by the quoted separator.
		assertEquals("c, b, a", calculate("M(CONCAT_FIELD;102;\", \")").toString());
		assertEquals("10.0", calculate("M(SECTION_FIELD_MAX;101)").toString());
		// The minimum includes the on-screen 2.5 rather than only the saved 10 and 5.
		assertEquals("2.5", calculate("M(SECTION_FIELD_MIN;101)").toString());
		// A field the section does not have gives an invalid value.
		assertFalse(calculate("M(SECTION_FIELD_SUM;999)").isValid());
	}

	@Test
	public void cpfFunctionChecksTheFieldItIsOn() throws Exception {
		execution.field(105, "A", "CPF", 14);
		execution.validation(OBJECT_FIELD, 105, MOMENT_VALIDATE_FIELD, WHAT_REFUSE, "M(CPF)");
		execution.showPage(execution.item(1, "Valve"));

		// An empty answer passes; of the two 11-digit numbers that differ only in their last
		// digit, only the first passes, and repeated digits and a too-short number are refused.
		assertNull(controller.validateField(105, execution.manager));
		execution.component(105).setAnswer("52998224725");
		assertNull(controller.validateField(105, execution.manager));
		execution.component(105).setAnswer("52998224724");
		assertNotNull(controller.validateField(105, execution.manager));
		execution.component(105).setAnswer("11111111111");
		assertNotNull(controller.validateField(105, execution.manager));
		execution.component(105).setAnswer("5");
		assertNotNull(controller.validateField(105, execution.manager));
	}
}
