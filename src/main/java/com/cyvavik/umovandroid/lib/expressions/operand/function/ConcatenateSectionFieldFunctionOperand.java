/*
 * Joins every value a given field holds in the current activity into one string, with the
 * configured separator between values. Formula arg 1 is the field id and arg 2 is the separator.
 * calculateValue also sets the inherited operandDescription as a side effect.
 * getOperandDescription relies on that and triggers a value computation when the description is
 * still null.
 */
package com.cyvavik.umovandroid.lib.expressions.operand.function;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.expressions.ActivityFieldManipulator;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.Operand;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandArg;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandFirstArgFilter;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandToken;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldManipulationException;

import java.util.Arrays;
import java.util.List;

@FormulaOperandFirstArgFilter("CONCAT_FIELD")
@FormulaOperandToken("M")
public class ConcatenateSectionFieldFunctionOperand extends Operand {

    @FormulaOperandArg(1)
    private long fieldId;

    @FormulaOperandArg(2)
    private String separator;

    /**
     * Reads the localized function label from application resources. Any exception falls back to
     * "", so building the description does not fail at this step.
     */
    private String getFunctionNameFromResources() {
        String functionName = "";
        try {
            functionName = UMovApplication.getInstance().getString(R.string.formula_concatenate_function);
        } catch (Exception ex) {
            functionName = "";
        }
        return functionName;
    }

    @Override
    public ExpressionValue calculateValue() {
        ActivityFieldManipulator activityFieldManipulator = getActivityFieldManipulator();
        String fieldDescription = null;
        // A failed description lookup leaves fieldDescription null, so it is handled the same way
        // as an unknown field.
        try {
            fieldDescription = activityFieldManipulator.getFieldDescription(fieldId);
        } catch (FieldManipulationException ex) {
            //do nothing
        }
        // For an unknown field, the description records the function label, the raw id and the
        // unknown-field label. The result is invalid and no values are read.
        if (fieldDescription == null) {
            operandDescription = getFunctionNameFromResources() + " (" + fieldId + ") ("
                    + getMessage("expressions.fieldOperand.unknowFieldLabel", null) + ")";
            return ExpressionValue.createInvalidValue();
        }

        List<ExpressionValue> valueList = activityFieldManipulator.getAllValuesFromFieldId(fieldId);

        StringBuilder sbAux = new StringBuilder();
        // The separator follows every element that is not the same object as the list's last
        // element. For example, values a, b, c with separator ";" give "a;b;c", and an empty list
        // gives "".
        for (ExpressionValue v : valueList) {
            sbAux.append(v.toString());
            if (v != valueList.get(valueList.size() - 1)) {
                sbAux.append(separator);
            }
        }


        // Only a successful computation gets the plain "label description" form.
        operandDescription = getFunctionNameFromResources() + " " + fieldDescription;
        return new ExpressionValue(sbAux.toString());
    }

    /**
     * @return the fieldId
     */
    public long getFieldId() {
        return fieldId;
    }

    /**
     * Only calculateValue fills the description, so a null description means the value has not
     * been computed yet.
     */
    @Override
    public String getOperandDescription() {
        if (operandDescription == null) {
            getValue();     // Update the operand description
        }
        return operandDescription;
    }

    @Override
    public List<Long> getReferencedFieldIds() {
        return Arrays.asList(fieldId);
    }

    /**
     * @return the separator
     */
    public String getSeparator() {
        return separator;
    }

    /**
     * @param fieldId the fieldId to set
     */
    public void setFieldId(long fieldId) {
        this.fieldId = fieldId;
    }

    /**
     * @param separator the separator to set
     */
    public void setSeparator(String separator) {
        this.separator = separator;
    }
}
