package com.cyvavik.umovandroid.lib.expressions.operand.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The letter that starts the tokens of an operand class, e.g. "F" for F(12). OperandParser picks
 * the class by it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface FormulaOperandToken {
    /**
     * Compared case-sensitively with the token's letter after that letter is upper-cased, so the
     * value must be an upper-case letter.
     */
    String value();
}
