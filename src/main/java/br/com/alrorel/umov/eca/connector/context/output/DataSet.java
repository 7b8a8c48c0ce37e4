package br.com.alrorel.umov.eca.connector.context.output;

import java.util.ArrayList;

/**
 * O dataset do bloco additional de um resultado.
 */
public class DataSet extends ArrayList<Data> {

	/**
	 * Fixed version for Java serialization of this ArrayList subclass.
	 */
	private static final long serialVersionUID = 1L;

}
