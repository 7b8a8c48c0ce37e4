/*
 * Formula operand for the CONVERT_NUMBER_IN_HOUR function. It reads the value of its first
 * argument operand and checks that the value is valid and an integer. If so, it passes that
 * integer as a Long to NumberFormatter.convertMinutesToHourAndMinutes with the flag true and wraps
 * the text in an ExpressionValue. Any other value yields an empty text value.
 */
package com.cyvavik.umovandroid.lib.expressions.operand.function

import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue
import com.cyvavik.umovandroid.lib.expressions.operand.Operand
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandArg
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandFirstArgFilter
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandToken
import com.cyvavik.umovandroid.lib.util.NumberFormatter

/***
 * Convertendo número em horas
 */
@FormulaOperandFirstArgFilter("CONVERT_NUMBER_IN_HOUR")
@FormulaOperandToken("M")
class ConvertNumberToTimeFunctionOperand: Operand() {
    @FormulaOperandArg(1)
    var fieldOperand: Operand? = null

    override fun calculateValue(): ExpressionValue {
        // fieldOperand must be bound before evaluation, because a null operand makes the !! throw
        // a NullPointerException.
        val value = fieldOperand!!.value
        return if (verifyIfIsValidAndNumber(value)) {
            ExpressionValue(NumberFormatter().convertMinutesToHourAndMinutes(value.toInteger().toLong(), true))
        } else ExpressionValue("")
    }

    /**
     * Both checks must pass. An invalid value, or a valid value that is not an integer, sends
     * calculateValue to the empty result.
     */
    fun verifyIfIsValidAndNumber(fieldExpressionValue: ExpressionValue): Boolean {
        return fieldExpressionValue.isValid && fieldExpressionValue.isIntegerValue
    }

    override fun getOperandDescription(): String? {
        return null
    }

    override fun getReferencedFieldIds(): MutableList<Long>? {
        return null
    }
}
