/*
 * Reads a section field of the current activity through the ActivityFieldManipulator: the id is
 * parsed as a number, the field's label and answer are fetched, and the description becomes the
 * label followed by the answer in parentheses. A non-numeric id or a FieldManipulationException
 * yields an invalid value and a description marking the field unknown.
 */
package com.cyvavik.umovandroid.lib.expressions.operand.field;

import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.Operand;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandArg;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandToken;

import java.util.Arrays;
import java.util.List;

/**
 * F(fieldId): the answer of a section field of the current activity, as on screen, else as stored
 * for the current item. F(fieldId[start,end]) takes a part of the text.
 */
@FormulaOperandToken("F")
public class FieldOperand extends Operand {

    /**
     * Kept as a String, not a long, so the parser routes it through substring stripping and
     * F(12[0,3]) works.
     */
    @FormulaOperandArg(0)
    private String fieldId;

    @Override
    public ExpressionValue calculateValue() {
        ExpressionValue result;
        String fieldDescription;
        try {
            long id = Long.parseLong(fieldId.trim());
            fieldDescription = getActivityFieldManipulator().getFieldDescription(id);
            result = getActivityFieldManipulator().getFieldValue(id, false);
            result.setFieldDescription(fieldDescription);
        } catch (FieldManipulationException | NumberFormatException e) {
            operandDescription = fieldId + " (" + getMessage("expressions.fieldOperand.unknowFieldLabel", null) + ")";
            return ExpressionValue.createInvalidValue();
        }
        operandDescription = fieldDescription;
        if (result.getDescription().trim().length() > 0) {
            operandDescription += " (" + result.getDescription() + ")";
        }
        // Cut after the description is built, so the description shows the whole answer while the
        // value holds only the part.
        doSubstringOnValue(result, getAttributeIdStartAndEndSubstringIndexes(fieldId));
        return result;
    }

    public String getFieldId() {
        return fieldId;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    /**
     * The description is filled as a side effect of calculating, so it is forced here; getValue
     * caches, so this calculates at most once.
     */
    @Override
    public String getOperandDescription() {
        if (operandDescription == null) {
            getValue();
        }
        return operandDescription;
    }

    @Override
    public List<Long> getReferencedFieldIds() {
        try {
            return Arrays.asList(Long.parseLong(fieldId.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
