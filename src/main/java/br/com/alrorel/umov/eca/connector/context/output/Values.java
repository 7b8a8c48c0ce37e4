package br.com.alrorel.umov.eca.connector.context.output;

import java.util.ArrayList;

/**
 * Os valores de um Data.
 */
public class Values extends ArrayList<ValueEntry> {

	/**
	 * Needed because ArrayList is Serializable and this class inherits that.
	 */
	private static final long serialVersionUID = 1L;

}
