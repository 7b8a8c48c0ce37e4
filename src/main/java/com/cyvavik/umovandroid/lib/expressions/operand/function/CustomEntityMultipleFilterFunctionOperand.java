/*
 * Looks up a value in a custom entity through up to three equality filters, all given as formula
 * arguments. Each where clause is split at its first "eq" into a field part and an operand part.
 * The operand part is parsed as its own operand in the owner expression's context and evaluated to
 * a string. The filled CustomEntityMultipleFilter goes to CustomEntityEntryService. When a feature
 * toggle is on and the returned field is linked to a custom entity, the result is read as an entry
 * id and replaced by that entry's alternative id.
 */
package com.cyvavik.umovandroid.lib.expressions.operand.function;

import android.text.TextUtils;

import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.Operand;
import com.cyvavik.umovandroid.lib.expressions.operand.OperandParser;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandArg;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandFirstArgFilter;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandToken;
import com.cyvavik.umovandroid.lib.vo.CustomEntityEntry;
import com.cyvavik.umovandroid.model.CustomEntityMultipleFilter;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.service.CustomEntityEntryService;
import com.cyvavik.umovandroid.service.CustomFieldService;
import com.cyvavik.umovandroid.service.FeatureToggleService;

import java.util.List;

/**
 * The Class CustomEntityMultipleFilterFunctionOperand.
 */
@FormulaOperandFirstArgFilter("CUSTOMENTITY_MULTIPLE_FILTER")
@FormulaOperandToken("M")
public class CustomEntityMultipleFilterFunctionOperand extends Operand {

    /**
     * The custom entity id as text, passed to the filter unchanged.
     */
    @FormulaOperandArg(1)
    private String customEntityId;
    /**
     * The id of the custom field whose value is returned. It must parse as a long when the
     * relationship check runs.
     */
    @FormulaOperandArg(2)
    private String fieldIdToBeReturned;
    /**
     * Each where clause has the form "<field>eq<operand>". Any of the three may be empty, and an
     * empty clause yields "" for both its field and its value.
     */
    @FormulaOperandArg(3)
    private String whereClause1;
    @FormulaOperandArg(4)
    private String whereClause2;
    @FormulaOperandArg(5)
    private String whereClause3;

    /**
     * This overload is separate from the inherited no-argument getValue. Empty operand text gives
     * "". Otherwise the text is parsed, and the resulting operand's value is rendered with
     * toString.
     */
    private String getValue(OperandParser operandParser, String operand) {
        String operandSingleValue = "";
        if (!TextUtils.isEmpty(operand)) {
            ExpressionValue exp = operandParser.parseOperand(operand, getOwnerExpression()).getValue();
            operandSingleValue = exp.toString();
        }
        return operandSingleValue;
    }

    /**
     * Returns everything before the first "eq", so "123eqABC" gives "123". A non-empty clause must
     * contain "eq": otherwise indexOf returns -1 and substring(0, -1) throws
     * StringIndexOutOfBoundsException.
     */
    private String getWhereClauseField(String whereClause) {
        String value = "";
        if (!TextUtils.isEmpty(whereClause)) {
            int index = whereClause.indexOf("eq");
            value = whereClause.substring(0, index);
        }
        return value;
    }

    /**
     * Returns everything after the first "eq", so "123eqABC" gives "ABC". An empty clause gives
     * "".
     */
    private String getWhereClauseOperand(String whereClause) {
        String value = "";
        if (!TextUtils.isEmpty(whereClause)) {
            int index = whereClause.indexOf("eq");
            value = whereClause.substring(index + 2);

        }
        return value;
    }

    @Override
    public ExpressionValue calculateValue() {
        // One parser is shared by all three operand evaluations.
        OperandParser operandParser = new OperandParser(getContext(), getTaskExecutionManager());
        //get fields that is in where clause
        String whereClauseField1 = getWhereClauseField(whereClause1);
        String whereClauseField2 = getWhereClauseField(whereClause2);
        String whereClauseField3 = getWhereClauseField(whereClause3);

        //get operands that is in where clause
        String whereClauseOperands1 = getWhereClauseOperand(whereClause1);
        String whereClauseOperands2 = getWhereClauseOperand(whereClause2);
        String whereClauseOperands3 = getWhereClauseOperand(whereClause3);

        String whereClauseOperandValue1 = getValue(operandParser, whereClauseOperands1);
        String whereClauseOperandValue2 = getValue(operandParser, whereClauseOperands2);
        String whereClauseOperandValue3 = getValue(operandParser, whereClauseOperands3);

        //create and populate custom entity filter
        CustomEntityMultipleFilter customEntityMultipleFilter = new CustomEntityMultipleFilter();
        customEntityMultipleFilter.setCustomEntityId(customEntityId);
        customEntityMultipleFilter.setFieldIdToBeReturned(fieldIdToBeReturned);
        customEntityMultipleFilter.setWhereClauseField1(whereClauseField1);
        customEntityMultipleFilter.setWhereClauseField2(whereClauseField2);
        customEntityMultipleFilter.setWhereClauseField3(whereClauseField3);
        customEntityMultipleFilter.setWhereClauseValue1(whereClauseOperandValue1);
        customEntityMultipleFilter.setWhereClauseValue2(whereClauseOperandValue2);
        customEntityMultipleFilter.setWhereClauseValue3(whereClauseOperandValue3);

        CustomEntityEntryService customEntityEntryService = new CustomEntityEntryService(getContext());

        String customFieldValueAlternativeIdentifierOrDescriptionFromCustomEntity = customEntityEntryService
                .getCustomFieldValueAlternativeIdentifierOrDescriptionFromCustomEntity(customEntityMultipleFilter);

        // The toggle is read on every evaluation, even when the lookup found nothing.
        FeatureToggle featureToggle = new FeatureToggleService(getContext()).getFeatureToggle();
        boolean isActivated = featureToggle.isCheckIfCustomFieldHasCustomEntityRelationshipOnCustomEntityMultipleFilterFunction();

        // The relationship handling runs only when the lookup result is non-empty and the toggle
        // is on. Otherwise the lookup result is returned as it is.
        if (!TextUtils.isEmpty(customFieldValueAlternativeIdentifierOrDescriptionFromCustomEntity) && isActivated) {
            CustomFieldService customFieldService = new CustomFieldService(getContext());
            long customFieldId = Long.parseLong(fieldIdToBeReturned);
            if (customFieldService.isCustomFieldWithCustomEntityRelationship(customFieldId)) {
                // Here the lookup result must parse as a long entry id, or Long.parseLong throws
                // NumberFormatException. A missing entry yields "".
                CustomEntityEntry customEntityEntry = new CustomEntityEntryService(getContext()).retrieveById(Long.parseLong(customFieldValueAlternativeIdentifierOrDescriptionFromCustomEntity));
                if (customEntityEntry == null) {
                    return new ExpressionValue("");
                }
                return new ExpressionValue(customEntityEntry.getAlternativeId());
            }
        }

        // This line is also reached when the returned field has no custom-entity relationship.
        return new ExpressionValue(customFieldValueAlternativeIdentifierOrDescriptionFromCustomEntity);
    }

    @Override
    public String getOperandDescription() {
        return "CUSTOMENTITY_MULTIPLE_FILTER";
    }


    @Override
    public List<Long> getReferencedFieldIds() {
        return null;
    }

}
