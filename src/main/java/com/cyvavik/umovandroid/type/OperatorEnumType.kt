package com.cyvavik.umovandroid.type

/**
 * Comparison operators of the expressions, by their token. The symbol is the SQL operator; a
 * positive sentence stands for the negation of the expression, so it gives the negated symbol
 * (eq gives "<>", contains gives "not in"). An unknown token gives UNKNOWN, whose symbols are
 * empty.
 */
enum class OperatorEnumType(val token: String, val symbol: String, val negatedSymbol: String) {
    EQ("eq", "=", "<>"),
    NEQ("neq", "<>", "="),
    GR("gr", ">", "<="),
    LE("le", "<", ">="),
    GREQ("greq", ">=", "<"),
    LEEQ("leeq", "<=", ">"),
    CONTAINS("contains", "in", "not in"),
    /**
     * Shares its symbols with CONTAINS; only the token differs.
     */
    IN("in", "in", "not in"),
    UNKNOWN("", "", "");

    fun getOperatorSymbolAccordingToPositiveOrNegativeSentence(positiveSentence: Boolean): String {
        return if (positiveSentence) negatedSymbol else symbol
    }

    companion object {
        fun getOperator(token: String?): OperatorEnumType {
            // The token match is exact and case-sensitive. "EQ" and null both give UNKNOWN.
            return values().firstOrNull { it.token == token } ?: UNKNOWN
        }
    }
}
