package com.cyvavik.umovandroid.lib.expressions;

import android.content.Context;

import com.cyvavik.umovandroid.dao.ValidationExpressionDAO;
import com.cyvavik.umovandroid.dao.ValueExpressionDAO;
import com.cyvavik.umovandroid.expressions.ActivityFieldManipulator;
import com.cyvavik.umovandroid.lib.expressions.flow.ExpressionsFlow;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.Operand;
import com.cyvavik.umovandroid.lib.expressions.operand.OperandParser;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldManipulationException;
import com.cyvavik.umovandroid.lib.expressions.tree.ExpressionTree;
import com.cyvavik.umovandroid.lib.expressions.tree.ExpressionTreeIterator;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.lib.vo.ValidationExpressionVO;
import com.cyvavik.umovandroid.lib.vo.ValueExpressionVO;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Runs the expressions of the activity being executed: value expressions fill fields, validation
 * expressions hide fields, sections and activities, refuse or warn about answers, filter items and
 * decide the flow after finalizing (codes below; syntax in docs/expressions-syntax.md). A
 * condition passes when it holds, or, for a positive sentence, when it does not hold.
 */
public class ExpressionsController {

    /** objectType of an expression: what it is attached to. */
    public static final int OBJECT_ACTIVITY = 1;
    public static final int OBJECT_SECTION = 2;
    public static final int OBJECT_FIELD = 3;

    /** moment of a validation expression. */
    public static final int MOMENT_BEFORE_SHOW = 1;
    public static final int MOMENT_VALIDATE_FIELD = 2;
    public static final int MOMENT_FINALIZE_ACTIVITY = 3;
    public static final int MOMENT_FILTER_LIST = 4;
    public static final int MOMENT_SHOW_ITEMS = 5;
    public static final int MOMENT_SHOW_ITEMS_UNLESS_ON_SEARCH = 6;

    /** whatDoIfReturnsFalse of a validation expression. */
    public static final int WHAT_REFUSE = 0;
    public static final int WHAT_HIDE = 1;
    public static final int WHAT_WARN = 2;
    /**
     * Has the same value as WHAT_WARN, so whatDoIfReturnsFalse alone does not tell them apart; the
     * query that fetched the expression does.
     */
    public static final int WHAT_FINISH_TASK = 2;
    public static final int WHAT_FINISH_ACTIVITY_TASK = 3;

    private static ExpressionsController instance;

    private final Context context;
    private final ValidationExpressionDAO validationExpressionDAO;
    private final ValueExpressionDAO valueExpressionDAO;
    private long[] currentFieldsIds = new long[0];

    /**
     * Fields whose change is being followed, so that expressions that feed each other stop.
     */
    private final Set<Long> fieldsChanging = new HashSet<Long>();

    public ExpressionsController(Context context) {
        this.context = context;
        this.validationExpressionDAO = new ValidationExpressionDAO(context);
        this.valueExpressionDAO = new ValueExpressionDAO(context);
    }

