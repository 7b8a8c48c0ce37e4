package com.cyvavik.umovandroid.type;

/**
 * The kind of data an expression is converted to an SQL where clause for.
 */
public enum ExpressionToSqlDynamicDataType {
	/**
	 * The single constant; no other kind of data is listed.
	 */
	CUSTOMENTITY
}
