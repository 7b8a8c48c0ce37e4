package com.cyvavik.umovandroid.lib.expressions.operand.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * For tokens whose letter is shared by several classes ("M"), the function name that the token's
 * first argument must hold, e.g. "CPF" for M(CPF).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface FormulaOperandFirstArgFilter {
    /**
     * Compared case-insensitively with the trimmed, unquoted first argument. A class without this
     * filter matches any first argument.
     */
    String value();
}
