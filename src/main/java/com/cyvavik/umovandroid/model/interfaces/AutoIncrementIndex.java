package com.cyvavik.umovandroid.model.interfaces;

/**
 * Marks an entity whose id is the row id that the database generates on insert; the DAO hands the
 * new id back through {@link #setId(Long)}.
 */
public interface AutoIncrementIndex {

	/**
	 * The parameter is a boxed Long, so null is a possible argument.
	 */
	void setId(Long id);
}
