/*
 * calculate() drops invalid operands, optionally turns blanks into zeros, then picks a path by the
 * operands' kinds: calculateNumbers when both are numbers, calculateDates when the first is a date
 * or a time, and text joining otherwise. Each path returns null for an operator it cannot apply,
 * and calculate turns that null, or an ArithmeticException, into an invalid value.
 */
package com.cyvavik.umovandroid.lib.expressions;

import android.content.Context;

import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.Operand;
import com.cyvavik.umovandroid.lib.expressions.operand.constantOperand.ConstantOperand;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * One step of a value expression: operand, operator (+ - * /), operand. Numbers give a number
 * (whole when both are whole, except for /); a date or a time with a whole number moves it by days
 * or minutes, two dates or two times give the days or minutes between them; any other "+" joins
 * the texts. Anything else, an invalid operand or a division by zero give an invalid value.
 */
public class ArithmeticalCalculator {

    /**
     * Decimal places kept by a division, rounded half up before trailing zeros are stripped: 1 / 3
     * gives 0.3333333333 and 10 / 4 gives 2.5.
     */
    private static final int DIVISION_SCALE = 10;

    public ArithmeticalCalculator(Context context) {
    }

    /**
     * @param convertEmptyValuesToZero an empty operand counts as 0; otherwise it is an empty text
     */
    public Operand calculate(Operand operand1, String operator, Operand operand2, boolean convertEmptyValuesToZero) {
        ExpressionValue value1 = operand1.getValue();
        ExpressionValue value2 = operand2.getValue();
        // An invalid operand wins before any blank is turned into zero.
        if (!value1.isValid() || !value2.isValid()) {
            return new ConstantOperand(ExpressionValue.createInvalidValue());
        }
        if (convertEmptyValuesToZero) {
            // Blank means empty after trimming, so "  " also becomes "0".
            value1 = value1.toString().trim().length() == 0 ? new ExpressionValue("0") : value1;
            value2 = value2.toString().trim().length() == 0 ? new ExpressionValue("0") : value2;
        }
        // A null operator becomes "", which matches no operator, so the result is invalid.
        String op = operator == null ? "" : operator.trim();
        ExpressionValue result;
        try {
            if (value1.isDecimalValue() && value2.isDecimalValue()) {
                result = calculateNumbers(value1, op, value2);
            } else if (value1.isYearMonthDayValue() || value1.isTimeValue()) {
                result = calculateDates(value1, op, value2);
            } else {
                result = "+".equals(op) ? new ExpressionValue(value1.toString() + value2.toString()) : null;
            }
        } catch (ArithmeticException e) {
            result = null;
        }
        return new ConstantOperand(result == null ? ExpressionValue.createInvalidValue() : result);
    }

    private ExpressionValue calculateNumbers(ExpressionValue value1, String operator, ExpressionValue value2) {
        // Whole numbers stay exact as BigInteger, but "/" always takes the decimal path, so 7 / 2
        // gives 3.5 rather than 3.
        if (value1.isIntegerValue() && value2.isIntegerValue() && !"/".equals(operator)) {
            BigInteger a = value1.toInteger();
            BigInteger b = value2.toInteger();
            BigInteger result = "+".equals(operator) ? a.add(b) : "-".equals(operator) ? a.subtract(b) : "*".equals(operator) ? a.multiply(b) : null;
            return result == null ? null : new ExpressionValue(result.toString());
        }
        BigDecimal a = value1.toDecimal();
        BigDecimal b = value2.toDecimal();
        BigDecimal result;
        if ("+".equals(operator)) {
            result = a.add(b);
        } else if ("-".equals(operator)) {
            result = a.subtract(b);
        } else if ("*".equals(operator)) {
            result = a.multiply(b);
        } else if ("/".equals(operator)) {
            result = a.divide(b, DIVISION_SCALE, RoundingMode.HALF_UP);
        } else {
            return null;
        }
        // toPlainString keeps the text free of exponents: 2.50 * 4 is 10.00, stripped to 1E+1,
        // written as "10".
        result = result.stripTrailingZeros();
        return new ExpressionValue(result.signum() == 0 ? "0" : result.toPlainString());
    }

    private ExpressionValue calculateDates(ExpressionValue value1, String operator, ExpressionValue value2) {
        boolean time = value1.isTimeValue();
        // Milliseconds in a minute or a day, used to turn a difference into minutes or days.
        long unit = time ? 60000L : 86400000L;
        Date date1 = value1.toDate();
        if (value2.isIntegerValue() && ("+".equals(operator) || "-".equals(operator))) {
            int amount = value2.toInteger().intValue() * ("-".equals(operator) ? -1 : 1);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date1);
            calendar.add(time ? Calendar.MINUTE : Calendar.DAY_OF_MONTH, amount);
            // The result keeps the first operand's format: "08:30" + 45 gives "09:15", "08:30:15"
            // keeps seconds, and "31/01/2024" + 1 gives "01/02/2024".
            String pattern = time ? (value1.toString().trim().length() > 5 ? "HH:mm:ss" : "HH:mm")
                    : (value1.toString().contains("/") ? "dd/MM/yyyy" : "yyyy-MM-dd");
            return new ExpressionValue(new SimpleDateFormat(pattern).format(calendar.getTime()));
        }
        // Both operands must be of the same kind; "10:00" - "08:30" is 5400000 ms, rounded to 90
        // minutes.
        if ("-".equals(operator) && time == value2.isTimeValue() && (value2.isYearMonthDayValue() || value2.isTimeValue())) {
            long difference = date1.getTime() - value2.toDate().getTime();
            return new ExpressionValue(String.valueOf(Math.round((double) difference / unit)));
        }
        return "+".equals(operator) ? new ExpressionValue(value1.toString() + value2.toString()) : null;
    }
}
