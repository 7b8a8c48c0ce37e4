package com.cyvavik.umovandroid.lib.expressions.operand.field;

/**
 * Raised when an expression cannot read or write a field. Codes: 1 the field is not on screen and
 * cannot take the value elsewhere, 2 the field is not among the current activity's fields, 3 the
 * value is longer than the field allows.
 */
public class FieldManipulationException extends RuntimeException {

    /**
     * The exception holds only the code, so the serialized form stays fixed.
     */
    private static final long serialVersionUID = 1L;

    /**
     * A value from 1 to 3, with the meanings listed on the class. The message carries only the
     * number.
     */
    private final int code;

    public FieldManipulationException(int code) {
        super("Field manipulation error " + code);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
