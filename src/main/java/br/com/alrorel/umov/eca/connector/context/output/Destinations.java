package br.com.alrorel.umov.eca.connector.context.output;

import java.util.ArrayList;

/**
 * Os destinos de um Data.
 */
public class Destinations extends ArrayList<Destination> {

	/**
	 * Fixed version for Java serialization of this ArrayList subclass.
	 */
	private static final long serialVersionUID = 1L;

}
