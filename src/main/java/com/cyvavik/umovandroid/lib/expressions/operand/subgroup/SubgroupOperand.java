/*
 * Resolves an attribute of the current item's own item group for use in expressions.
 * calculateValue takes the item from getCurrentItemForExpression only, loads its ItemGroup, and
 * reads the alternative id or the description according to fieldId. A missing item, a missing
 * group or any other field name yields an empty value. The description is set from the result
 * before the value is trimmed by substring indexes taken from the field id.
 */
package com.cyvavik.umovandroid.lib.expressions.operand.subgroup;

import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.Operand;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandArg;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandToken;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.ItemGroup;
import com.cyvavik.umovandroid.service.ItemGroupService;

import java.util.List;

@FormulaOperandToken("S")
public class SubgroupOperand extends Operand {

    private static final String ALTERNATIVE_IDENTIFIER_FIELD = "alternativeId";
    private static final String DESCRIPTION_FIELD = "description";

    @FormulaOperandArg(0)
    private String fieldId;

    @Override
    public ExpressionValue calculateValue() {
        String[] attributeIdStartAndEndSubstringIndexes = getAttributeIdStartAndEndSubstringIndexes(getFieldId());
        // There is no default-item check here; the expression's current item is used directly.
        Item currentItem = getTaskExecutionManager().getCurrentItemForExpression();
        ExpressionValue result;
        if (currentItem == null) {
            result = new ExpressionValue("");
        } else {
            ItemGroupService itemGroupService = new ItemGroupService(getContext());
            ItemGroup subgroup = itemGroupService.retrieveById(currentItem.getItemGroupId());
            if (subgroup == null) {
                result = new ExpressionValue("");
            } else {
                // Only the exact names "alternativeId" and "description" select a group attribute;
                // any other text falls to the empty default.
                switch (fieldId) {
                    case ALTERNATIVE_IDENTIFIER_FIELD:
                        result = new ExpressionValue(subgroup.getAlternativeId());
                        break;
                    case DESCRIPTION_FIELD:
                        result = new ExpressionValue(subgroup.getDescription());
                        break;
                    default:
                        result = new ExpressionValue("");
                        break;
                }
            }
        }
        // A blank or null result description leaves only the field description; otherwise it is
        // appended in parentheses.
        this.operandDescription = result.getFieldDescription();
        if (result.getDescription() != null && result.getDescription().trim().length() > 0) {
            this.operandDescription += " (" + result.getDescription() + ")";
        }
        // The trimming happens after operandDescription is built, so the description shows the
        // full value.
        doSubstringOnValue(result, attributeIdStartAndEndSubstringIndexes);

        return result;
    }

    public String getFieldId() {
        return fieldId;
    }

    @Override
    public String getOperandDescription() {
        if (this.operandDescription == null) {
            getValue();
        }
        return operandDescription;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    @Override
    public List<Long> getReferencedFieldIds() {
        // Returns null rather than a list of ids.
        return null;
    }
}
