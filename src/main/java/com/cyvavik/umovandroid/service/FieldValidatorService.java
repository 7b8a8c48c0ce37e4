package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.text.TextUtils;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.component.TTComponent;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.type.FieldSingleValue;

import java.math.BigDecimal;
import java.util.Map;

/**
 * Checks a value against its field's rules: size limits, numbers for numeric fields and, for a
 * single value field, no other item of the section with the same answer.
 */
public class FieldValidatorService extends Service {

	public FieldValidatorService(Context context) {
		super(context);
	}

	/**
	 * Validates the component's answer; an empty answer has nothing to check.
	 */
	public DataResult<Object> validate(TTComponent component, boolean validateSingleValue) {
		String answer = component.getAnswer();
		if (TextUtils.isEmpty(answer)) {
			return new DataResult<Object>(true, "", null);
		}
		return validateReaderFieldOrTextFieldValue(component, answer, validateSingleValue);
	}

	/**
	 * Validates a value typed or read into the component's field.
	 */
	public DataResult<Object> validateReaderFieldOrTextFieldValue(TTComponent component, String value, boolean validateSingleValue) {
		Field field = component.getSectionField();
		// A null value is checked as empty text, so a minimum size still rejects it.
		String text = value == null ? "" : value;

		// The limit counts the decimal places and their separator. A size of 5 with 2 decimals
		// lets through up to 8 characters, as in "12345,67".
		if (field.getFieldSize() > 0 && text.length() > field.getFieldSize() + (field.hasDecimalSize() ? field.getDecimalSize() + 1 : 0)) {
			return invalid(R.string.domain_field_value_too_long_message, field.getDescription(), field.getFieldSize());
		}
		if (field.getFieldSizeMinimum() > 0 && text.length() < field.getFieldSizeMinimum()) {
			return invalid(R.string.domain_field_value_too_short_message, field.getDescription(), field.getFieldSizeMinimum());
		}
		// Only type "N" is checked, in any case. Empty text passes, because the minimum size check
		// above already decided on it.
		if ("N".equalsIgnoreCase(field.getFieldType()) && !text.isEmpty() && !isNumber(text)) {
			return invalid(R.string.domain_field_value_not_numeric_message, field.getDescription());
		}
		if (validateSingleValue && field.getSingleValue() != null && field.getSingleValue() != FieldSingleValue.NO_SINGLE_VALUE
				&& isValueAnsweredForAnotherItem(field, text)) {
			return invalid(R.string.domain_field_value_already_informed_message, text, field.getDescription());
		}
		return new DataResult<Object>(true, "", null);
	}

	private DataResult<Object> invalid(int messageId, Object... arguments) {
		return new DataResult<Object>(false, getContext().getString(messageId, arguments), null);
	}

	private boolean isNumber(String text) {
		try {
			// A comma is read as the decimal point and surrounding spaces are ignored, so "3,5"
			// passes. Text with both separators, as "1.234,5", becomes "1.234.5" and is not a
			// number.
			new BigDecimal(text.trim().replace(',', '.'));
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * True when another item (or another execution of the item) of the section in execution has
	 * the same answer for the field.
	 */
	private boolean isValueAnsweredForAnotherItem(Field field, String value) {
		TaskExecutionManager manager = TaskExecutionManager.getInstance();
		Map<String, Map<Long, FieldHistorical>> sectionHistoricals = FieldHistoricalService.retrieveCurrentFieldHistoricalsFromSection(field.getSectionId(), manager);
		// Without answers stored for the section there is nothing to collide with.
		if (sectionHistoricals == null) {
			return false;
		}

		Item currentItem = manager.getCurrentItem();
		String currentKey = currentItem == null ? null
				: FieldHistoricalService.getKeyForItemIdAndGroupingDuplicateItemId(currentItem.getId(), currentItem.getGroupingDuplicateItemId());
		for (Map.Entry<String, Map<Long, FieldHistorical>> entry : sectionHistoricals.entrySet()) {
			// The current item's own stored answer is skipped, so saving its value again is not a
			// duplicate. Without a current item the key is null, no entry is skipped and every
			// item is compared.
			if (entry.getKey().equals(currentKey)) {
				continue;
			}
			FieldHistorical fieldHistorical = entry.getValue().get(field.getId());
			// Answers are compared ignoring case, so "abc" collides with "ABC".
			if (fieldHistorical != null && value.equalsIgnoreCase(fieldHistorical.getValue())) {
				return true;
			}
		}
		return false;
	}

}
