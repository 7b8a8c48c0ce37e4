/*
 * Adds up every recorded value of one section field as a formula operand. A field id of 0 returns
 * an invalid value before any lookup. An id whose description cannot be found returns an invalid
 * value and sets a description naming the id. The values are folded one by one through
 * ArithmeticalCalculator, starting from "0". The total is returned and also written into
 * operandDescription, which getOperandDescription fills lazily by calling getValue.
 */
package com.cyvavik.umovandroid.lib.expressions.operand.function;

import com.cyvavik.umovandroid.lib.expressions.ArithmeticalCalculator;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.Operand;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandArg;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandFirstArgFilter;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandToken;
import com.cyvavik.umovandroid.lib.expressions.operand.constantOperand.ConstantOperand;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldManipulationException;

import java.util.Arrays;
import java.util.List;

@FormulaOperandFirstArgFilter("SECTION_FIELD_SUM")
@FormulaOperandToken("M")
public class SectionFieldSumFunctionOperand extends Operand {

    /**
     * Bound from formula argument 1 as a number, so 0 serves as the "no field" marker checked in
     * calculateValue.
     */
    @FormulaOperandArg(1)
    public long fieldId;

    @Override
    public ExpressionValue calculateValue() {
        String accurseInvalideField = getMessage("expr.macro.sumInvalidField",null);
        String fieldDescription = null;

        if (fieldId == 0) {
            return ExpressionValue.createInvalidValue();
        }

        try {
            fieldDescription = getActivityFieldManipulator().getFieldDescription(fieldId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            fieldDescription = null;
        } catch (FieldManipulationException e) {
            fieldDescription = null;
        }

        if (fieldDescription == null) {
            operandDescription = accurseInvalideField + " (" + fieldId
                    + ")" + " (" + getMessage("expressions.fieldOperand.unknowFieldLabel", null) + ")";
            return ExpressionValue.createInvalidValue();
        }

        List<ExpressionValue> allValuesOfField = getActivityFieldManipulator().getAllValuesFromFieldId(fieldId);

        Operand resultadoSum = new ConstantOperand("0");
        ArithmeticalCalculator calculadora = new ArithmeticalCalculator(getContext());

        // Each step re-wraps the calculator's result text as a new ConstantOperand. For values 2
        // and 3.5 that means 0 + 2, then that result + 3.5. An empty list skips the loop and
        // returns the value of "0".
        for (int i = 0; i < allValuesOfField.size(); i++) {
            ExpressionValue value = calculadora.calculate(resultadoSum, "+", new ConstantOperand(allValuesOfField.get(i).toString()),
                    false).getValue();
            resultadoSum = new ConstantOperand(value.toString());
        }

        operandDescription = getMessage("expr.macro.sum", null) + " " + fieldDescription + " (" + resultadoSum.getValue() + ")";

        return resultadoSum.getValue();
    }

    public long getFieldId() {
        return fieldId;
    }

    @Override
    public String getOperandDescription() {
        // The description only exists after a calculation, so a null here forces one through
        // getValue.
        if (operandDescription == null) {
            getValue();
        }
        return operandDescription;
    }

    @Override
    public List<Long> getReferencedFieldIds() {
        // Always a single non-null element, including when fieldId is 0.
        return Arrays.asList(Long.valueOf(fieldId));
    }

    public void setFieldId(long fieldId) {
        this.fieldId = fieldId;
    }

}
