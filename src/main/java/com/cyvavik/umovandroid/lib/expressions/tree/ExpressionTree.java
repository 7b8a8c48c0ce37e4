package com.cyvavik.umovandroid.lib.expressions.tree;

import com.cyvavik.umovandroid.lib.expressions.operand.OperandParser;
import com.cyvavik.umovandroid.lib.vo.ValidationExpressionVO;

import java.util.ArrayList;
import java.util.List;

/**
 * An expression cut at its separator ("~" unless the expression says otherwise) into tokens, the
 * children of the root in order. A condition reads operand, comparison, operand, then optionally
 * logic, operand, comparison, operand again; a value reads operand, then optionally arithmetic
 * operator, operand again.
 */
public class ExpressionTree {

	public static final String DEFAULT_SEPARATOR = "~";

	private final ExpressionTreeNode root = new ExpressionTreeNode(null, null);

	public ExpressionTree(ValidationExpressionVO vo) {
		this(vo.getExpression(), vo.getExpressionSeparatorToken());
	}

	public ExpressionTree(String expression, String separator) {
		// A null or empty separator falls back to "~", the same default ExpressionVO starts with.
		String cut = separator == null || separator.length() == 0 ? DEFAULT_SEPARATOR : separator;
		// A null expression leaves the root without children, so iteration sees no tokens.
		if (expression != null) {
			for (String token : OperandParser.split(expression, cut)) {
				// The node adds itself to the root's children, so children keep the split order;
				// tokens are trimmed.
				new ExpressionTreeNode(token.trim(), root);
			}
		}
	}

	public ExpressionTreeIterator createIterator() {
		return new ExpressionTreeIterator(root);
	}

	/**
	 * The comparison tokens of a condition (the 2nd, 6th, 10th... token), in order.
	 */
	public List<ExpressionTreeNode> getAllOperatorNodes() {
		List<ExpressionTreeNode> operators = new ArrayList<ExpressionTreeNode>();
		// Step 4 from index 1: "a~=~b~AND~c~>~d" yields "=" (index 1) and ">" (index 5).
		for (int i = 1; i < root.getChildren().size(); i += 4) {
			operators.add(root.getChildren().get(i));
		}
		return operators;
	}
}
