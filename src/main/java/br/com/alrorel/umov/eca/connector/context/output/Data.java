package br.com.alrorel.umov.eca.connector.context.output;

import br.com.alrorel.umov.eca.connector.ReturnType;

/**
 * Um bloco do dataset adicional: valores de um tipo e os destinos onde grava-los.
 */
public class Data {

	/**
	 * Null until set.
	 */
	private ReturnType dataType;

	/**
	 * values and destinations start empty and have no setters, so they are never null. Fill them
	 * through the getters.
	 */
	private Values values = new Values();

	private Destinations destinations = new Destinations();

	public ReturnType getDataType() {
		return dataType;
	}

	public void setDataType(ReturnType dataType) {
		this.dataType = dataType;
	}

	public Values getValues() {
		return values;
	}

	public Destinations getDestinations() {
		return destinations;
	}
}
