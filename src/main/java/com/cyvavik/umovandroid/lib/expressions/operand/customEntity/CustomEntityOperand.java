/*
 * Resolves a formula operand tagged "C" to a value read from a custom entity entry, binding up to
 * four formula arguments to its fields by index. When the relationship argument is present,
 * calculateValue asks CustomEntityEntryManipulator for the entry matching that field's answer and,
 * if the returned field itself links to a custom entity, swaps the result for the alternative id
 * of the entry it names. Without it, the manipulator's current entry is read, but only when it
 * belongs to the requested entity. Only that second form can be turned into an SQL clause.
 */
package com.cyvavik.umovandroid.lib.expressions.operand.customEntity;

import com.cyvavik.umovandroid.expressions.CustomEntityEntryManipulator;
import com.cyvavik.umovandroid.expressions.CustomEntityManipulatorImpl;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.Operand;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandArg;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandToken;
import com.cyvavik.umovandroid.lib.vo.CustomEntityEntry;
import com.cyvavik.umovandroid.service.CustomEntityEntryService;
import com.cyvavik.umovandroid.service.CustomFieldService;

import java.util.Arrays;
import java.util.List;

@FormulaOperandToken("C")
public class CustomEntityOperand extends Operand {
    private CustomEntityEntryManipulator customEntityEntryManipulator;

    private CustomEntityManipulatorImpl customEntityManipulator;

    /**
     * Argument 0, kept as text; it is compared with String.valueOf of the entry's numeric entity
     * id, so "12" matches 12 but "012" does not.
     */
    @FormulaOperandArg(value = 0)
    private String customEntityId;

    @FormulaOperandArg(value = 1)
    private String customFieldId;

    /**
     * Argument 2, read only in the relationship path; when it parses as a long and names a field
     * linked to a custom entity, the looked-up value is replaced by an entry's alternative id.
     */
    @FormulaOperandArg(value = 2)
    private String customFieldIdToReturn;

    /**
     * Argument 3, the relationship field; null switches every method here to the current-entry
     * path, and a value starting with "$" is not reported as a referenced field id.
     */
    @FormulaOperandArg(value = 3)
    private String fieldIdForRelationship;

    /**
     * Returns the answer of the relationship field, or an empty string when
     * it cannot be retrieved.
     *
     * @return
     */
    private String getRelationshipAnswer() {
        // Any failure in the inherited lookup becomes an empty answer, so calculateValue still
        // asks the manipulator instead of failing.
        try {
            return this.getAnswerFieldIdRelationship(this.fieldIdForRelationship);
        } catch (Exception e) {
            return "";
        }
    }

    private boolean isCustomEntityOperandWithRelationship() {
        return (this.fieldIdForRelationship != null);
    }

