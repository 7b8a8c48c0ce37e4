/*
 * Turns the text of one expression token into a ready Operand. A token shaped as one letter
 * followed by a parenthesised argument list has its arguments split at top-level semicolons and is
 * matched against the annotations of the listed operand classes; any other token becomes a
 * constant with its quotes removed. Arguments are written into the new instance's
 * @FormulaOperandArg fields by reflection, and an argument meant for an Operand field is parsed
 * again through parseOperand. Every operand returned, nested ones included, gets the parser's
 * context, task execution manager and owner expression.
 */
package com.cyvavik.umovandroid.lib.expressions.operand;

import android.content.Context;

import com.cyvavik.umovandroid.lib.expressions.ExpressionLog;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandArg;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandFirstArgFilter;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandToken;
import com.cyvavik.umovandroid.lib.expressions.operand.connector.ConnectorOperand;
import com.cyvavik.umovandroid.lib.expressions.operand.constantOperand.ConstantOperand;
import com.cyvavik.umovandroid.lib.expressions.operand.customEntity.CustomEntityOperand;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldOperand;
import com.cyvavik.umovandroid.lib.expressions.operand.function.AddressFunctionOperand;
import com.cyvavik.umovandroid.lib.expressions.operand.function.CNPJFunctionOperand;
import com.cyvavik.umovandroid.lib.expressions.operand.function.CPFFunctionOperand;
import com.cyvavik.umovandroid.lib.expressions.operand.function.CTEFunctionOperand;
import com.cyvavik.umovandroid.lib.expressions.operand.function.CheckerDigitFunctionOperand;
import com.cyvavik.umovandroid.lib.expressions.operand.function.ConcatenateSectionFieldFunctionOperand;
import com.cyvavik.umovandroid.lib.expressions.operand.function.ConvertNumberToTimeFunctionOperand;
import com.cyvavik.umovandroid.lib.expressions.operand.function.CurrentDayOfWeekFunctionOperand;
import com.cyvavik.umovandroid.lib.expressions.operand.function.CurrentSectionFieldFunctionOperand;
import com.cyvavik.umovandroid.lib.expressions.operand.function.CustomEntityMultipleFilterFunctionOperand;
import com.cyvavik.umovandroid.lib.expressions.operand.function.EmailFunctionOperand;
import com.cyvavik.umovandroid.lib.expressions.operand.function.EmptyFunctionOperand;
import com.cyvavik.umovandroid.lib.expressions.operand.function.FullLocationAddressOperand;
import com.cyvavik.umovandroid.lib.expressions.operand.function.FullPersonAddressOperand;
import com.cyvavik.umovandroid.lib.expressions.operand.function.SectionFieldMaxFunctionOperand;
import com.cyvavik.umovandroid.lib.expressions.operand.function.SectionFieldMinFunctionOperand;
import com.cyvavik.umovandroid.lib.expressions.operand.function.SectionFieldSumFunctionOperand;
import com.cyvavik.umovandroid.lib.expressions.operand.function.SplitFunctionOperand;
import com.cyvavik.umovandroid.lib.expressions.operand.group.GroupOperand;
import com.cyvavik.umovandroid.lib.expressions.operand.item.ItemOperand;
import com.cyvavik.umovandroid.lib.expressions.operand.subgroup.SubgroupOperand;
import com.cyvavik.umovandroid.lib.expressions.operand.task.TaskOperand;
import com.cyvavik.umovandroid.lib.vo.ValidationExpressionVO;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns one token into its Operand (syntax: docs/expressions-syntax.md). A token written as a
 * letter and arguments, L(arg0;arg1;...), becomes the class whose @FormulaOperandToken is that
 * letter (and, for several classes on one letter, whose @FormulaOperandFirstArgFilter is arg0);
 * any other token is a constant.
 */
public class OperandParser {

