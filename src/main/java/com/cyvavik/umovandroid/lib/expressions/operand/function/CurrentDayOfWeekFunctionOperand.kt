/*
 * Formula operand for the WEEKDAY function. When the first argument's value is valid and holds a
 * year-month-day value, it turns that value into a date and asks DateFormatter for its day of
 * week. It then returns DayOfWeekType's description of that day. Any other value gives empty text.
 */
package com.cyvavik.umovandroid.lib.expressions.operand.function

import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue
import com.cyvavik.umovandroid.lib.expressions.operand.Operand
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandArg
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandFirstArgFilter
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandToken
import com.cyvavik.umovandroid.lib.util.DateFormatter
import com.cyvavik.umovandroid.type.DayOfWeekType
import java.util.Locale

/***
 * Fórmula para retornar o dia da semana para a função WEEKDAY
 */
@FormulaOperandFirstArgFilter("WEEKDAY")
@FormulaOperandToken("M")
class CurrentDayOfWeekFunctionOperand: Operand() {
        @FormulaOperandArg(1)
        var fieldOperand: Operand? = null


        /**
         * fieldOperand must be set before this runs, because a null one makes the !! throw.
         */
        override fun calculateValue(): ExpressionValue {
            return with(fieldOperand!!.value) {
                if (isValid && isYearMonthDayValue) {
                    // The description uses Locale.getDefault(), so the same date can give
                    // different text on devices set to different languages.
                    ExpressionValue(DayOfWeekType.getDayOfWeekDescription(DateFormatter().getDayOfWeekByDate(toDate()), Locale.getDefault()))
                } else {
                    ExpressionValue("")
                }
            }
        }

        override fun getReferencedFieldIds(): MutableList<Long>? {
            return null
        }
        override fun getOperandDescription(): String? {
            return null
        }
}
