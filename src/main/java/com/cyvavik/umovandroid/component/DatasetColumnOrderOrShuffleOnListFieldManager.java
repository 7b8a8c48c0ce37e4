package com.cyvavik.umovandroid.component;

import com.cyvavik.umovandroid.model.Field;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Puts the options of a list field in the order the field asks for: shuffled when the field
 * shuffles its list, else by the dataset's order column (ascending for 1, descending for 2, the
 * dataset's own order otherwise). The lists given stay index-aligned: an option keeps its
 * identifier, value, object id and external values together.
 */
public class DatasetColumnOrderOrShuffleOnListFieldManager {

	private static final int ASCENDING_ORDER = 1;
	private static final int DESCENDING_ORDER = 2;

	private Field field;
	private List<String> identifiers;
	private List<String> values;
	private List<String> objectsIds;
	private List<String> orderColumnValues;
	private List<List<String>> externalValuesList;

	private List<String> orderedIdentifiers;
	private List<String> orderedValues;
	private List<String> orderedObjectsIds;
	private List<List<String>> orderedExternalValuesList;

	public DatasetColumnOrderOrShuffleOnListFieldManager(Field field, List<String> identifiers, List<String> values,
			List<String> objectsIds, List<String> orderColumnValues, List<?> externalValuesList) {
		this.field = field;
		// Missing option lists become empty. The order column and the external values may stay
		// null; getOrderValue and doOrder check for that.
		this.identifiers = identifiers == null ? new ArrayList<String>() : identifiers;
		this.values = values == null ? new ArrayList<String>() : values;
		this.objectsIds = objectsIds == null ? new ArrayList<String>() : objectsIds;
		this.orderColumnValues = orderColumnValues;
		this.externalValuesList = toExternalValuesOfEachOption(externalValuesList);
	}

	/**
	 * The external values of each option: a list per option, or one value per option taken as a
	 * list of one.
	 */
	@SuppressWarnings("unchecked")
	private static List<List<String>> toExternalValuesOfEachOption(List<?> externalValues) {
		if (externalValues == null) {
			return null;
		}
		List<List<String>> result = new ArrayList<List<String>>(externalValues.size());
		for (Object externalValue : externalValues) {
			// Each element must be a List or a String; any other type fails the cast.
			result.add(externalValue instanceof List ? (List<String>) externalValue : Collections.singletonList((String) externalValue));
		}
		return result;
	}

	/**
	 * Must run before the ordered lists are read.
	 */
	public void doOrder() {
		// The positions are a permutation of the identifiers' indexes, and every list is reordered
		// by it. Entries past the identifiers' count are dropped.
		List<Integer> positions = new ArrayList<Integer>(identifiers.size());
		for (int i = 0; i < identifiers.size(); i++) {
			positions.add(i);
		}

		if (field.isShuffleListField()) {
			// Each call gives a new random order.
			Collections.shuffle(positions);
		} else if (field.getDatasetColumnOrderOnListField() == ASCENDING_ORDER
				|| field.getDatasetColumnOrderOnListField() == DESCENDING_ORDER) {
			Comparator<Integer> byOrderColumn = new Comparator<Integer>() {
				@Override
				public int compare(Integer first, Integer second) {
					return compareOrderValues(getOrderValue(first), getOrderValue(second));
				}
			};
			if (field.getDatasetColumnOrderOnListField() == DESCENDING_ORDER) {
				// reverseOrder still returns 0 for equal values, so the stable sort keeps the
				// dataset order among ties in descending order too. Example: order values "10",
				// "9", "9" ascending give positions 1, 2, 0.
				byOrderColumn = Collections.reverseOrder(byOrderColumn);
			}
			// A stable sort keeps the dataset order among equal values.
			Collections.sort(positions, byOrderColumn);
		}

		orderedIdentifiers = reorder(identifiers, positions);
		orderedValues = reorder(values, positions);
		orderedObjectsIds = reorder(objectsIds, positions);
		// External values are reordered only when there is one entry per option. Otherwise they
		// are returned as given, unordered.
		orderedExternalValuesList = externalValuesList != null && externalValuesList.size() == identifiers.size()
				? reorder(externalValuesList, positions) : externalValuesList;
	}

	/**
	 * The order column's value of an option; without an order column the option's own value.
	 */
	private String getOrderValue(int position) {
		// The order column is used only when it has one value per option; otherwise the options'
		// own values are used.
		List<String> source = orderColumnValues != null && orderColumnValues.size() == identifiers.size() ? orderColumnValues : values;
		String value = position < source.size() ? source.get(position) : null;
		return value == null ? "" : value;
	}

	/**
	 * Numbers compare as numbers ("9" before "10"), anything else as text without case.
	 */
	private int compareOrderValues(String first, String second) {
		try {
			// Example: "1.0" and "1" compare as equal. If either value is not a number, both
			// compare as text.
			return new BigDecimal(first.trim()).compareTo(new BigDecimal(second.trim()));
		} catch (NumberFormatException e) {
			return first.compareToIgnoreCase(second);
		}
	}

	private <T> List<T> reorder(List<T> list, List<Integer> positions) {
		List<T> result = new ArrayList<T>(list.size());
		for (Integer position : positions) {
			// A list shorter than the identifiers yields a result just as short, keeping only its
			// own entries.
			if (position < list.size()) {
				result.add(list.get(position));
			}
		}
		return result;
	}

	public List<String> getOrderedIdentifiers() {
		return orderedIdentifiers;
	}

	public List<String> getOrderedValues() {
		return orderedValues;
	}

	public List<String> getOrderedObjectsIds() {
		return orderedObjectsIds;
	}

	public List<List<String>> getExternalValuesList() {
		return orderedExternalValuesList;
	}
}
