/*
 * Chosen by the parser for an M token whose first argument is EMPTY in any case; it reads no
 * field, so its value is always empty text, its description empty, and it names no referenced
 * fields.
 */
package com.cyvavik.umovandroid.lib.expressions.operand.function;

import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.Operand;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandFirstArgFilter;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandToken;

import java.util.List;

/**
 * M(EMPTY): the empty value, e.g. F(12)~eq~M(EMPTY) holds when field 12 has no answer.
 */
@FormulaOperandFirstArgFilter("EMPTY")
@FormulaOperandToken("M")
public class EmptyFunctionOperand extends Operand {

    @Override
    public ExpressionValue calculateValue() {
        return new ExpressionValue("");
    }

    @Override
    public String getOperandDescription() {
        return "";
    }

    @Override
    public List<Long> getReferencedFieldIds() {
        return null;
    }
}
