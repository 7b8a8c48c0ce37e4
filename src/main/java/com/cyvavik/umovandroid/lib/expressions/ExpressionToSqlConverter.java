package com.cyvavik.umovandroid.lib.expressions;

import android.content.Context;

import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.Operand;
import com.cyvavik.umovandroid.lib.expressions.operand.OperandParser;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.lib.vo.ValidationExpressionVO;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.type.ExpressionToSqlDynamicDataType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns a condition into the pieces of a SQL WHERE clause that the DAO of the filtered data joins:
 * one piece per comparison, " and " / " or " between them, and "not (" ... ")" around all when the
 * sentence is positive. A comparison whose operand stands for a column (e.g. C(12;alternativeId))
 * becomes "column operator value", with the other operand calculated now and written as a literal
 * (text in single quotes with quotes doubled, numbers bare against a numeric column, a list as
 * ('a','b')); a comparison without such an operand is calculated now and becomes "1 = 1" or "1 = 0".
 */
public class ExpressionToSqlConverter {

    private final Context context;
    private final TaskExecutionManager taskExecutionManager;

    public ExpressionToSqlConverter(Context context, TaskExecutionManager taskExecutionManager) {
        this.context = context;
        this.taskExecutionManager = taskExecutionManager;
    }

    /**
     * @param dataType the kind of data filtered; custom entity entries are the only kind so far
     */
    public ArrayList<String> convertExpressionToSQLWhereClause(ValidationExpressionVO validationExpression, ExpressionToSqlDynamicDataType dataType) {
        ArrayList<String> sql = new ArrayList<String>();
        List<String> tokens = ExpressionsController.getTokens(validationExpression.getExpression(), validationExpression.getExpressionSeparatorToken());
        OperandParser parser = new OperandParser(context, taskExecutionManager);
        // Tokens run operand, operator, operand, connector, operand, and so on, so each comparison
        // starts 4 tokens after the last and its connector sits at i - 1. A trailing incomplete
        // comparison is dropped.
        for (int i = 0; i + 2 < tokens.size(); i += 4) {
            if (i > 0) {
                sql.add(" " + tokens.get(i - 1).trim().toLowerCase() + " ");
            }
            sql.add(convertComparison(parser.parseOperand(tokens.get(i), validationExpression), tokens.get(i + 1).trim(),
                    parser.parseOperand(tokens.get(i + 2), validationExpression)));
        }
        // An expression with no complete comparison filters nothing.
        if (sql.isEmpty()) {
            sql.add("1 = 1");
        }
        // The pieces select the rows where the condition holds, but a positive sentence passes
        // when it does not hold, so the whole clause is negated.
        if (validationExpression.isPositiveSentence()) {
            sql.add(0, "not (");
            sql.add(")");
        }
        ExpressionLog.log("SQL of " + validationExpression.getExpression() + ": " + sql);
        return sql;
    }

    private String convertComparison(Operand operand1, String operator, Operand operand2) {
        // Puts the column operand first and mirrors the operator, so "5 gr C(...)" becomes "C(...)
        // le 5".
        if (!operand1.canBeConvertedToSQLClause(true) && operand2.canBeConvertedToSQLClause(true)) {
            return convertComparison(operand2, mirror(operator), operand1);
        }
        // Neither side maps to a column, so the comparison is decided now and written as a
        // constant true or false clause.
        if (!operand1.canBeConvertedToSQLClause(true)) {
            return ExpressionsController.compare(operand1.getValue(), operator, operand2.getValue()) ? "1 = 1" : "1 = 0";
        }
        String column = operand1.convertToSQLClause(true);
        // A numeric column is recognized only by the "as number" in its clause; only then are
        // numbers written bare, so 10 and 9 compare as numbers and not as texts.
        return column + convertOperator(operator) + convertValue(operand2.getValue(), operator, column.contains("as number"));
    }

    /**
     * The operator that keeps the meaning when the operands change places.
     */
    private String mirror(String operator) {
        switch (operator) {
            case "gr":
                return "le";
            case "le":
                return "gr";
            case "greq":
                return "leeq";
            case "leeq":
                return "greq";
            case "contains":
                return "in";
            case "in":
                return "contains";
            default:
                return operator;
        }
    }

    private String convertOperator(String operator) {
        switch (operator) {
            case "neq":
                return " <> ";
            case "gr":
                return " > ";
            case "le":
                return " < ";
            case "greq":
                return " >= ";
            case "leeq":
                return " <= ";
            case "contains":
            case "in":
                return " in ";
            default:
                return " = ";
        }
    }

    private String convertValue(ExpressionValue value, String operator, boolean numericColumn) {
        // Both contains and in become "column in (list)"; an empty list becomes ('') so the SQL
        // stays well formed.
        if ("contains".equals(operator) || "in".equals(operator)) {
            StringBuilder list = new StringBuilder("(");
            for (SimpleModel model : value.toList()) {
                list.append(list.length() > 1 ? "," : "").append(quote(model.getAlternativeId()));
            }
            return list.length() > 1 ? list.append(")").toString() : "('')";
        }
        BigDecimal number = value.toDecimal();
        if (numericColumn && number != null) {
            return number.toPlainString();
        }
        return quote(value.toString());
    }

    private String quote(String text) {
        // Doubling single quotes keeps the text one literal, e.g. O'Neil becomes 'O''Neil'; null
        // becomes ''.
        return "'" + (text == null ? "" : text).replace("'", "''") + "'";
    }
}
