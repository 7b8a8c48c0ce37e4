/*
 * Reads one attribute of the item being answered, preferring the item set for expressions and
 * falling back to the current item; with neither it yields empty text. The attribute name is
 * mapped to a type: id, alternative id and description come from the item, any other type is
 * looked up as a custom field value of the item. The description is the attribute name followed by
 * the full value in parentheses, and any substring indexes are applied after it.
 */
package com.cyvavik.umovandroid.lib.expressions.operand.item;

import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.Operand;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandArg;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandToken;
import com.cyvavik.umovandroid.lib.vo.CustomFieldValue;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.service.CustomFieldValueService;

import java.util.List;

/**
 * I(attribute): an attribute of the item being answered: I(alternativeId), I(description), I(id)
 * or I(customFieldCentralId). I(description[0,3]) takes a part of the text.
 */
@FormulaOperandToken("I")
public class ItemOperand extends Operand {

    /**
     * The attribute an item operand reads.
     */
    public static class ItemField {
        private final ItemOperandFieldType type;

        public ItemField(ItemOperandFieldType type) {
            this.type = type;
        }

        public ItemOperandFieldType getType() {
            return type;
        }
    }

    /**
     * A String field so the parser strips [start,end] indexes from it, keying them by the stripped
     * name used below.
     */
    @FormulaOperandArg(0)
    private String attributeName;

    @Override
    public ExpressionValue calculateValue() {
        Item item = getTaskExecutionManager().getCurrentItemForExpression();
        if (item == null) {
            item = getTaskExecutionManager().getCurrentItem();
        }
        ExpressionValue result;
        if (item == null) {
            result = new ExpressionValue("");
        } else {
            // The type is parsed from the attribute name on each calculation through a fresh
            // ItemField.
            switch (getItemField().getType()) {
                case ID:
                    result = new ExpressionValue(String.valueOf(item.getId()));
                    break;
                case ALTERNATIVEID:
                    result = new ExpressionValue(item.getAlternativeId());
                    break;
                case DESCRIPTION:
                    result = new ExpressionValue(item.getDescription());
                    break;
                // Every type other than the three named ones, whatever parseByAttributeName
                // returns, is treated as a custom field.
                default:
                    result = new ExpressionValue(getCustomFieldValue(item));
                    break;
            }
        }
        operandDescription = attributeName + " (" + result.getDescription() + ")";
        doSubstringOnValue(result, getAttributeIdStartAndEndSubstringIndexes(attributeName));
        return result;
    }

    /**
     * Takes the first stored value for this item and custom field; no record, or a name that is
     * not a number, gives empty text.
     */
    private String getCustomFieldValue(Item item) {
        try {
            DataResult<CustomFieldValue> values = new CustomFieldValueService(getContext())
                    .retrieveByRecordIdAndCustomFieldId(item.getId(), Long.valueOf(attributeName.trim()));
            return values.getQueryResult().isEmpty() ? "" : values.getQueryResult().get(0).getExternalValue();
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /**
     * The attribute as written: a column name or a custom field's central id.
     */
    public String getAttributeName() {
        return attributeName;
    }

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

    public ItemField getItemField() {
        return new ItemField(ItemOperandFieldType.parseByAttributeName(attributeName));
    }

    @Override
    public String getOperandDescription() {
        if (operandDescription == null) {
            getValue();
        }
        return operandDescription;
    }

    /**
     * Item attributes are not section fields, so none are reported.
     */
    @Override
    public List<Long> getReferencedFieldIds() {
        return null;
    }
}
