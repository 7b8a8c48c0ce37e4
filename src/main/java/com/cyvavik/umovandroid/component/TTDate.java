package com.cyvavik.umovandroid.component;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.lib.util.SectionFieldValuesConverter;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;

import java.util.Calendar;
import java.util.Date;

/**
 * Date field component. The chosen day lives in selectedDate (midnight of that day); the layout's
 * buttons are bound by inflateComponent, which subclasses give for their own layout.
 */
public class TTDate extends TTComponent {

	protected Button dateButton;
	protected ImageButton clearButton;
	protected Date selectedDate;
	protected boolean hasClearButton;

	public TTDate(Field field, int layoutResId, TaskExecutionManager taskExecutionManager) {
		super(field, layoutResId, taskExecutionManager);
	}

	/**
	 * Reads the flag written by doBackupComponentProperties.
	 */
	public TTDate(Parcel in) {
		super(in);
		// Must come after super(in), since the base fields precede this flag in the parcel.
		hasClearButton = in.readInt() == 1;
	}

	/**
	 * Binds dateButton and clearButton of the layout; the plain date has no buttons of its own.
	 */
	protected void inflateComponent(Activity activity, View titleAndLayoutView) {
	}

	@Override
	public View createView(Activity activity, boolean changeFocus) {
		View view = super.createView(activity);

		if (isComponentViewCreated()) {
			inflateComponent(activity, view);

			if (dateButton != null) {
				// A field that is not editable gets a button that can neither take focus nor be
				// pressed, so the date can only come from setAnswer.
				dateButton.setFocusable(field.isEditable());
				dateButton.setEnabled(field.isEditable());
				setFocus(dateButton, changeFocus);
			}

			// Shows a date restored or set before the view existed.
			updateDatePicker();
		}

		return view;
	}

	/**
	 * Keeps the chosen day (month 0-based, as in Calendar) at midnight, and lets the expressions
	 * that read the field run again.
	 */
	protected void onDateSelected(int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();
		// clear() zeroes the time of day and milliseconds that getInstance carries over from now.
		// Without it the date would not fall at midnight, and the same day picked twice would give
		// unequal Dates.
		calendar.clear();
		calendar.set(year, month, day);
		selectedDate = calendar.getTime();

		updateDatePicker();
		notifyValueChanged(true);
	}

	protected void updateDatePickerButton() {
		if (dateButton != null) {
			if (clearButton != null) {
				// The clear button shows only when there is a date to clear, the field is editable
				// and the flag is set. Any one of these missing hides it.
				clearButton.setVisibility(selectedDate == null || !field.isEditable() || !hasClearButton ? View.GONE : View.VISIBLE);
			}
			// With no date the button is blank rather than showing a placeholder day.
			dateButton.setText(selectedDate == null ? "" : new DateFormatter().convertDateToStringLocalizedFormat(selectedDate));
		}
	}

	/**
	 * Button updates must run on the main thread, so calls from other threads are posted to it.
	 */
	protected synchronized void updateDatePicker() {
		if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
			updateDatePickerButton();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					updateDatePickerButton();
				}
			});
		}
	}

	public Date getSelectedDate() {
		return selectedDate;
	}

	@Override
	public String getAnswer() {
		return validateAnswer(new SectionFieldValuesConverter().convertDateToFormatedText(selectedDate, true, false));
	}

	@Override
	public String getAnswerExternalValue() {
		return "";
	}

	/**
	 * Parsed with the same flags as getAnswer, so an answer round-trips.
	 */
	@Override
	public void setAnswer(String answer) {
		this.selectedDate = new SectionFieldValuesConverter().convertFormatedTextToDate(answer, true, false);

		updateDatePicker();
	}

	@Override
	public void setExpressionValueForEachFieldType(ExpressionValue expressionValue) {
		// The raw value is kept as JSON first; setAnswer then parses its string form into the
		// date.
		setLastValueSettedByValueExpressions(expressionValue.toJsonString());
		setAnswer(expressionValue.toString());
	}

	@Override
	public void copyPropertiesFromRestauredComponent(TTComponent restauredComponent) {
		super.copyPropertiesFromRestauredComponent(restauredComponent);
		// The restored component must be a TTDate, or the cast throws ClassCastException.
		this.hasClearButton = ((TTDate) restauredComponent).hasClearButton;
	}

	@Override
	public boolean hasValidContent() {
		return true;
	}

	@Override
	public boolean isMediaType() {
		return false;
	}

	@Override
	public void onEditingEnded() {
	}

	@Override
	public void refreshContent() {
	}

	@Override
	protected void writeComponentTypeToParcel(Parcel dest) {
		dest.writeInt(ComponentBaseType.DATE_BASE_COMPONENT.getType());
	}

	/**
	 * Must stay in the order the Parcel constructor reads.
	 */
	@Override
	protected void doBackupComponentProperties(Parcel dest) {
		dest.writeInt(hasClearButton ? 1 : 0);
	}
}