    /**
     * If the {@code customFieldIdToReturn} isn't numeric then the operand
     * return false.
     *
     * @return
     */
    private boolean isCustomFieldWithCustomEntityDataSourceId() {
        // A non-numeric id such as "description" makes Long.parseLong throw, which lands in the
        // catch and yields false, as does any failure of the service.
        try {
            CustomFieldService customFieldService = new CustomFieldService(getContext());

            return customFieldService.isCustomFieldWithCustomEntityRelationship(Long.parseLong(this.customFieldIdToReturn));

        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public ExpressionValue calculateValue() {
        ExpressionValue value;
        if (this.isCustomEntityOperandWithRelationship()) {
            String strValue = this.getCustomEntityEntryManipulator().getValueOfFieldOfEntry(
                    this.customFieldIdToReturn, customEntityId, this.customFieldId, this.getRelationshipAnswer());

            if (strValue == null) {
                strValue = "";
            }

            value = new ExpressionValue(strValue);

            // The looked-up value is taken as an entry id; an empty or non-numeric value, or any
            // failure of the retrieval, is swallowed and leaves the unconverted value in place.
            if (isCustomFieldWithCustomEntityDataSourceId()) {
                try {
                    String entryId = value.toString();

                    CustomEntityEntryService customEntityEntryService = new CustomEntityEntryService(getContext());

                    strValue = customEntityEntryService.retrieveById(Long.parseLong(entryId)).getAlternativeId();

                    if (strValue == null) {
                        strValue = "";
                    }

                    value = new ExpressionValue(strValue);
                } catch (Exception e) {
                }
            }

        } else {
            CustomEntityEntry entry = this.getCustomEntityEntryManipulator()
                    .getCurrent();

            if ((entry != null)
                    && (this.customEntityId.equals(String
                    .valueOf(entry.getCustomEntityId())))) {
                String strValue = new CustomEntityEntryService(getContext())
                        .getEntryValueToFieldIdentifier(this.customFieldId,
                                entry);

                if (strValue == null) {
                    strValue = "";
                }
                value = new ExpressionValue(strValue);
            } else {
                // The cast selects the String constructor; null text is used when there is no
                // current entry or it belongs to another custom entity.
                value = new ExpressionValue((String) null);
            }
        }

        return value;
    }

    @Override
    public boolean canBeConvertedToSQLClause(boolean SQLForFindExpression) {
        return !this.isCustomEntityOperandWithRelationship();
    }

    /**
     * Two fixed names pick dedicated clauses for the entry's alternative id and description; any
     * other identifier is parsed with Long.valueOf as a custom field central id, so a non-numeric
     * one throws NumberFormatException.
     */
    @Override
    public String convertToSQLClause(boolean SQLForFindExpression) {
        CustomEntityEntryService customEntityEntryService = new CustomEntityEntryService(getContext());

        if (customFieldId.equals("alternativeId")) {
            return customEntityEntryService.convertEntryAlternativeIdToSQLClauseWithCustomEntityId(Long.valueOf(customEntityId), SQLForFindExpression);
        } else if (customFieldId.equals("description")) {
            return customEntityEntryService.convertEntryDescriptionToSQLClauseWithCustomEntityId(Long.valueOf(customEntityId), SQLForFindExpression);
        } else {
            return customEntityEntryService.convertEntryCustomFieldToSQLClause(new CustomFieldService(getContext())
                    .retrieveByCentralId(Long.valueOf(customFieldId)), SQLForFindExpression);
        }
    }

    /**
     * Reports whether customFieldId parses as a long: "42" gives true, while "description" or a
     * null id gives false.
     */
    public boolean fieldIsCustomField() {
        try {
            Long.parseLong(customFieldId);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * @return the customEntityEntryManipulator
     */
    public CustomEntityEntryManipulator getCustomEntityEntryManipulator() {
        // Built on first use from the context and task execution manager; calling the setter
        // beforehand supplies a prepared instance instead.
        if (this.customEntityEntryManipulator == null) {
            this.customEntityEntryManipulator = new CustomEntityEntryManipulator(
                    getContext(), this.getTaskExecutionManager());
        }

        return this.customEntityEntryManipulator;
    }

    public String getCustomEntityId() {
        return customEntityId;
    }

    public String getCustomFieldId() {
        return customFieldId;
    }

    /**
     * @return the customFieldIdToReturn
     */
    public String getCustomFieldIdToReturn() {
        return this.customFieldIdToReturn;
    }

    @Override
    public String getOperandDescription() {
        return this.getValue().getDescription();
    }

    @Override
    public List<Long> getReferencedFieldIds() {
        if (this.isCustomEntityOperandWithRelationship()) {
            // With a relationship, an id such as "57" is reported as [57], while one starting with
            // "$" reports nothing; any other non-numeric id throws NumberFormatException.
            if (this.fieldIdForRelationship.startsWith("$")) {
                return null;
            } else {
                return Arrays.asList(new Long[]{Long
                        .parseLong(this.fieldIdForRelationship)});
            }
        } else {
            return null;
        }
    }

    /**
     * @param customEntityEntryManipulator the customEntityEntryManipulator to
     *                                     set
     */
    public void setCustomEntityEntryManipulator(
            CustomEntityEntryManipulator customEntityEntryManipulator) {
        this.customEntityEntryManipulator = customEntityEntryManipulator;
    }

    public void setCustomEntityId(String customEntityId) {
        this.customEntityId = customEntityId;
    }

    public void setCustomEntityManipulator(
            CustomEntityManipulatorImpl customEntityManipulator) {
        this.customEntityManipulator = customEntityManipulator;
    }

    public void setCustomFieldId(String customFieldId) {
        this.customFieldId = customFieldId;
    }

    /**
     * @param customFieldIdToReturn the customFieldIdToReturn to set
     */
    public void setCustomFieldIdToReturn(String customFieldIdToReturn) {
        this.customFieldIdToReturn = customFieldIdToReturn;
    }
}
