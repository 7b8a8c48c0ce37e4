/*
 * Builds SQL fragments as text: strings become single-quoted literals with quotes doubled, blank
 * strings become null, dates become quoted database-format strings, and id lists become a comma
 * list or an ORDER BY CASE that keeps the given order.
 */
package com.cyvavik.umovandroid.util

import com.cyvavik.umovandroid.lib.util.DateFormatter

import java.util.ArrayList
import java.util.Date

@Suppress("NAME_SHADOWING")
object SqlTextFormatter {
    @JvmField val instance = this
    /**
     * Each value goes through formatToSql and gets a trailing comma, which dropLast removes: ["a",
     * "", "O'x"] gives 'a',null,'O''x', and an empty list gives "".
     */
    fun convertArrayToSQLList(values: ArrayList<String>): String {
        val formatedValues = StringBuilder().run {
            values.forEach{ item ->
                append(formatToSql(item))
                append(",")
            }
            this.toString()
        }

        return formatedValues.dropLast(1)
    }

    fun escapeQuotesFromValue(value: String): String {
        return value.replace("'", "''")
    }

    fun formatDateToSql(date: Date): String {
        var date: String = DateFormatter().convertDateToStringDBFormat(date, true, false)
        return "'" + date + "'"
    }


    fun formatSqlToOrderByReceivedIdsOrder(fieldFilter: String, ids: MutableList<String>): String {
        // A blank field or no ids yields "". Ids are appended unquoted and ranks start at 0, so
        // field "id" with ["7", "3"] gives ORDER BY CASE id WHEN 7 THEN 0 WHEN 3 THEN 1 END.
        if(fieldFilter.isBlank() || ids.isEmpty()) return ""

        val builtSql: String = StringBuilder().run {
            append("ORDER BY ")

            append("CASE ")
            append(fieldFilter)
            var count = 0

            ids.forEach {
                index ->
                append(" WHEN ")
                append(index)
                append(" THEN ")
                append(count++)
            }
            append(" END")
            this.toString()
        }

        return builtSql
    }

    fun formatToSql(value: String): String {
        var formattedValue: String;
        // Whitespace-only text counts as blank, so "  " becomes SQL null rather than a quoted
        // literal.
        if (value.isNotBlank()) {
            formattedValue = "'"
            formattedValue += escapeQuotesFromValue(value)
            formattedValue += "'"
        } else {
            formattedValue = "null"
        }

        return formattedValue
    }
}
