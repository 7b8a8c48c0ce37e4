/*
 * Checks how OperandParser turns single tokens into operands and values, and how ExpressionTree
 * splits an expression at its ~ separators. setUp shows a page with one text field, 101, and
 * registers a refusing validation on it; that VO is the owner passed to parseOperand, and the last
 * test also evaluates it. value(token) parses the token and evaluates it at once against the shown
 * Valve item.
 */
package com.cyvavik.umovandroid.lib.expressions.operand;

import static com.cyvavik.umovandroid.lib.expressions.ExpressionsController.MOMENT_VALIDATE_FIELD;
import static com.cyvavik.umovandroid.lib.expressions.ExpressionsController.OBJECT_FIELD;
import static com.cyvavik.umovandroid.lib.expressions.ExpressionsController.WHAT_REFUSE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.cyvavik.umovandroid.lib.expressions.ActivityExecution;
import com.cyvavik.umovandroid.lib.expressions.ExpressionsController;
import com.cyvavik.umovandroid.lib.expressions.operand.constantOperand.ConstantOperand;
import com.cyvavik.umovandroid.lib.expressions.tree.ExpressionTree;
import com.cyvavik.umovandroid.lib.expressions.tree.ExpressionTreeIterator;
import com.cyvavik.umovandroid.lib.vo.ValidationExpressionVO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OperandParserTest {

	private ActivityExecution execution;
	private OperandParser parser;
	private ValidationExpressionVO owner;

	@Before
	public void setUp() {
		execution = new ActivityExecution();
		execution.field(101, "A", "Code", 20);
		// Z(1) is an unknown operand, so this validation always refuses.
		owner = execution.validation(OBJECT_FIELD, 101, MOMENT_VALIDATE_FIELD, WHAT_REFUSE, "Z(1)~eq~1");
		execution.showPage(execution.item(1, "Valve"));
		parser = new OperandParser(execution.context, execution.manager);
	}

	private ExpressionValue value(String token) {
		return parser.parseOperand(token, owner).getValue();
	}

	@Test
	public void tokensBecomeTheirOperandsWithQuotedNestedAndCutArguments() throws Exception {
		execution.component(101).setAnswer("x;y");
		assertEquals("x;y", value("F(101)").toString());
		// The [0,3] suffix cuts the description, so Valve becomes Val.
		assertEquals("Val", value("I(description[0,3])").toString());
		// Spaces around the argument are ignored.
		assertEquals("ALT1", value("I( alternativeId )").toString());
		// Inside quotes ; ~ and parentheses are plain characters, and a doubled quote stands for
		// one quote.
		assertEquals("a;b~(c)", value("\"a;b~(c)\"").toString());
		assertEquals("say \"hi\"", value("\"say \"\"hi\"\"\"").toString());
		// The quoted ";" is the split separator, so x;y gives two models, the second with
		// alternative id y.
		assertEquals(2, value("M(SPLIT;F(101);\";\")").toModelList().size());
		assertEquals("y", value("M(SPLIT;F(101);\";\")").toModelList().get(1).getAlternativeId());
		assertTrue(value("M(EMPTY)").isEmpty());

		// A ~ inside quotes, including inside the quoted arguments of M(...), does not split
		// tokens, so the tree holds operands and operators alternately.
		ExpressionTree tree = new ExpressionTree("F(1)~eq~\"a~b\"~and~M(SPLIT;\"c~d\";\"~\")~contains~c", null);
		List<String> tokens = new ArrayList<String>();
		ExpressionTreeIterator iterator = tree.createIterator();
		// goDown moves to the first child and goToNextSibling walks the rest, returning false when
		// none is left.
		for (boolean more = iterator.goDown(); more; more = iterator.goToNextSibling()) {
			tokens.add(iterator.get().getToken());
		}
		assertEquals(Arrays.asList("F(1)", "eq", "\"a~b\"", "and", "M(SPLIT;\"c~d\";\"~\")", "contains", "c"), tokens);
		// In the operator-node list contains is at index 1, although in the flat token order and
		// comes between eq and contains.
		assertEquals("contains", tree.getAllOperatorNodes().get(1).getToken());
	}

	@Test
	public void unknownOperandsAndMalformedTokensGiveInvalidValuesOrConstants() {
		// An unknown prefix, an unknown function, a non-numeric field id, a field not on the page
		// and SPLIT without its argument all give invalid values.
		assertFalse(value("Z(1)").isValid());
		assertFalse(value("M(NO_SUCH_FUNCTION;1)").isValid());
		assertFalse(value("F(abc)").isValid());
		assertFalse(value("F(999)").isValid());
		assertFalse(value("M(SPLIT)").isValid());

		// A token with an unclosed parenthesis or quote is not parsed as an operand; it becomes a
		// constant holding its own text.
		assertTrue(parser.parseOperand("F(12", owner) instanceof ConstantOperand);
		assertEquals("F(12", value("F(12").toString());
		assertEquals("\"open", value("\"open").toString());
		assertEquals("", value("").toString());

		// an invalid value compares false, so the expression refuses
		assertNotNull(ExpressionsController.getInstance(execution.context).validateField(101, execution.manager));
	}
}
