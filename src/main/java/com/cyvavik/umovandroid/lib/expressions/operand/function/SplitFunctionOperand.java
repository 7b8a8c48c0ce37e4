/*
 * Splits the text of a nested operand into a list of options, each piece trimmed and used as both
 * alternative id and description. Argument 0 only selects this class; arguments 1 and 2 are the
 * operand and the separator.
 */
package com.cyvavik.umovandroid.lib.expressions.operand.function;

import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.Operand;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandArg;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandFirstArgFilter;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandToken;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;

import java.util.ArrayList;
import java.util.List;

/**
 * M(SPLIT;operand;separator): the text of the operand cut at each separator ("," when none is
 * given) into a list, e.g. M(SPLIT;"a, b";",") gives the options a and b.
 */
@FormulaOperandFirstArgFilter("SPLIT")
@FormulaOperandToken("M")
public class SplitFunctionOperand extends Operand {

    /**
     * Parsed as a nested operand, so a quoted text becomes a constant and F(3) reads field 3; it
     * is null only when the token gives no argument 1.
     */
    @FormulaOperandArg(1)
    private Operand operand;

    /**
     * A String field, so a quoted separator such as ";" arrives unquoted.
     */
    @FormulaOperandArg(2)
    private String separator;

    @Override
    public ExpressionValue calculateValue() {
        if (operand == null) {
            return ExpressionValue.createInvalidValue();
        }
        String text = operand.getValue().toString();
        // A missing or empty separator falls back to a comma; an empty one would otherwise match
        // at every position.
        String cut = separator == null || separator.length() == 0 ? "," : separator;
        List<SimpleModel> models = new ArrayList<SimpleModel>();
        int start = 0;
        // Empty text gives an empty list. Example with ",": "a, b" finds a comma at 1 giving "a",
        // then none from 2 giving "b"; "a," gives "a" and an empty option.
        while (text.length() > 0) {
            int end = text.indexOf(cut, start);
            String piece = (end < 0 ? text.substring(start) : text.substring(start, end)).trim();
            SimpleModel model = new SimpleModel();
            model.setAlternativeId(piece);
            model.setDescription(piece);
            models.add(model);
            if (end < 0) {
                break;
            }
            start = end + cut.length();
        }
        return new ExpressionValue(models);
    }

    @Override
    public String getOperandDescription() {
        return operand == null ? "" : operand.getOperandDescription();
    }

    @Override
    public List<Long> getReferencedFieldIds() {
        return operand == null ? null : operand.getReferencedFieldIds();
    }
}
