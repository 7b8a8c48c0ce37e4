package com.cyvavik.umovandroid.model;

import java.io.Serializable;

/**
 * Busca de itens: o texto digitado e o tipo de consulta.
 */
public class ItemQuery implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The text as typed; null until set.
	 */
	private String searchKeywords;
	/**
	 * An int code. This class keeps no list of allowed values and does no check on them.
	 */
	private int queryType;

	public String getSearchKeywords() {
		return searchKeywords;
	}

	public void setSearchKeywords(String searchKeywords) {
		this.searchKeywords = searchKeywords;
	}

	public int getQueryType() {
		return queryType;
	}

	public void setQueryType(int queryType) {
		this.queryType = queryType;
	}
}