    public static synchronized ExpressionsController getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context when there is one, so the singleton does not hold on
            // to the screen that first asked for it.
            Context applicationContext = context.getApplicationContext();
            instance = new ExpressionsController(applicationContext != null ? applicationContext : context);
        }
        return instance;
    }

    /**
     * The fields of the page being shown, whose expressions run.
     */
    public void setCurrentEditableFieldsIds(long[] fieldsIds, TaskExecutionManager taskExecutionManager) {
        // Copied so that later changes to the caller's array do not change which fields run; null
        // means no fields.
        this.currentFieldsIds = fieldsIds == null ? new long[0] : fieldsIds.clone();
    }

    public long[] getCurrentFieldsIds() {
        return currentFieldsIds;
    }

    /**
     * Before the current fields show: fills them by their value expressions, then hides or shows
     * them by their MOMENT_BEFORE_SHOW / WHAT_HIDE expressions.
     */
    public void executePreFieldExpressions(TaskExecutionManager taskExecutionManager) {
        ActivityFieldManipulator manipulator = new ActivityFieldManipulator(context, taskExecutionManager);
        // All value expressions are loaded once and matched per field, running in the order of
        // currentFieldsIds.
        List<ValueExpressionVO> valueExpressions = valueExpressionDAO.retrieveAll().getQueryResult();
        for (long fieldId : currentFieldsIds) {
            for (ValueExpressionVO valueExpression : valueExpressions) {
                if (valueExpression.getFieldId() == fieldId) {
                    executeValueExpression(valueExpression, manipulator, taskExecutionManager);
                }
            }
        }
        // Hide expressions run after the values are set, so they read the filled answers.
        executeHideExpressionsOnCurrentFields(manipulator, taskExecutionManager);
    }

    /**
     * After a field's answer changed: runs again the value expressions of the other current fields
     * that read it, then the hide expressions of the current fields.
     */
    public void executeExpressionsOnFieldChanged(long changedFieldId, TaskExecutionManager taskExecutionManager) {
        // add returns false when this field's change is already being handled further up the
        // stack; returning here stops expressions that feed each other (A fills B, B fills A) from
        // looping.
        if (!fieldsChanging.add(changedFieldId)) {
            return;
        }
        try {
            ActivityFieldManipulator manipulator = new ActivityFieldManipulator(context, taskExecutionManager);
            List<ValueExpressionVO> valueExpressions = valueExpressionDAO.retrieveAll().getQueryResult();
            for (long fieldId : currentFieldsIds) {
                for (ValueExpressionVO valueExpression : valueExpressions) {
                    // A field's own value expressions are not rerun by its own change; the
                    // referenced fields are found by parsing each expression again.
                    if (fieldId != changedFieldId && valueExpression.getFieldId() == fieldId
                            && getReferencedFieldIds(valueExpression, taskExecutionManager).contains(changedFieldId)) {
                        executeValueExpression(valueExpression, manipulator, taskExecutionManager);
                    }
                }
            }
            executeHideExpressionsOnCurrentFields(manipulator, taskExecutionManager);
        } finally {
            // Removed in finally so that the field can trigger its expressions again even after an
            // expression threw.
            fieldsChanging.remove(changedFieldId);
        }
    }

    /**
     * The value a value expression gives now: its operands joined left to right by
     * ArithmeticalCalculator.
     */
    public ExpressionValue calculateValueExpression(ValueExpressionVO valueExpression, TaskExecutionManager taskExecutionManager) {
        List<String> tokens = getTokens(valueExpression.getExpression(), valueExpression.getExpressionSeparatorToken());
        // An empty expression gives an invalid value, which executeValueExpression skips, leaving
        // the field as it was.
        if (tokens.isEmpty()) {
            return ExpressionValue.createInvalidValue();
        }
        ValidationExpressionVO owner = createOwner(valueExpression);
        OperandParser parser = new OperandParser(context, taskExecutionManager);
        ArithmeticalCalculator calculator = new ArithmeticalCalculator(context);
        Operand result = parser.parseOperand(tokens.get(0), owner);
        // Tokens alternate operand and operator, and the result is folded strictly left to right
        // with no precedence: "1 + 2 * 3" gives (1 + 2) * 3 = 9.
        for (int i = 1; i + 1 < tokens.size(); i += 2) {
            result = calculator.calculate(result, tokens.get(i), parser.parseOperand(tokens.get(i + 1), owner),
                    valueExpression.mustConvertEmptyValuesToZero());
        }
        ExpressionValue value = result.getValue();
        // Even after the empty operands were taken as zero, an empty result is still turned into
        // "0" here.
        if (valueExpression.mustConvertEmptyValuesToZero() && value.isValid() && value.isEmpty()) {
            value = new ExpressionValue("0");
        }
        ExpressionLog.log("Value of field " + valueExpression.getFieldId() + " by " + valueExpression.getExpression() + ": " + value);
        return value;
    }

    /**
     * The first MOMENT_VALIDATE_FIELD expression of the field that does not pass (refusals before
     * warnings; its whatDoIfReturnsFalse says which), or null when all pass.
     */
    public ValidationExpressionVO validateField(long fieldId, TaskExecutionManager taskExecutionManager) {
        ActivityFieldManipulator manipulator = new ActivityFieldManipulator(context, taskExecutionManager);
        // All refusals are checked before any warning, so a refusal wins whatever order the
        // expressions are stored in.
        for (int whatDo : new int[]{WHAT_REFUSE, WHAT_WARN}) {
            for (ValidationExpressionVO vo : validationExpressionDAO.retrieve(OBJECT_FIELD, fieldId, MOMENT_VALIDATE_FIELD, whatDo).getQueryResult()) {
                // Such expressions are skipped, and so count as passing, while the field is not
                // visible.
                if (vo.isExecuteOnlyIfFieldIsVisible() && !manipulator.isFieldVisibleForValidations(fieldId)) {
                    continue;
                }
                if (!evaluate(vo, taskExecutionManager)) {
                    return vo;
                }
            }
        }
        return null;
    }

    /**
     * validateField over the current fields, in order.
     */
    public ValidationExpressionVO validateCurrentFields(TaskExecutionManager taskExecutionManager) {
        for (long fieldId : currentFieldsIds) {
            ValidationExpressionVO failed = validateField(fieldId, taskExecutionManager);
            if (failed != null) {
                return failed;
            }
        }
        return null;
    }

    /**
     * The first MOMENT_FINALIZE_ACTIVITY / WHAT_REFUSE expression of the activity that does not
     * pass, or null when the activity may be finalized.
     */
    public ValidationExpressionVO validateActivity(long activityTaskId, TaskExecutionManager taskExecutionManager) {
        for (ValidationExpressionVO vo : validationExpressionDAO.retrieve(OBJECT_ACTIVITY, activityTaskId, MOMENT_FINALIZE_ACTIVITY, WHAT_REFUSE).getQueryResult()) {
            if (!evaluate(vo, taskExecutionManager)) {
                return vo;
            }
        }
        return null;
    }

    /**
     * Whether a MOMENT_BEFORE_SHOW / WHAT_HIDE expression of the activity, section or field fails.
     */
    public boolean isHiddenByExpressions(int objectType, long objectId, TaskExecutionManager taskExecutionManager) {
        for (ValidationExpressionVO vo : validationExpressionDAO.retrieve(objectType, objectId, MOMENT_BEFORE_SHOW, WHAT_HIDE).getQueryResult()) {
            if (!evaluate(vo, taskExecutionManager)) {
                return true;
            }
        }
        return false;
    }

    /**
     * For an activity executed "by validation expression": the first of its WHAT_FINISH_TASK /
     * WHAT_FINISH_ACTIVITY_TASK expressions that does not pass gives the flow (8 or 9), else the
     * task is kept; the flow is also set on the task execution.
     */
    public ExpressionsFlow defineFlowForExecutionTypeByExpression(long activityTaskId, TaskExecutionManager taskExecutionManager) {
        ExpressionsFlow flow = new ExpressionsFlow(ExpressionsFlow.KEEP_TASK);
        for (ValidationExpressionVO vo : validationExpressionDAO.retrieveShouldFinalizeTaskOrActivityTaskExpressionByObjectId(activityTaskId).getQueryResult()) {
            // The first failing expression decides; the order is the one the query returns.
            if (!evaluate(vo, taskExecutionManager)) {
                flow.setFlow(vo.getWhatDoIfReturnsFalse() == WHAT_FINISH_TASK ? ExpressionsFlow.FINISH_TASK : ExpressionsFlow.FINISH_ACTIVITY_TASK);
                break;
            }
        }
        // Stored even when it is KEEP_TASK, so a flow set by an earlier run is replaced.
        taskExecutionManager.setExpressionsFlowForExecutionTypeByExpression(flow);
        return flow;
    }

    /**
     * The section's expression that filters its items (MOMENT_SHOW_ITEMS or
     * MOMENT_SHOW_ITEMS_UNLESS_ON_SEARCH, WHAT_HIDE), or null.
     */
    public ValidationExpressionVO getValidationExpressionsOnShowItems(long sectionId) {
        // MOMENT_SHOW_ITEMS wins over MOMENT_SHOW_ITEMS_UNLESS_ON_SEARCH, and only the first
        // expression of a moment is used.
        for (int moment : new int[]{MOMENT_SHOW_ITEMS, MOMENT_SHOW_ITEMS_UNLESS_ON_SEARCH}) {
            List<ValidationExpressionVO> expressions = validationExpressionDAO.retrieve(OBJECT_SECTION, sectionId, moment, WHAT_HIDE).getQueryResult();
            if (!expressions.isEmpty()) {
                return expressions.get(0);
            }
        }
        return null;
    }

    /**
     * Whether the section's item filter spares the items already answered in the activity.
     */
    public boolean thereIsValidationExpressionsOnShowItemsUnlessOnSearchItems(long sectionId) {
        return validationExpressionDAO.getRecordsCount(OBJECT_SECTION, sectionId, MOMENT_SHOW_ITEMS_UNLESS_ON_SEARCH, WHAT_HIDE) > 0;
    }

    /**
     * Whether the condition passes. Comparisons bind before "and", "and" before "or"; a lone
     * operand holds when its value is "true".
     */
    public boolean evaluate(ValidationExpressionVO vo, TaskExecutionManager taskExecutionManager) {
        List<String> tokens = getTokens(vo.getExpression(), vo.getExpressionSeparatorToken());
        OperandParser parser = new OperandParser(context, taskExecutionManager);
        boolean result;
        // A single operand holds only when its text is "true", ignoring case and surrounding
        // spaces.
        if (tokens.size() == 1) {
            result = "true".equalsIgnoreCase(parser.parseOperand(tokens.get(0), vo).getValue().toString().trim());
        } else {
            // An empty expression holds. With two tokens the loop never runs, so the expression
            // does not hold.
            result = tokens.isEmpty();
            boolean chain = true;
            // chain is the current "and" group; at an "or" or at the end it is ORed into result
            // and reset. "a eq 1 and b eq 2 or c eq 3" reads as (a and b) or c. Any connector
            // other than "or" acts as "and", and once chain is false the rest of its group is not
            // parsed or compared.
            for (int i = 0; i + 2 < tokens.size(); i += 4) {
                chain = chain && compare(parser.parseOperand(tokens.get(i), vo).getValue(), tokens.get(i + 1),
                        parser.parseOperand(tokens.get(i + 2), vo).getValue());
                if (i + 3 >= tokens.size() || "or".equalsIgnoreCase(tokens.get(i + 3).trim())) {
                    result = result || chain;
                    chain = true;
                }
            }
        }
        // A positive sentence passes exactly when the condition does not hold.
        boolean passes = vo.isPositiveSentence() != result;
        ExpressionLog.log("Condition " + vo.getExpression() + " on " + vo.getObjectType() + "/" + vo.getObjectId() + ": " + (passes ? "passes" : "fails"));
        return passes;
    }

    /**
     * One comparison: numbers as numbers, dates and times as such, else texts; contains asks
     * whether the first value (its options, else its text) holds the second, in the other way round.
     * An invalid value compares false.
     */
    static boolean compare(ExpressionValue value1, String operator, ExpressionValue value2) {
        String op = operator.trim().toLowerCase();
        // Every operator, neq included, is false on an invalid value; with a positive sentence
        // such a comparison therefore passes.
        if (!value1.isValid() || !value2.isValid()) {
            return false;
        }
        if ("contains".equals(op)) {
            return contains(value1, value2);
        } else if ("in".equals(op)) {
            return contains(value2, value1);
        }
        int comparison;
        // Numbers win over dates, and dates over texts. Texts compare by character code and case:
        // "b" is greater than "B", and as texts "10" would be less than "9", which is why numbers
        // are tried first.
        BigDecimal number1 = value1.toDecimal();
        BigDecimal number2 = value2.toDecimal();
        Date date1 = value1.toDate();
        Date date2 = value2.toDate();
        if (number1 != null && number2 != null) {
            comparison = number1.compareTo(number2);
        } else if (date1 != null && date2 != null) {
            comparison = date1.compareTo(date2);
        } else {
            comparison = value1.toString().compareTo(value2.toString());
        }
        switch (op) {
            case "eq":
                return comparison == 0;
            case "neq":
                return comparison != 0;
            case "gr":
                return comparison > 0;
            case "le":
                return comparison < 0;
            case "greq":
                return comparison >= 0;
            case "leeq":
                return comparison <= 0;
            default:
                ExpressionLog.error("Unknown comparison: " + operator);
                return false;
        }
    }

    private static boolean contains(ExpressionValue container, ExpressionValue contained) {
        List<SimpleModel> options = container.toModelList();
        // Without options, contains is a substring test on the texts; an empty second text is
        // always contained.
        if (options.isEmpty()) {
            return container.toString().contains(contained.toString());
        }
        // Every option of the second value must match some option of the first, by alternative id
        // or by description against its alternative id, ignoring case. An empty second value is
        // always contained.
        for (SimpleModel wanted : contained.toList()) {
            boolean found = false;
            for (SimpleModel option : options) {
                found = found || equalsIgnoreCase(option.getAlternativeId(), wanted.getAlternativeId())
                        || equalsIgnoreCase(option.getDescription(), wanted.getAlternativeId());
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    private static boolean equalsIgnoreCase(String a, String b) {
        return a != null && a.equalsIgnoreCase(b);
    }

    /**
     * The tokens of an expression, cut at its separator.
     */
    static List<String> getTokens(String expression, String separator) {
        List<String> tokens = new ArrayList<String>();
        // Only the first level under the root becomes tokens, one per sibling; an empty tree gives
        // no tokens.
        ExpressionTreeIterator iterator = new ExpressionTree(expression, separator).createIterator();
        if (iterator.goDown()) {
            do {
                tokens.add(iterator.get().getToken());
            } while (iterator.goToNextSibling());
        }
        return tokens;
    }

    private void executeValueExpression(ValueExpressionVO valueExpression, ActivityFieldManipulator manipulator, TaskExecutionManager taskExecutionManager) {
        ExpressionValue value = calculateValueExpression(valueExpression, taskExecutionManager);
        // An invalid result leaves the field untouched.
        if (!value.isValid()) {
            return;
        }
        try {
            manipulator.setValueToField(valueExpression.getFieldId(), value);
        } catch (FieldManipulationException e) {
            // Error code 1 is not reported; every other code goes to the error writer.
            if (e.getCode() != 1) {
                ExpressionLog.error("Field " + valueExpression.getFieldId() + " did not take " + value + ": error " + e.getCode());
            }
        }
    }

    private void executeHideExpressionsOnCurrentFields(ActivityFieldManipulator manipulator, TaskExecutionManager taskExecutionManager) {
        for (long fieldId : currentFieldsIds) {
            // A field without its own hide expressions is neither hidden nor shown here, so
            // visibility set elsewhere stays.
            if (validationExpressionDAO.getRecordsCount(OBJECT_FIELD, fieldId, MOMENT_BEFORE_SHOW, WHAT_HIDE) == 0) {
                continue;
            }
            if (isHiddenByExpressions(OBJECT_FIELD, fieldId, taskExecutionManager)) {
                manipulator.hideField(fieldId);
            } else {
                manipulator.showField(fieldId);
            }
        }
    }

    private Set<Long> getReferencedFieldIds(ValueExpressionVO valueExpression, TaskExecutionManager taskExecutionManager) {
        Set<Long> ids = new HashSet<Long>();
        List<String> tokens = getTokens(valueExpression.getExpression(), valueExpression.getExpressionSeparatorToken());
        OperandParser parser = new OperandParser(context, taskExecutionManager);
        ValidationExpressionVO owner = createOwner(valueExpression);
        // Only the even positions hold operands; the operators between them are skipped.
        for (int i = 0; i < tokens.size(); i += 2) {
            List<Long> referenced = parser.parseOperand(tokens.get(i), owner).getReferencedFieldIds();
            if (referenced != null) {
                ids.addAll(referenced);
            }
        }
        return ids;
    }

    /**
     * Operands read the field, section or activity they are on from their owner expression; a
     * value expression's operands are on the field it fills.
     */
    private ValidationExpressionVO createOwner(ValueExpressionVO valueExpression) {
        ValidationExpressionVO owner = new ValidationExpressionVO();
        owner.setObjectType(OBJECT_FIELD);
        owner.setObjectId(valueExpression.getFieldId());
        owner.setExpression(valueExpression.getExpression());
        owner.setExpressionSeparatorToken(valueExpression.getExpressionSeparatorToken());
        return owner;
    }
}