    /**
     * Only classes listed here can be produced, and they are tried in this order, so for a shared
     * letter such as M the first class whose filter accepts the first argument is used.
     */
    private static final Class<?>[] OPERAND_CLASSES = {
            FieldOperand.class, ItemOperand.class, TaskOperand.class, CustomEntityOperand.class,
            GroupOperand.class, SubgroupOperand.class, ConnectorOperand.class,
            CheckerDigitFunctionOperand.class, CPFFunctionOperand.class, CNPJFunctionOperand.class,
            CTEFunctionOperand.class, EmailFunctionOperand.class, CurrentSectionFieldFunctionOperand.class,
            ConcatenateSectionFieldFunctionOperand.class, SectionFieldSumFunctionOperand.class,
            SectionFieldMaxFunctionOperand.class, SectionFieldMinFunctionOperand.class,
            AddressFunctionOperand.class, FullLocationAddressOperand.class, FullPersonAddressOperand.class,
            CustomEntityMultipleFilterFunctionOperand.class, CurrentDayOfWeekFunctionOperand.class,
            ConvertNumberToTimeFunctionOperand.class, SplitFunctionOperand.class, EmptyFunctionOperand.class};

    /**
     * Shared by every operand this parser creates, including nested ones, since each nested token
     * goes through parseOperand too.
     */
    private final Context context;
    private final TaskExecutionManager taskExecutionManager;

    public OperandParser(Context context, TaskExecutionManager taskExecutionManager) {
        this.context = context;
        this.taskExecutionManager = taskExecutionManager;
    }

    /**
     * @param token the token, e.g. F(12), M(SECTION_FIELD_SUM;12) or "text"
     * @param ownerExpression the expression the token belongs to, or null
     */
    public Operand parseOperand(String token, ValidationExpressionVO ownerExpression) {
        // A null token is handled as an empty one, which falls to the constant branch and gives an
        // empty constant.
        String text = token == null ? "" : token.trim();
        Operand operand;
        // Example: M(SPLIT;F(3);";") matches; the inner text SPLIT;F(3);";" is split into SPLIT,
        // F(3) and ";" and the letter M is looked up. A bare F or "F(3)" in quotes does not match
        // and becomes a constant.
        if (text.matches("(?s)[A-Za-z]\\(.*\\)")) {
            List<String> args = split(text.substring(2, text.length() - 1), ";");
            operand = createOperand(text.substring(0, 1).toUpperCase(), args, ownerExpression);
            // An unknown letter, a first argument no class accepts, or a failed build all end here
            // as an invalid constant rather than a null, so callers never get null back.
            if (operand == null) {
                ExpressionLog.error("Unknown operand: " + text);
                operand = new ConstantOperand(ExpressionValue.createInvalidValue());
            }
        } else {
            operand = new ConstantOperand(unquote(text));
        }
        // Set after the arguments are filled, so nothing in fillArguments may rely on the outer
        // operand's context.
        operand.setContext(context);
        operand.setTaskExecutionManager(taskExecutionManager);
        operand.setOwnerExpression(ownerExpression);
        return operand;
    }

    private Operand createOperand(String letter, List<String> args, ValidationExpressionVO ownerExpression) {
        // The unquoted first argument is what a @FormulaOperandFirstArgFilter compares against,
        // ignoring case; with no arguments it is empty and only classes without a filter can
        // match.
        String functionName = args.isEmpty() ? "" : unquote(args.get(0).trim());
        for (Class<?> operandClass : OPERAND_CLASSES) {
            FormulaOperandToken tokenAnnotation = operandClass.getAnnotation(FormulaOperandToken.class);
            FormulaOperandFirstArgFilter filter = operandClass.getAnnotation(FormulaOperandFirstArgFilter.class);
            if (tokenAnnotation == null || !tokenAnnotation.value().equals(letter)
                    || (filter != null && !filter.value().equalsIgnoreCase(functionName))) {
                continue;
            }
            try {
                // Every listed class needs a no-argument constructor. A failure here or while
                // filling, such as a NumberFormatException for a non-numeric long argument,
                // returns null at once without trying later classes.
                Operand operand = (Operand) operandClass.getDeclaredConstructor().newInstance();
                fillArguments(operand, args, ownerExpression);
                return operand;
            } catch (Exception e) {
                ExpressionLog.error("Operand " + letter + args + " could not be built: " + e);
                return null;
            }
        }
        return null;
    }

