/*
 * Backs the CPF formula function (token "M"): it reads the value of the field that owns the
 * expression and yields a boolean telling whether it passes validateCPF. The field id is supplied
 * by getReferencedFieldIds; a FieldManipulationException while reading gives an invalid value
 * rather than a boolean.
 */
package com.cyvavik.umovandroid.lib.expressions.operand.function;

import android.text.TextUtils;

import com.cyvavik.umovandroid.lib.expressions.ExpressionsController;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.Operand;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandFirstArgFilter;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandToken;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldManipulationException;
import com.cyvavik.umovandroid.util.ValidateUtils;

import br.com.caelum.stella.validation.CPFValidator;

import java.util.Arrays;
import java.util.List;

@FormulaOperandFirstArgFilter("CPF")
@FormulaOperandToken("M")
public class CPFFunctionOperand extends Operand
{
    /**
     * An empty value passes; a single character, or text that ValidateUtils.isOnlyOneDigit
     * reports, fails early, and the rest go to CPFValidator, whose exception on a bad number is
     * mapped to false.
     */
    private boolean validateCPF(String value) {
        try {
            if(TextUtils.isEmpty(value))
                return true;

            if (value.length() == 1) {
               return false;
            }

            if(ValidateUtils.instance.isOnlyOneDigit(value))
                return false;

            CPFValidator validadorCPF = new CPFValidator();
            validadorCPF.assertValid(value);
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    @Override
    public ExpressionValue calculateValue()
    {
        ExpressionValue expressionValue = null;

        try
        {
            expressionValue = this.getActivityFieldManipulator().getFieldValue(
                    this.getReferencedFieldIds().get(0), false);
            return convertBoolToExpressionValue(this.validateCPF(expressionValue.toString()));

        } catch (FieldManipulationException e)
        {
            expressionValue = ExpressionValue.createInvalidValue();
        }

        return expressionValue;
    }

    @Override
    public String getOperandDescription()
    {
        try
        {
            return this.getActivityFieldManipulator().getFieldDescription(
                    this.getReferencedFieldIds().get(0));
        } catch (Exception e)
        {
            // Any exception falls back to an empty description.
            return "";
        }
    }

    @Override
    public List<Long> getReferencedFieldIds()
    {
        // Index 0 is the owner expression's object id when its object type is OBJECT_FIELD and
        // null otherwise.
        return Arrays.asList(new Long[] { this.getOwnerExpression()
                .getObjectType() == ExpressionsController.OBJECT_FIELD ? new Long(this
                        .getOwnerExpression().getObjectId()) : null });
    }
}
