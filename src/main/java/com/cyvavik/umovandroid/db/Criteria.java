package com.cyvavik.umovandroid.db;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collection;

/**
 * Builds the text of a WHERE clause. The DAO puts toString() straight into its queries with no
 * bound arguments, so the values are written into the text here: booleans as 1 or 0, numbers as
 * they are, strings between single quotes with embedded quotes doubled, and collections or arrays
 * as a list, for example (1,2,3). Each term is joined to the previous one with AND or OR, in the
 * order the calls are made, and and/or return this instance so calls can be chained.
 */
public class Criteria {

	/**
	 * Condition written by an empty criteria; it is true for every row.
	 */
	private static final String MATCH_ALL = "1 = 1";

	/**
	 * The clause stays empty until the first term, and toString then gives 1 = 1.
	 */
	private final StringBuilder clause = new StringBuilder();

	public Criteria() {
	}

	/**
	 * @param rawSql condition already written in SQL, used as it is.
	 */
	public Criteria(String rawSql) {
		append(null, rawSql);
	}

	public Criteria(String column, Object value) {
		append(null, createTerm(column, "=", value));
	}

	/**
	 * @param operator one of =, <>, >, <, >=, <=, IN or NOT IN (either case).
	 */
	public Criteria(String column, String operator, Object value) {
		append(null, createTerm(column, operator, value));
	}

	/**
	 * The inner criteria is written between parentheses, so its OR terms stay grouped.
	 */
	public Criteria(Criteria inner) {
		append(null, "(" + inner.toString() + ")");
	}

	public Criteria and(String rawSql) {
		// rawSql is not put between parentheses: after x = 1, and("a = 1 OR b = 1") gives x = 1
		// AND a = 1 OR b = 1.
		return append("AND", rawSql);
	}

	public Criteria and(String column, Object value) {
		return append("AND", createTerm(column, "=", value));
	}

	public Criteria and(String column, String operator, Object value) {
		return append("AND", createTerm(column, operator, value));
	}

	public Criteria and(Criteria inner) {
		return append("AND", "(" + inner.toString() + ")");
	}

	public Criteria or(String rawSql) {
		return append("OR", rawSql);
	}

	public Criteria or(String column, Object value) {
		return append("OR", createTerm(column, "=", value));
	}

	public Criteria or(String column, String operator, Object value) {
		return append("OR", createTerm(column, operator, value));
	}

	public Criteria or(Criteria inner) {
		return append("OR", "(" + inner.toString() + ")");
	}

	/**
	 * The connector is left out for the first term, so a criteria started empty reads "a = 1"
	 * and not "OR a = 1".
	 */
	private Criteria append(String connector, String term) {
		if (clause.length() > 0) {
			clause.append(' ').append(connector).append(' ');
		}
		clause.append(term);
		return this;
	}

	/**
	 * Writes "column operator value". A null value with = or <> becomes IS NULL or IS NOT NULL,
	 * since a comparison with NULL is never true.
	 */
	private String createTerm(String column, String operator, Object value) {
		// The trimmed operator is the one written into the term.
		String op = operator.trim();
		boolean listOperator = op.equalsIgnoreCase("IN") || op.equalsIgnoreCase("NOT IN");

		// With IN or NOT IN a null value is not turned into IS NULL; it becomes the list (NULL).
		if (value == null && !listOperator) {
			if (op.equals("=")) {
				return column + " IS NULL";
			} else if (op.equals("<>") || op.equals("!=")) {
				return column + " IS NOT NULL";
			}
		}

		String text = listOperator ? formatList(value) : formatValue(value);
		return column + " " + op + " " + text;
	}

	/**
	 * The list of an IN clause. A string is taken as already formatted: written as it is when it
	 * starts with "(", otherwise put between parentheses, so "4,7" gives (4,7).
	 */
	private String formatList(Object value) {
		if (value instanceof String) {
			String text = ((String) value).trim();
			return text.startsWith("(") ? text : "(" + text + ")";
		}

		Collection<?> values;
		if (value instanceof Collection) {
			values = (Collection<?>) value;
		} else if (value instanceof Object[]) {
			values = Arrays.asList((Object[]) value);
		} else {
			// A single value becomes a one-element list, so 5 gives (5).
			return "(" + formatValue(value) + ")";
		}

		StringBuilder list = new StringBuilder("(");
		for (Object element : values) {
			// A length above 1 means an element already follows the "(", and an empty collection
			// gives ().
			if (list.length() > 1) {
				list.append(',');
			}
			list.append(formatValue(element));
		}
		return list.append(')').toString();
	}

	private String formatValue(Object value) {
		if (value == null) {
			return "NULL";
		} else if (value instanceof Boolean) {
			// 1 and 0 match the INTEGER columns the schema uses for booleans.
			return ((Boolean) value) ? "1" : "0";
		} else if (value instanceof BigDecimal) {
			// toPlainString keeps exponents out, so new BigDecimal("1E+3") is written 1000.
			return ((BigDecimal) value).toPlainString();
		} else if (value instanceof Number) {
			return value.toString();
		} else if (value instanceof Collection || value instanceof Object[]) {
			return formatList(value);
		} else {
			// Embedded quotes are doubled, so it's is written 'it''s'.
			return "'" + String.valueOf(value).replace("'", "''") + "'";
		}
	}

	/**
	 * An empty criteria gives a condition true for every row, so a DAO update or delete with it
	 * reaches the whole table.
	 */
	@Override
	public String toString() {
		return clause.length() == 0 ? MATCH_ALL : clause.toString();
	}
}
