/*
 * Groups the Fields of one page number and orders groups by that number, so sorting FieldsPage
 * objects puts pages in ascending order.
 */
package com.cyvavik.umovandroid.model;

import java.util.List;

public class FieldsPage implements Comparable {
	
	private int page;
	private List<Field> fields;
	
	@Override
	public int compareTo(Object another) {
		FieldsPage u = (FieldsPage) another; 
		return new Integer(this.page).compareTo(u.page);
	}
	
	public List<Field> getFields() {
		return fields;
	}
	
	public void setFields(List<Field> fields) {
		this.fields = fields;
	}
	
	public void setPage(int page) {
		this.page = page;
	}
}
