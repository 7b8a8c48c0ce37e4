/*
 * Checks the digits of the field that owns this expression with the mod-10 (Luhn) check-digit
 * scheme. calculateValue reads that field's value, strips its mask with MaskListener.unmask, runs
 * validateCheckerDigit and wraps the boolean as an expression value. If the field cannot be read,
 * the result is an invalid value.
 */
package com.cyvavik.umovandroid.lib.expressions.operand.function;

import com.cyvavik.umovandroid.lib.expressions.ExpressionsController;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.Operand;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandFirstArgFilter;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandToken;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldManipulationException;
import com.cyvavik.umovandroid.util.MaskListener;

import java.util.Arrays;
import java.util.List;

/**
 * The Class CheckerDigitFunctionOperand.
 */
@FormulaOperandFirstArgFilter("CHECKER_DIGIT")
@FormulaOperandToken("M")
public class CheckerDigitFunctionOperand extends Operand {

    @Override
    public ExpressionValue calculateValue() {
        try {
            ExpressionValue expValue = getActivityFieldManipulator().getFieldValue(getReferencedFieldIds().get(0), false);
            return convertBoolToExpressionValue(validateCheckerDigit(MaskListener.unmask(expValue.toString(), true)));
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
     * Returns a one-element list: the owner expression's object id when the owner is a field,
     * otherwise a list holding null. Both calculateValue and getOperandDescription read element 0.
     */
    @Override
    public List<Long> getReferencedFieldIds() {
        return Arrays.asList((getOwnerExpression().getObjectType() == ExpressionsController.OBJECT_FIELD ? getOwnerExpression().getObjectId() : null));
    }

    /**
     * Walks the reversed string. Digits at even indexes are added as they are, and digits at odd
     * indexes are doubled, less 9 when the double exceeds 9. The total must be a multiple of 10.
     * Example "59": reversed it is "95", and 9 + (10 − 9) = 10, so the result is true. An empty
     * string sums to 0 and returns true.
     */
    protected boolean validateCheckerDigit(String inputNumber) {
        StringBuffer sb = new StringBuffer(inputNumber);
        sb = sb.reverse();
        String reverseInt = sb.toString();

        boolean digitCheckerNumberValid = false;

        int sumOfOddPlace = 0;
        int sumOfEvenPlace = 0;
        for (int i = 0; i < reverseInt.length(); i++) {
            int digit = Character.digit(reverseInt.charAt(i), 10);
            if (i % 2 == 0) {
                sumOfOddPlace += digit;
            } else {
                sumOfEvenPlace += 2 * digit;
                // A digit of 5 or more is exactly when 2 × digit reaches 10. Subtracting 9 then
                // equals adding the product's two digits, so 14 becomes 5.
                if (digit >= 5) {
                    sumOfEvenPlace -= 9;
                }
            }
        }

        int sumDigits = sumOfEvenPlace + sumOfOddPlace;

        if (sumDigits % 10 == 0) {
            digitCheckerNumberValid = true;
        }
        return digitCheckerNumberValid;
    }
}