    private void fillArguments(Operand operand, List<String> args, ValidationExpressionVO ownerExpression) throws IllegalAccessException {
        // Walks up the class chain so annotated fields declared in superclasses are filled as well
        // as the concrete class's own.
        for (Class<?> type = operand.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                FormulaOperandArg arg = field.getAnnotation(FormulaOperandArg.class);
                // An index past the given arguments leaves the field at its default, so arguments
                // at the end may be left out.
                if (arg == null || arg.value() >= args.size()) {
                    continue;
                }
                String text = args.get(arg.value()).trim();
                field.setAccessible(true);
                Class<?> fieldType = field.getType();
                // Nested operands are parsed with the same owner expression, so an argument like
                // F(3) inside M(SPLIT;F(3)) becomes a FieldOperand.
                if (Operand.class.isAssignableFrom(fieldType)) {
                    field.set(operand, parseOperand(text, ownerExpression));
                } else if (text.length() == 0 && fieldType != String.class) {
                    continue;
                } else if (fieldType == long.class || fieldType == Long.class) {
                    field.set(operand, Long.parseLong(unquote(text)));
                } else if (fieldType == int.class || fieldType == Integer.class) {
                    field.set(operand, Integer.parseInt(unquote(text)));
                } else {
                    // String fields, and any other type, go through substring stripping, which is
                    // how "12[0,3]" becomes "12" with indexes kept on the operand.
                    field.set(operand, stripSubstringIndexes(operand, text));
                }
            }
        }
    }

    /**
     * "name[2,5]" leaves "name" and keeps {"2", "5"} for the operand; quoted text is only unquoted.
     */
    private String stripSubstringIndexes(Operand operand, String text) {
        // Matches text ending in [digits,digits] where the second number may be empty, and never
        // quoted text, so "a[1,2]" in quotes stays literal.
        if (!text.startsWith("\"") && text.matches("(?s).*\\[\\s*\\d+\\s*,\\s*\\d*\\s*]")) {
            int open = text.lastIndexOf('[');
            String name = text.substring(0, open).trim();
            // Keyed by the stripped name, which is the same text the field receives. The -1 limit
            // keeps a trailing empty end, so "12[3,]" stores {"3", ""}, which doSubstringOnValue
            // reads as up to the end of the text.
            operand.putSubstringIndexes(name, text.substring(open + 1, text.length() - 1).split(",", -1));
            return name;
        }
        return unquote(text);
    }

    /**
     * "a ""b""" gives a "b"; text without surrounding quotes is returned as it is.
     */
    public static String unquote(String text) {
        // Requires at least two characters, so a lone quote mark is returned unchanged instead of
        // being cut to nothing.
        if (text.length() >= 2 && text.startsWith("\"") && text.endsWith("\"")) {
            return text.substring(1, text.length() - 1).replace("\"\"", "\"");
        }
        return text;
    }

    /**
     * Splits at each separator that is outside quotes and outside parentheses.
     */
    public static List<String> split(String text, String separator) {
        List<String> parts = new ArrayList<String>();
        StringBuilder part = new StringBuilder();
        int depth = 0;
        boolean quoted = false;
        // Quote marks and parentheses are kept in the parts; only separators at depth zero outside
        // quotes are dropped.
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // A doubled quote inside quoted text toggles twice and so leaves the quoted state as
            // it was.
            if (c == '"') {
                quoted = !quoted;
            } else if (!quoted && c == '(') {
                depth++;
            } else if (!quoted && c == ')') {
                depth--;
            } else if (!quoted && depth == 0 && text.startsWith(separator, i)) {
                parts.add(part.toString());
                part.setLength(0);
                // Together with the loop's own increment this skips the whole separator, so
                // separators longer than one character work.
                i += separator.length() - 1;
                continue;
            }
            part.append(c);
        }
        // Blank input gives an empty list, but once a separator has been seen the last part is
        // kept even when empty, so "a;" gives "a" and "".
        if (parts.size() > 0 || part.toString().trim().length() > 0) {
            parts.add(part.toString());
        }
        return parts;
    }
}
