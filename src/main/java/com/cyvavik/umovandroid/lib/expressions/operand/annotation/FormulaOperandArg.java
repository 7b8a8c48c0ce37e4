package com.cyvavik.umovandroid.lib.expressions.operand.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the field that receives the token argument at this position (0 is the first). The field
 * may be a long, an int, a String or a nested Operand.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FormulaOperandArg {
    /**
     * The position counts from 0. A field placed past the arguments the token gives keeps its
     * default.
     */
    int value();
}
