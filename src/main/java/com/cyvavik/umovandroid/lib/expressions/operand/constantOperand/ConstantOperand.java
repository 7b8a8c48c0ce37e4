package com.cyvavik.umovandroid.lib.expressions.operand.constantOperand;

import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.Operand;

import java.util.List;

/**
 * A value written in the expression itself (any token that is not a letter with arguments), or a
 * value already calculated, such as a partial result of ArithmeticalCalculator.
 */
public class ConstantOperand extends Operand {

    /**
     * The same instance is returned every time, not a copy, so changes made to the returned value
     * stay in the constant.
     */
    private final ExpressionValue constant;

    public ConstantOperand(String value) {
        this(new ExpressionValue(value));
    }

    public ConstantOperand(ExpressionValue value) {
        this.constant = value;
    }

    @Override
    public ExpressionValue calculateValue() {
        return constant;
    }

    @Override
    public String getOperandDescription() {
        // The description is the value's own description. A constant builds no other text.
        return constant.getDescription();
    }

    @Override
    public List<Long> getReferencedFieldIds() {
        return null;
    }
}
