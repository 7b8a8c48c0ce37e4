/*
 * Tests whether the value of the field that owns the expression is a valid email address, using
 * ValidateUtils, and returns the boolean as an expression value. A field read failure gives an
 * invalid value. The description is that field's label, or "" on any error.
 */
package com.cyvavik.umovandroid.lib.expressions.operand.function;

import com.cyvavik.umovandroid.lib.expressions.ExpressionsController;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.Operand;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandFirstArgFilter;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandToken;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldManipulationException;
import com.cyvavik.umovandroid.util.ValidateUtils;

import java.util.Arrays;
import java.util.List;

/**
 * The Class EmailFunctionOperand.
 */
@FormulaOperandFirstArgFilter("EMAIL")
@FormulaOperandToken("M")
public class EmailFunctionOperand extends Operand {

    @Override
    public ExpressionValue calculateValue() {
        try {
            ExpressionValue expValue = getActivityFieldManipulator().getFieldValue(getReferencedFieldIds().get(0), false);
            // The raw value is checked as it is, without removing any mask first.
            return convertBoolToExpressionValue(ValidateUtils.instance.checkIfEmailValid(expValue.toString()));
        } catch (FieldManipulationException ex) {
            return ExpressionValue.createInvalidValue();
        }
    }

    @Override
    public String getOperandDescription() {
        try {
            return getActivityFieldManipulator().getFieldDescription(getReferencedFieldIds().get(0));
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Returns a one-element list: the owner's object id when the owner is a field, otherwise a
     * single null. Both other methods read element 0.
     */
    @Override
    public List<Long> getReferencedFieldIds() {
        return Arrays.asList((getOwnerExpression().getObjectType() == ExpressionsController.OBJECT_FIELD ? getOwnerExpression().getObjectId() : null));
    }
}
