/*
 * Renders a date field as a button with drop-down and clear image buttons, inflated from the
 * ttdate_new layout through the TTDate base class. Tapping the date or drop-down button opens a
 * themed DatePickerDialog seeded with selectedDate or today. A picked date goes to onDateSelected,
 * then notifyValueChangedByUser. The clear button nulls selectedDate and calls updateDatePicker.
 * updateDatePickerButton shows either a placeholder in gray_3 or the localized date in gray_5, and
 * hides the drop-down once a date is set.
 */
package com.cyvavik.umovandroid.component;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;

import androidx.core.content.ContextCompat;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;

import java.util.Calendar;

public class TTDateNew extends TTDate {

	/**
	 * Used only to resolve the placeholder string and the two text colors in
	 * updateDatePickerButton.
	 */
	private Context context;
	private ImageButton dropDownButton;

	public TTDateNew(final Field aField, Context context, TaskExecutionManager aTaskExecutionManager) {
		super(aField, R.layout.ttdate_new, aTaskExecutionManager);

		this.context = context;
		// Defaults to true; the constructor taking aTTDateHasClearButton overwrites it after this
		// constructor returns.
		this.hasClearButton = true;

	}

	public TTDateNew(final String aName, final boolean aNullAllowed, Context context, TaskExecutionManager aTaskExecutionManager) {
		// Wraps the name in a new Field with type code "D" and the caller's null rule; the other
		// Field arguments are fixed.
		this(new Field(true, aName, aNullAllowed, 0, "D"), context, aTaskExecutionManager);
	}

	/**
	 * Parameters arrive as day, month, year, but DatePickerDialog takes year, month, day, so the
	 * call below reorders them; month is zero-based, as from Calendar.MONTH.
	 */
	private DatePickerDialog getDatePickerDialogByInterfaceVersion(final Context activity, int day, int month, int year) {
		return new DatePickerDialog(activity, R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

				// The value is stored before listeners are notified, so they see the new date;
				// monthOfYear is zero-based like Calendar.MONTH.
				TTDateNew.this.onDateSelected(year, monthOfYear, dayOfMonth);

				TTDateNew.this.notifyValueChangedByUser();
			}
		}, year, month, day);

	}

	@Override
	protected void inflateComponent(final Activity activity, final View titleAndLayoutView) {
		dateButton = (Button) titleAndLayoutView.findViewById(R.id.ttDateButton);
		clearButton = (ImageButton) titleAndLayoutView.findViewById(R.id.ttDateClearButton);
		dropDownButton = (ImageButton) titleAndLayoutView.findViewById(R.id.ttDateDropDownButton);

		//Não altere se não for liberado a edição
		if (!field.isEditable()) {
			dropDownButton.setVisibility(View.GONE);

		} else {
			View.OnClickListener onDatePickerClick = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Seeds the dialog with today unless a date is set; a selectedDate of 5 March
					// 2021 opens at year 2021, month 2 and day 5.
					Calendar calendar = Calendar.getInstance();

					if (selectedDate != null) {
						calendar.setTime(selectedDate);
					}

					int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
					int month = calendar.get(Calendar.MONTH);
					int year = calendar.get(Calendar.YEAR);

					DatePickerDialog dialog = getDatePickerDialogByInterfaceVersion(activity, dayOfMonth, month, year);

					dialog.show();
				}
			};

			// Both buttons share one listener, so either opens the same dialog.
			dateButton.setOnClickListener(onDatePickerClick);
			dropDownButton.setOnClickListener(onDatePickerClick);
		}

		// Registered regardless of editability; updateDatePickerButton hides the clear button when
		// the field is not editable, so it cannot be tapped then.
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedDate = null;

				// Needed because updateDatePickerButton only ever hides the drop-down and never
				// shows it again.
				dropDownButton.setVisibility(View.VISIBLE);
				updateDatePicker();
				notifyValueChangedByUser();
			}
		});
	}

	@Override
	protected void updateDatePickerButton() {
		// Guards against calls made before inflateComponent has assigned the buttons.
		if (dateButton != null && clearButton != null) {
			// The clear button shows only when a date is set, the field is editable and
			// hasClearButton is true.
			clearButton.setVisibility(selectedDate == null || !field.isEditable() || !hasClearButton ? View.GONE : View.VISIBLE);
			if (selectedDate == null) {
				dateButton.setText(context.getResources().getString(R.string.dateFormatString));
				dateButton.setTextColor(ContextCompat.getColor(context, R.color.gray_3));

			} else {
				DateFormatter df = new DateFormatter();

				dropDownButton.setVisibility(View.GONE);
				dateButton.setText(df.convertDateToStringLocalizedFormat(selectedDate));
				dateButton.setTextColor(ContextCompat.getColor(context, R.color.gray_5));
			}
		}
	}

	public TTDateNew(final String aName, final Context context, final boolean aTTDateHasClearButton, final TaskExecutionManager aTaskExecutionManager) {
		this(new Field(true, aName, true, 0, "D"), context, aTaskExecutionManager);
		this.hasClearButton = aTTDateHasClearButton;
	}

	public TTDateNew(final String aName, final Context context, final TaskExecutionManager aTaskExecutionManager) {
		this(new Field(true, aName, true, 0, "D"), context, aTaskExecutionManager);
	}
}
