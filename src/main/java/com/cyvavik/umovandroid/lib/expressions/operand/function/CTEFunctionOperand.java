/*
 * Implements the CTE formula function (token "M"), returning a boolean that says whether the
 * owning field's value is a 44-character key whose last digit matches a modulo-11 check digit.
 * calculateValue reads the field named by getReferencedFieldIds and passes its text to isValidCTE;
 * only a FieldManipulationException yields an invalid value instead.
 */
package com.cyvavik.umovandroid.lib.expressions.operand.function;

import android.text.TextUtils;

import com.cyvavik.umovandroid.lib.expressions.ExpressionsController;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.Operand;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandFirstArgFilter;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandToken;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldManipulationException;

import java.util.Arrays;
import java.util.List;

@FormulaOperandFirstArgFilter("CTE")
@FormulaOperandToken("M")
public class CTEFunctionOperand extends Operand
{
    /**
     * Weights the digits from the rightmost with 2, 3, ... 9, then back to 2, and maps the sum's
     * remainder mod 11 to a digit: "123" gives 3*2+2*3+1*4 = 16, remainder 5, check digit 6;
     * remainders 0 and 1 give 0.
     */
    private int calculateVerifyDigitOfCTE(String doc)
    {
        int sum = 0;
        for (int i = 0, multiplier = 2; i < doc.length(); i++)
        {
            // Subtracting 48, the code of '0', turns a digit character into its numeric value.
            int charAsInt = doc.charAt(doc.length() - 1 - i) - 48;
            sum += charAsInt * multiplier;
            multiplier++;
            if (multiplier == 10) {
                multiplier = 2;
            }
        }

        int module = sum % 11;
        return (module == 0) || (module == 1) ? 0 : 11 - module;
    }

    private boolean isValidCTE(String cte) {
        if(TextUtils.isEmpty(cte)){
            return false;
        }

        // Only a length of exactly 44 passes; the first 43 characters feed the check-digit
        // calculation and the last is compared with its result.
        if ((cte.length() > 44) || (cte.length() < 44)) {
            return false;
        }

        String verifyDigit = String.valueOf(cte.charAt(cte.length() - 1));
        // A non-digit last character makes the value invalid.
        int verifyDigitAsInt;
        try {
            verifyDigitAsInt = Integer.valueOf(verifyDigit).intValue();
        } catch (NumberFormatException e) {
            return false;
        }
        int verifyDigitCalculate = calculateVerifyDigitOfCTE(cte.substring(0, cte.length() - 1));
        return verifyDigitAsInt == verifyDigitCalculate;
    }

    @Override
    public ExpressionValue calculateValue()
    {
        ExpressionValue expressionValue = null;

        try
        {
            expressionValue = this.getActivityFieldManipulator().getFieldValue(
                    this.getReferencedFieldIds().get(0), false);
            return convertBoolToExpressionValue(isValidCTE(expressionValue.toString()));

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
            return "";
        }
    }

    @Override
    public List<Long> getReferencedFieldIds()
    {
        // One entry: the owner expression's object id when it is a field expression, else null.
        return Arrays.asList(new Long[] { this.getOwnerExpression()
                .getObjectType() == ExpressionsController.OBJECT_FIELD ? Long.valueOf(this
                        .getOwnerExpression().getObjectId()) : null });
    }
}
