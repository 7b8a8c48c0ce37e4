package com.cyvavik.umovandroid.lib.expressions.operand;

import android.content.Context;

import com.cyvavik.umovandroid.expressions.ActivityFieldManipulator;
import com.cyvavik.umovandroid.expressions.TaskAttributeRetriever;
import com.cyvavik.umovandroid.lib.expressions.ExpressionLog;
import com.cyvavik.umovandroid.lib.vo.ValidationExpressionVO;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.service.LanguageService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One token of an expression. OperandParser creates it, fills its @FormulaOperandArg fields and
 * hands it the context, the task execution and the expression that owns it; the value is
 * calculated on the first getValue() and kept.
 */
public abstract class Operand {

    /**
     * Text that tells the user what the operand read, e.g. in validation messages. Operands that
     * build it while calculating fill it in calculateValue.
     */
    protected String operandDescription;

    private Context context;
    private TaskExecutionManager taskExecutionManager;
    private ActivityFieldManipulator activityFieldManipulator;
    private ValidationExpressionVO ownerExpression;
    private ExpressionValue value;

    /**
     * Substring indexes the parser took off String arguments written as "name[start,end]", by the
     * argument left.
     */
    private final Map<String, String[]> substringIndexes = new HashMap<String, String[]>();

    public abstract ExpressionValue calculateValue();

    public abstract String getOperandDescription();

    /**
     * Ids of the section fields the operand reads, or null when it reads none.
     */
    public abstract List<Long> getReferencedFieldIds();

    /**
     * The value is calculated once and kept, even when it is invalid. A RuntimeException from
     * calculateValue is logged and treated like a null result, so getValue never returns null and
     * never throws.
     */
    public ExpressionValue getValue() {
        if (value == null) {
            try {
                value = calculateValue();
            } catch (RuntimeException e) {
                ExpressionLog.error(getClass().getSimpleName() + " failed: " + e);
            }
            // Whatever calculateValue set in operandDescription before failing stays set.
            if (value == null) {
                value = ExpressionValue.createInvalidValue();
            }
        }
        return value;
    }

    /**
     * Whether the operand can stand in a SQL WHERE clause as a column instead of as a value.
     *
     * @param SQLForFindExpression true when the operand is the left side of the comparison
     */
    public boolean canBeConvertedToSQLClause(boolean SQLForFindExpression) {
        return false;
    }

    /**
     * The SQL that stands for the operand; on the left side it ends with the column, so that the
     * operator and the value follow it, on the right side it starts with the column.
     */
    public String convertToSQLClause(boolean SQLForFindExpression) {
        return null;
    }

    protected ExpressionValue convertBoolToExpressionValue(boolean value) {
        return new ExpressionValue(String.valueOf(value));
    }

    /**
     * The text of a language key, e.g. expr.macro.sum, with its arguments when there are any.
     */
    protected String getMessage(String key, Object[] args) {
        // Without arguments the plain lookup is used, so a key's text is never formatted with an
        // empty argument list.
        if (args == null || args.length == 0) {
            return LanguageService.getValue(getContext(), key);
        }
        return LanguageService.getValue(getContext(), key, args);
    }

    /**
     * The [start, end] indexes written after this attribute in the token, or null.
     */
    protected String[] getAttributeIdStartAndEndSubstringIndexes(String attributeId) {
        // The key is the argument text after the parser took the indexes off, e.g. "description"
        // for "description[0,3]".
        return attributeId == null ? null : substringIndexes.get(attributeId);
    }

    /**
     * Cuts the value's text to [start, end) (0-based, end past the text is the text's end); does
     * nothing without indexes.
     */
    protected void doSubstringOnValue(ExpressionValue expressionValue, String[] indexes) {
        if (expressionValue == null || indexes == null) {
            return;
        }
        String text = expressionValue.toString();
        // The start is clamped to 0..length, so "abc" with start 9 gives "". For "abcdef" with
        // {"2","4"} the result is "cd".
        int start = Math.min(Math.max(Integer.parseInt(indexes[0].trim()), 0), text.length());
        // An empty second index, as in "name[2,]", means up to the end of the text.
        int end = indexes.length > 1 && indexes[1].trim().length() > 0 ? Integer.parseInt(indexes[1].trim()) : text.length();
        // An end before the start gives "" instead of making substring throw.
        expressionValue.setValue(text.substring(start, Math.max(start, Math.min(end, text.length()))));
    }

    /**
     * The answer a relationship argument points at: "$attribute" is an attribute of the current
     * task, anything else the id of a field whose text is used.
     */
    protected String getAnswerFieldIdRelationship(String fieldId) {
        // "$x" reads the attribute x of the current task. Any other text must be a numeric field
        // id, or Long.parseLong throws NumberFormatException.
        if (fieldId.startsWith("$")) {
            return TaskAttributeRetriever.getAttributeValue(fieldId.substring(1), getTaskExecutionManager());
        }
        return getActivityFieldManipulator().getFieldValue(Long.parseLong(fieldId.trim()), false).toString();
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public TaskExecutionManager getTaskExecutionManager() {
        return taskExecutionManager;
    }

    public void setTaskExecutionManager(TaskExecutionManager taskExecutionManager) {
        this.taskExecutionManager = taskExecutionManager;
    }

    public ActivityFieldManipulator getActivityFieldManipulator() {
        // Created on first use from the context and task execution manager held at that moment, so
        // those must be set before the first read. A manipulator set later replaces it.
        if (activityFieldManipulator == null) {
            activityFieldManipulator = new ActivityFieldManipulator(context, taskExecutionManager);
        }
        return activityFieldManipulator;
    }

    public void setActivityFieldManipulator(ActivityFieldManipulator activityFieldManipulator) {
        this.activityFieldManipulator = activityFieldManipulator;
    }

    /**
     * The expression the token belongs to (its objectType and objectId tell which field, section
     * or activity it is on), or null.
     */
    public ValidationExpressionVO getOwnerExpression() {
        return ownerExpression;
    }

    public void setOwnerExpression(ValidationExpressionVO ownerExpression) {
        this.ownerExpression = ownerExpression;
    }

    /**
     * Package-private so that only OperandParser fills it, while it fills the argument fields.
     */
    void putSubstringIndexes(String attributeId, String[] indexes) {
        substringIndexes.put(attributeId, indexes);
    }
}
