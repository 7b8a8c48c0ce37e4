/*
 * Returns the largest value a given field holds in the current activity, for decimal, date and
 * time fields. The field id arrives as text in formula arg 1. calculateValue looks up the field's
 * description, collects all its values and picks the handling from the type of the first value. It
 * wraps the maximum in a ConstantOperand. It also fills the inherited operandDescription, which
 * getOperandDescription computes lazily through getValue.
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

/**
 * The Class SectionFieldMaxFunctionOperand.
 */
@FormulaOperandFirstArgFilter("SECTION_FIELD_MAX")
@FormulaOperandToken("M")
public class SectionFieldMaxFunctionOperand extends Operand {

    /**
     * The database field Id, in string format. Should be able to parse it to
     * long to generate the field ID
     */
    @FormulaOperandArg(1)
    private String fieldIdAsString;

    @Override
    public ExpressionValue calculateValue() {
        // Short circuit if the field is empty
        String fieldIdAsStringAux = fieldIdAsString;
        // This label is used only in the unknown-field description below.
        String operationDescription = getMessage("expr.macro.sumInvalidField", null);

        // An empty id returns invalid before any lookup and leaves operandDescription unchanged. A
        // null id throws NullPointerException here.
        if (fieldIdAsStringAux.length() == 0) {
            return ExpressionValue.createInvalidValue();
        }

        int castedFieldId = 0;
        String fieldDescription = null;
        try {
            // The id is parsed as an int here, while getReferencedFieldIds parses a long. An id
            // beyond int range throws NumberFormatException and ends in the unknown-field branch
            // below, and so does non-numeric text.
            castedFieldId = Integer.parseInt(fieldIdAsStringAux);
            fieldDescription = getActivityFieldManipulator().getFieldDescription(castedFieldId);
        } catch (NumberFormatException | FieldManipulationException ex) {
            //do nothing
        }

        if (fieldDescription == null) {
            operandDescription = operationDescription + " (" + fieldIdAsStringAux + ") ("
                    + getMessage("expressions.fieldOperand.unknowFieldLabel", null) + ")";
            return ExpressionValue.createInvalidValue();
        }

        List<ExpressionValue> valuesList = getActivityFieldManipulator().getAllValuesFromFieldId(castedFieldId);
        // The default result "0" stays for an empty value list and for any type other than
        // decimal, date or time.
        Operand ret = new ConstantOperand("0");

        //get List of values of fieldID in current section
        if (!valuesList.isEmpty()) {
            //check type of field
            if (valuesList.get(0).isDecimalValue()) {
                // Every value must parse as a double, since only the first value's type was
                // checked. Example: "2", "7.5" and "3" give 7.5, returned as "7.5"; a whole-number
                // maximum of 7 comes back as "7.0". The isEmpty guard keeps the arrays non-empty,
                // which NumberUtils.max requires.
                String[] floatValuesList = transformListExpressionValueInStringArrayValues(valuesList);
                double[] doubleValuesList = convertStringArrayToDoubleArray(floatValuesList);
                double val = NumberUtils.max(doubleValuesList);
                ret = new ConstantOperand(String.valueOf(val).toString());
            } else if (valuesList.get(0).isYearMonthDayValue() || valuesList.get(0).isTimeValue()) {
                // Dates and times are compared by epoch milliseconds, then the maximum is
                // formatted back. Time values use the (false, true) flags and dates use (true,
                // false).
                long[] floatValuesList = convertDateToLongArrayTimeMillis(valuesList);
                long maxVal = NumberUtils.max(floatValuesList);
                Date maxValDate = new Date(maxVal);
                String formatedDate = null;
                SectionFieldValuesConverter converter = new SectionFieldValuesConverter();
                if (valuesList.get(0).isTimeValue()) {
                    formatedDate = converter.convertDateToFormatedText(maxValDate, false, true);
                } else {
                    formatedDate = converter.convertDateToFormatedText(maxValDate, true, false);
                }
                ret = new ConstantOperand(formatedDate);
            }
        }
        // The description ends with the result in parentheses, for example the max label, the
        // field label and "(7.5)".
        operandDescription = getMessage("expr.macro.max", null) + " " + fieldDescription + " (" + ret.getValue() + ")";
        return ret.getValue();
    }

    /**
     * Converts each date value into its time in milliseconds.
     *
     * @param expressionValueList list of expressions
     */
    public long[] convertDateToLongArrayTimeMillis(List<ExpressionValue> expressionValueList) {
        // Each value's toDate() must return non-null.
        long retVal[] = new long[expressionValueList.size()];

        for (int i = 0; i < expressionValueList.size(); i++) {
            retVal[i] = expressionValueList.get(i).toDate().getTime();
        }
        return retVal;
    }

    /**
     * Parses each string into a double.
     *
     * @param expressionValue the values as strings
     */
    public double[] convertStringArrayToDoubleArray(String[] expressionValue) {
        // Double.parseDouble throws NumberFormatException on any non-numeric entry, and
        // calculateValue does not catch it.
        double retVal[] = new double[expressionValue.length];

        for (int i = 0; i < expressionValue.length; i++) {
            retVal[i] = Double.parseDouble(expressionValue[i]);
        }
        return retVal;
    }

    @Override
    public String getOperandDescription() {
        if (operandDescription == null) {
            getValue();     // Update the operand description
        }
        return operandDescription;
    }

    /**
     * Returns a one-element list holding the parsed id, or holding null when the text does not
     * parse as a long.
     */
    @Override
    public List<Long> getReferencedFieldIds() {
        Long fieldId = null;

        try {
            fieldId = Long.parseLong(fieldIdAsString);
        } catch (NumberFormatException ex) {
            // Do nothing, keep fieldId as null
        }
        return Arrays.asList(fieldId);
    }

    /**
     * @param fieldIdAsString the fieldId to set
     */
    public void setFieldIdAsString(String fieldIdAsString) {
        this.fieldIdAsString = fieldIdAsString;
    }

    /**
     * Converts each expression value into its string form.
     *
     * @param expressionValueList list of expressions
     */
    public String[] transformListExpressionValueInStringArrayValues(List<ExpressionValue> expressionValueList) {
        // Keeps list order, so the array indexes match those in the value list.
        String retVal[] = new String[expressionValueList.size()];

        for (int i = 0; i < expressionValueList.size(); i++) {
            retVal[i] = expressionValueList.get(i).toString();
        }
        return retVal;
    }
}
