/*
 * Resolves an attribute of the master group that the current item belongs to, for use in
 * expressions. calculateValue picks the current item, walks item to ItemGroup to MasterGroup
 * through their services, and then reads the alternative id or the description, depending on
 * fieldId. Any missing link yields an empty value, and so does any other field name. Before
 * returning, it sets operandDescription from the result and trims the value with substring indexes
 * derived from the field id.
 */
package com.cyvavik.umovandroid.lib.expressions.operand.group;

import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.Operand;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandArg;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandToken;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.ItemGroup;
import com.cyvavik.umovandroid.model.MasterGroup;
import com.cyvavik.umovandroid.service.ItemGroupService;
import com.cyvavik.umovandroid.service.MasterGroupService;
import com.cyvavik.umovandroid.service.SystemParametersService;

import java.util.List;

@FormulaOperandToken("G")
public class GroupOperand extends Operand {

    private static final String ALTERNATIVE_IDENTIFIER_FIELD = "alternativeId";
    private static final String DESCRIPTION_FIELD = "description";

    /**
     * Compared against "alternativeId" and "description" in the switch; substring indexes are also
     * derived from it.
     */
    @FormulaOperandArg(0)
    private String fieldId;

    @Override
    public ExpressionValue calculateValue() {
        // The indexes are computed before any lookup and applied only at the end, after the
        // description is built.
        String[] attributeIdStartAndEndSubstringIndexes = getAttributeIdStartAndEndSubstringIndexes(getFieldId());
        Item currentItem = getTaskExecutionManager().getCurrentItem();
        // Having no current item and being on the system's configured default item are treated
        // alike: both fall back to getCurrentItemForExpression.
        if (currentItem == null || currentItem.getId() == new SystemParametersService(getContext()).getSystemParameters().getDefaultItemId()) {
            currentItem = getTaskExecutionManager().getCurrentItemForExpression();
        }
        ExpressionValue result;
        if (currentItem == null) {
            result = new ExpressionValue("");
        } else {
            ItemGroupService itemGroupService = new ItemGroupService(getContext());
            ItemGroup itemGroup = itemGroupService.retrieveById(currentItem.getItemGroupId());
            if (itemGroup == null) {
                result = new ExpressionValue("");
            } else {
                MasterGroupService masterGroupService = new MasterGroupService(getContext());
                MasterGroup masterGroup = masterGroupService.retrieveById(itemGroup.getMasterGroupId());
                if (masterGroup == null) {
                    result = new ExpressionValue("");
                } else {
                    switch (fieldId) {
                        case ALTERNATIVE_IDENTIFIER_FIELD:
                            result = new ExpressionValue(masterGroup.getAlternativeId());
                            break;
                        case DESCRIPTION_FIELD:
                            result = new ExpressionValue(masterGroup.getDescription());
                            break;
                        default:
                            result = new ExpressionValue("");
                            break;
                    }
                }
            }
        }
        // Only a non-blank description is appended in parentheses; a null or whitespace-only
        // description adds nothing.
        this.operandDescription = result.getFieldDescription();
        if (result.getDescription() != null && result.getDescription().trim().length() > 0) {
            this.operandDescription += " (" + result.getDescription() + ")";
        }
        // This runs after operandDescription is already a finished string, so the description
        // keeps the untrimmed value.
        doSubstringOnValue(result, attributeIdStartAndEndSubstringIndexes);

        return result;
    }

    public String getFieldId() {
        return fieldId;
    }

    @Override
    public String getOperandDescription() {
        // The description is a side effect of calculation, so a null triggers getValue first.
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
        // Returns null, not an empty list, so callers must handle null.
        return null;
    }
}
