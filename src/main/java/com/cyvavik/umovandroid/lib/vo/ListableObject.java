package com.cyvavik.umovandroid.lib.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The options of a list field, as parallel lists: the code (identifier), the shown text (value),
 * the id of the record they come from, the value of the column the list is ordered by, and the
 * external value. Index i of every list is the same option.
 */
public class ListableObject implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<String> listIdentifiers = new ArrayList<>();
	private List<String> listValues = new ArrayList<>();
	private List<String> listObjectIds = new ArrayList<>();
	private List<String> orderColumnValues = new ArrayList<>();
	private List<String> externalValuesList = new ArrayList<>();

	/**
	 * The getters return the live lists; adding through them alone breaks the pairing by index.
	 */
	public List<String> getListIdentifiers() {
		return listIdentifiers;
	}

	public List<String> getListValues() {
		return listValues;
	}

	public List<String> getListObjectIds() {
		return listObjectIds;
	}

	public List<String> getOrderColumnValues() {
		return orderColumnValues;
	}

	public List<String> getExternalValuesList() {
		return externalValuesList;
	}

	/**
	 * The one place that grows all five lists together, keeping index i the same option.
	 */
	public void add(String identifier, String value, String objectId, String orderColumnValue, String externalValue) {
		listIdentifiers.add(identifier);
		listValues.add(value);
		listObjectIds.add(objectId);
		orderColumnValues.add(orderColumnValue);
		externalValuesList.add(externalValue);
	}

	/**
	 * The option at the index as a SimpleModel (identifier, value, object id).
	 */
	public SimpleModel get(int index) {
		// Order column and external value are not carried over; an index out of range throws
		// IndexOutOfBoundsException.
		return new SimpleModel(listIdentifiers.get(index), listValues.get(index), listObjectIds.get(index));
	}
}
