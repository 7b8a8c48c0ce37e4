package com.cyvavik.umovandroid.dao.customcriteria;

/**
 * One operand of a comparison already written in SQL, with what is known about it: whether it
 * reads a custom field value taken from a custom entity (compared through its internal value),
 * and whether it reads a numeric custom field (so the other operand is written as a number).
 */
public class SqlStatement {

	private boolean customFieldFromCustomEntity;
	private String sql;
	private boolean numericCustomField;

	/**
	 * sql is one operand already written in SQL. The flags only describe it and never change the
	 * text.
	 */
	public SqlStatement(boolean customFieldFromCustomEntity, String sql, boolean numericCustomField) {
		this.customFieldFromCustomEntity = customFieldFromCustomEntity;
		this.sql = sql;
		this.numericCustomField = numericCustomField;
	}

	public boolean isNumericCustomField() {
		return numericCustomField;
	}

	/**
	 * Returning the SQL itself lets an instance be concatenated straight into a query.
	 */
	@Override
	public String toString() {
		return sql;
	}
}
