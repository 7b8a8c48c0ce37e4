/*
 * Returns the description (label) of the field that owns the expression, not its value. A field
 * lookup error is logged at SEVERE and yields an invalid value. The operand's own description is a
 * fixed localized message.
 */
package com.cyvavik.umovandroid.lib.expressions.operand.function;

import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.Operand;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandFirstArgFilter;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandToken;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldManipulationException;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The Class CurrentSectionFieldFunctionOperand.
 */
@FormulaOperandFirstArgFilter("CURRENT_FIELD")
@FormulaOperandToken("M")
public class CurrentSectionFieldFunctionOperand extends Operand {

    @Override
    public ExpressionValue calculateValue() {
        try {
            // Uses the owner's object id whatever the owner's object type is.
            String fieldDescription = getActivityFieldManipulator().getFieldDescription(getOwnerExpression().getObjectId());

            return new ExpressionValue(fieldDescription);
        } catch (FieldManipulationException ex) {
            Logger.getLogger(CurrentSectionFieldFunctionOperand.class.getName()).log(Level.SEVERE, null, ex);
        }
        return ExpressionValue.createInvalidValue();
    }

    @Override
    public String getOperandDescription() {
        return getMessage("expr.macro.currentSectionField", null);
    }

    /**
     * Returns null, not an empty list, so callers must handle a null list for this operand.
     */
    @Override
    public List<Long> getReferencedFieldIds() {
        return null;
    }

}
