/*
 * Holds, for one section, two order-by strings, one for queries with grouping and one without,
 * plus a boolean flag. It only stores them: nothing here picks one string over the other or checks
 * their text, and until set the strings are null and the flag is false.
 */
package com.cyvavik.umovandroid.model;

/**
 * A ordenacao da consulta de itens de uma secao, com e sem agrupamento.
 */
public class CustomSelectCriteriaItemClauseOrderByModel {

	private Section section;
	private String orderByWithGrouping;
	private String orderByWithoutGrouping;
	private boolean itemGroupingBySubgroupOrGroupOnlyRetrieveByItemTags;

	public Section getSection() {
		return section;
	}

	public void setSection(Section section) {
		this.section = section;
	}

	public String getOrderByWithGrouping() {
		return orderByWithGrouping;
	}

	public void setOrderByWithGrouping(String orderByWithGrouping) {
		this.orderByWithGrouping = orderByWithGrouping;
	}

	public String getOrderByWithoutGrouping() {
		return orderByWithoutGrouping;
	}

	public void setOrderByWithoutGrouping(String orderByWithoutGrouping) {
		this.orderByWithoutGrouping = orderByWithoutGrouping;
	}

	public boolean isItemGroupingBySubgroupOrGroupOnlyRetrieveByItemTags() {
		return itemGroupingBySubgroupOrGroupOnlyRetrieveByItemTags;
	}

	public void setItemGroupingBySubgroupOrGroupOnlyRetrieveByItemTags(boolean itemGroupingBySubgroupOrGroupOnlyRetrieveByItemTags) {
		this.itemGroupingBySubgroupOrGroupOnlyRetrieveByItemTags = itemGroupingBySubgroupOrGroupOnlyRetrieveByItemTags;
	}
}
