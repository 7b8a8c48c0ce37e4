package com.cyvavik.umovandroid.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The field an "in" (contains) expression filters on and the ids it lists, to order the items in
 * the order of those ids.
 */
public class FilterOperatorInModel {

	/**
	 * Starts empty, not null, so a model that is never filled can be read without a null check.
	 */
	private String filter = "";
	/**
	 * setIds stores the caller's list itself, so later changes to that list show here too, and the
	 * reverse.
	 */
	private List<String> ids = new ArrayList<>();

	public String getFilter() {
		return filter;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	public List<String> getIds() {
		return ids;
	}

	public void setIds(List<String> ids) {
		this.ids = ids;
	}
}
