package com.cyvavik.umovandroid.model;

import java.io.Serializable;

/**
 * Base de todas as entidades persistidas: o identificador da linha.
 */
public abstract class BaseEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;

	public long getId() {
		return id;
	}

	/**
	 * Takes the boxed form so that it also serves {@link com.cyvavik.umovandroid.model.interfaces.AutoIncrementIndex}.
	 */
	public void setId(Long id) {
		// Unboxing a null id throws NullPointerException, so callers must pass a non-null value.
		this.id = id;
	}
}
