/*
 * Computes a T(attribute) operand: calculateValue reads the named attribute of the task held by
 * getTaskExecutionManager through TaskAttributeRetriever, wraps it, records a description and then
 * applies doSubstringOnValue. The description is set only there, so getOperandDescription calls
 * getValue while it is still null.
 */
package com.cyvavik.umovandroid.lib.expressions.operand.task;

import com.cyvavik.umovandroid.expressions.TaskAttributeRetriever;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.Operand;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandArg;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandToken;

import java.util.List;

/**
 * T(attribute): an attribute of the current task, e.g. T(description), T(customField3) or
 * T(location.city); on the task list, the task being drawn.
 */
@FormulaOperandToken("T")
public class TaskOperand extends Operand {

    @FormulaOperandArg(0)
    private String attributeName;

    @Override
    public ExpressionValue calculateValue() {
        ExpressionValue result = new ExpressionValue(TaskAttributeRetriever.getAttributeValue(attributeName, getTaskExecutionManager()));
        // Built before doSubstringOnValue runs, so it holds the attribute text as first read:
        // attributeName description with a result described as Visit gives "description (Visit)".
        operandDescription = attributeName + " (" + result.getDescription() + ")";
        doSubstringOnValue(result, getAttributeIdStartAndEndSubstringIndexes(attributeName));
        return result;
    }

    @Override
    public String getOperandDescription() {
        if (operandDescription == null) {
            getValue();
        }
        return operandDescription;
    }

    @Override
    public List<Long> getReferencedFieldIds() {
        // Null, not an empty list, so callers must allow for null.
        return null;
    }
}
