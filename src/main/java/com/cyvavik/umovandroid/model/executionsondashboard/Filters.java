package com.cyvavik.umovandroid.model.executionsondashboard;

/**
 * Um filtro do painel: o tipo da entidade e os ids.
 */
public class Filters {

	private String type;
	private long[] values;

	public void setType(String type) {
		this.type = type;
	}

	public void setValues(long[] values) {
		// The array is kept as given, not copied, so later changes to it show here.
		this.values = values;
	}
}
