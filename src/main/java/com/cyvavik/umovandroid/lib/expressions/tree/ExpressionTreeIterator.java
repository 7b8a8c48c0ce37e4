package com.cyvavik.umovandroid.lib.expressions.tree;

public class ExpressionTreeIterator {
	
	private ExpressionTreeNode current;
	
	public ExpressionTreeIterator(ExpressionTreeNode next) {
		current = next;
	}

	public ExpressionTreeNode get() {
		return current;
	}
	
	/**
	 * Move to the first child
	 */
	public boolean goDown() {
		// Returns false for a null position or a leaf, leaving current as it is.
		if (current == null || current.getChildren().size() <= 0)
			return false;
		
		
		current = (ExpressionTreeNode)current.getChildren().get(0);
		return true;
	}
	
	/**
	 * Goes to a specific node
	 */
	public void goTo(ExpressionTreeNode next) {
		current = next;
	}
	
	/**
	 * Pre-order step: first child, else next sibling, else the next sibling of the nearest
	 * ancestor that has one; returns false and leaves the position unchanged at the end of the
	 * tree.
	 */
	public boolean goToNext() {
		
		// child first
		boolean result = goDown();
		
		if (!result)
		{
			// then, sibling
			result = goToNextSibling();
		}

		// finally, search the right uncle
		if (!result && current != null) {
			// Climbs on a copy so a failed search keeps current on the last node instead of moving
			// it to the root.
			ExpressionTreeNode newCurrent = current;
			
			while (true) {
				
				result = newCurrent.getParent() != null;

				if (result)
				{
					// Find the current brother
				    int brotherPosition = newCurrent.getParent().getChildren().indexOf(newCurrent);
			
				    // already the last?
				    if (brotherPosition + 1 < newCurrent.getParent().getChildren().size()) {
				    	newCurrent = (ExpressionTreeNode)newCurrent.getParent().getChildren().get(brotherPosition + 1);
				    	result = true;
				    	break;
				    } else {
				    	newCurrent = newCurrent.getParent();
				    }
				}
				else
					break;
			}
			
			// We found an uncle...
			if (result)
				current = newCurrent;
		}
		
		return result;		
	}

	/***
	 * Move to next sibling
	 */
	public boolean goToNextSibling() {
		// must have brother!
		if (current == null || current.getParent() == null)
			return false;
	
		// Find the current brother
	    int brotherPosition = current.getParent().getChildren().indexOf(current);

	    // already the last?
	    if (brotherPosition + 1 >= current.getParent().getChildren().size()) 
	    	return false;
	    else
	    	current = (ExpressionTreeNode)current.getParent().getChildren().get(brotherPosition + 1);
	    
	    return true;
	}

	/**
	 * Move to the parent (one level up)
	 */
	public boolean goUp() {
		// is it the root?
		if (current == null || current.getParent() == null)
			return false;
		else {
			current = current.getParent();
			return true;
		}
	}
	
	/**
	 * Returns null once the walk is past the last node; the iterator then stays on that last node.
	 */
	public ExpressionTreeNode next() {
		
		if (goToNext())
			return current;
		else
			return null;	

	}
	
	public ExpressionTreeNode nextSibling() {
		
		if (goToNextSibling())
			return current;
		else
			return null;	

	}

}
