package com.cyvavik.umovandroid.lib.expressions.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * One token of an expression; the root holds no token and has the tokens as its children.
 */
public class ExpressionTreeNode {

	private final String token;
	private final ExpressionTreeNode parent;
	private final List<ExpressionTreeNode> children = new ArrayList<ExpressionTreeNode>();

	public ExpressionTreeNode(String token, ExpressionTreeNode parent) {
		this.token = token;
		this.parent = parent;
		// Linking happens here; there is no separate add. Only the root passes a null parent.
		if (parent != null) {
			parent.children.add(this);
		}
	}

	public String getToken() {
		return token;
	}

	public ExpressionTreeNode getParent() {
		return parent;
	}

	public List<ExpressionTreeNode> getChildren() {
		// The live list: changing it changes the tree.
		return children;
	}
}
