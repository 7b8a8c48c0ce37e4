/*
 * Computes the smallest recorded value of one section field as a formula operand. calculateValue
 * parses the id argument and asks the activity field manipulator for the field's description and
 * all its values. An empty id returns an invalid value at once. An unknown field returns an
 * invalid value and sets a description naming the id. Otherwise the first value's type picks a
 * numeric or a date/time path, and the minimum is both returned and written into
 * operandDescription, which getOperandDescription fills lazily through getValue.
 */
package com.cyvavik.umovandroid.lib.expressions.operand.function;

import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.Operand;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandArg;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandFirstArgFilter;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandToken;
import com.cyvavik.umovandroid.lib.expressions.operand.constantOperand.ConstantOperand;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldManipulationException;
import com.cyvavik.umovandroid.lib.util.SectionFieldValuesConverter;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.math.NumberUtils;

@FormulaOperandFirstArgFilter("SECTION_FIELD_MIN")
@FormulaOperandToken("M")
public class SectionFieldMinFunctionOperand extends Operand {

    /**
     * Bound from formula argument 1; parsed as an int in calculateValue and as a long in
     * getReferencedFieldIds.
     */
    @FormulaOperandArg(1)
    public String fieldIdAsString;

    @Override
    public ExpressionValue calculateValue() {
        String accurseInvalideField = getMessage("expr.macro.sumInvalidField",null);
        // Returns before any lookup, so operandDescription is left untouched for an empty id.
        if (fieldIdAsString.length() == 0) {
            return ExpressionValue.createInvalidValue();
        }

        String fieldDescription = null;
        long fieldId = 0;
        // A non-numeric id such as "abc" and a failed lookup both end with a null description, so
        // they share the unknown-field path below.
        try {
            fieldId = Integer.parseInt(fieldIdAsString);
            fieldDescription = getActivityFieldManipulator().getFieldDescription(fieldId);
        } catch (NumberFormatException e) {
            fieldDescription = null;
        } catch (FieldManipulationException e) {
            fieldDescription = null;
        }

        if (fieldDescription == null) {
            // Builds the message text, then the raw id in parentheses, then the unknown-field
            // label in parentheses.
            operandDescription = accurseInvalideField + " (" + fieldIdAsString
                    + ")" + " (" + getMessage("expressions.fieldOperand.unknowFieldLabel", null) + ")";
            return ExpressionValue.createInvalidValue();
        }
        List<ExpressionValue> allValuesOfField = getActivityFieldManipulator().getAllValuesFromFieldId(fieldId);
        Operand minOperand = new ConstantOperand("0");

        // An empty list yields the constant "0"; NumberUtils.min rejects an empty array, so it is
        // never called here.
        if (allValuesOfField.isEmpty()) {
            minOperand = new ConstantOperand("0");
        } else {
            // Only the first element's type is checked. If it is neither numeric nor date/time,
            // the "0" operand set above is kept.
            if (allValuesOfField.get(0).isDecimalValue() || allValuesOfField.get(0).isIntegerValue()) {
                String[] allValuesString = transformListExpressionValueInStringArrayValues(allValuesOfField);
                double[] allValuesDouble = convertStringArrayToDoubleArray(allValuesString);
                // Values 3, 1.5 and 7 give 1.5, stored as "1.5". Integer input comes back in
                // double form, so 2 becomes "2.0".
                double minValue = NumberUtils.min(allValuesDouble);
                String result = String.valueOf(minValue).toString();
                minOperand = new ConstantOperand(result);
            } else if (allValuesOfField.get(0).isYearMonthDayValue() || allValuesOfField.get(0).isTimeValue()) {
                // Dates and times are compared as epoch milliseconds from toDate().getTime(), then
                // turned back into a Date for formatting.
                long[] millis = convertDateToLongArrayTimeMillis(allValuesOfField);
                long minConvertedValue = NumberUtils.min(millis);
                Date minDate = new Date(minConvertedValue);
                SectionFieldValuesConverter converter = new SectionFieldValuesConverter();
                String resultString;

                // The first value's kind selects the flag pair passed to the converter: (false,
                // true) for time values and (true, false) for year-month-day values.
                if (allValuesOfField.get(0).isTimeValue()) {
                    resultString = converter.convertDateToFormatedText(minDate, false, true);
                } else {
                    resultString = converter.convertDateToFormatedText(minDate, true, false);
                }
                minOperand = new ConstantOperand(resultString);
            }
        }
        operandDescription = getMessage("expr.macro.min", null) + " " + fieldDescription + " (" + minOperand.getValue() + ")";
        return minOperand.getValue();
    }

    /**
     * Returns one entry per list element, in list order, so index i matches list.get(i).
     */
    public long[] convertDateToLongArrayTimeMillis(List<ExpressionValue> list) {
        long[] result = new long[list.size()];
        for (int i = 0; i < list.size(); i++) {
            result[i] = list.get(i).toDate().getTime();
        }
        return result;
    }

    /**
     * Each string comes from ExpressionValue.toString. Text that Double.parseDouble cannot read
     * throws NumberFormatException out of calculateValue.
     */
    public double[] convertStringArrayToDoubleArray(String[] values) {
        double[] result = new double[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = Double.parseDouble(values[i]);
        }
        return result;
    }

    @Override
    public String getOperandDescription() {
        // The description is only set as a side effect of calculating, so a null here triggers a
        // calculation first.
        if (operandDescription == null) {
            getValue();
        }
        return operandDescription;
    }

    @Override
    public List<Long> getReferencedFieldIds() {
        Long fieldId = null;
        // A non-numeric id gives a one-element list holding null, not an empty list.
        try {
            fieldId = Long.parseLong(fieldIdAsString);
        } catch (NumberFormatException e) {
            fieldId = null;
        }

        return Arrays.asList(fieldId);
    }

    public void setFieldIdAsString(String fieldIdAsString) {
        this.fieldIdAsString = fieldIdAsString;
    }

    /**
     * Produces the string forms that convertStringArrayToDoubleArray parses, keeping list order.
     */
    public String[] transformListExpressionValueInStringArrayValues(List<ExpressionValue> list) {
        String[] retorno = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            retorno[i] = list.get(i).toString();
        }
        return retorno;
    }

}
