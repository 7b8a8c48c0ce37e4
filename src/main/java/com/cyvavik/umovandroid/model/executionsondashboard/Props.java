package com.cyvavik.umovandroid.model.executionsondashboard;

/**
 * As propriedades da vista do painel: os filtros e a funcao estrutural.
 */
public class Props {

	private Filters[] filters;
	private String structuralFunction;

	public void setFilters(Filters[] filters) {
		// The array is stored by reference, so changing it afterwards changes these props.
		this.filters = filters;
	}

	public void setStructuralFunction(String structuralFunction) {
		this.structuralFunction = structuralFunction;
	}
}
