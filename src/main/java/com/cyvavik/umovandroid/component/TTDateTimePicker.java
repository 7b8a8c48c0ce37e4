/*
 * Compound view keeping one Calendar, selectedCalendar, which two buttons edit separately. The
 * date dialog replaces only year, month and day, and the time dialog replaces only hour, minute,
 * second and millisecond. init reads SystemParameters, inflates the ttdatetimepicker layout, wires
 * both buttons, then seeds the calendar with the current moment. The buttons must exist before
 * that seeding, because each setter writes its button's text. getSelectedDateTime returns the
 * combined instant, and setDescription fills the label.
 */
package com.cyvavik.umovandroid.component;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.util.ValidateUtils;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class TTDateTimePicker extends LinearLayout {

    /**
     * Its locale decides whether the time dialog uses a 24-hour clock.
     */
    private SystemParameters systemParameters;
    private View layoutView;
    /**
     * Single mutable calendar shared by both dialogs and both setters; it holds the combined date
     * and time.
     */
    private Calendar selectedCalendar;
    private Button datePickerButton;
    private Button timePickerButton;
    private TextView labelView;

    public TTDateTimePicker(Context context) {
        super(context);
        init();
    }

    private void createDatePicker() {
        datePickerButton = (Button) layoutView.findViewById(R.id.ttdatetimepicker_date);
        datePickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens on the date currently stored, not on today.
                int mDay = selectedCalendar.get(Calendar.DAY_OF_MONTH);
                int mMonth = selectedCalendar.get(Calendar.MONTH);
                int mYear = selectedCalendar.get(Calendar.YEAR);

                DatePickerDialog mDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // setSelectedDate copies only year, month and day from this fresh
                        // calendar, so its time fields are ignored.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, monthOfYear);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                        setSelectedDate(calendar);
                    }
                }, mYear, mMonth, mDay);

                mDialog.show();
            }
        });
    }

    private void createLabel(String aDescription) {
        // Looked up again on each setDescription call rather than during init.
        labelView = (TextView)layoutView.findViewById(R.id.ttdatetimepicker_label);
        labelView.setText(aDescription);
    }

    private void createTimePicker() {
        timePickerButton = (Button) layoutView.findViewById(R.id.ttdatetimepicker_time);
        timePickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int mHour = selectedCalendar.get(Calendar.HOUR_OF_DAY);
                int mMinute = selectedCalendar.get(Calendar.MINUTE);

                // The last argument requests a 24-hour view for every locale except the one
                // ValidateUtils reports as en-US.
                TimePickerDialog mDialog = new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // Seconds and milliseconds are zeroed, so a pick of 14:30 is stored as
                        // 14:30:00.000.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        calendar.set(Calendar.MINUTE, minute);
                        calendar.set(Calendar.SECOND, 0);
                        calendar.set(Calendar.MILLISECOND, 0);

                        setSelectedTime(calendar);
                    }
                }, mHour, mMinute, !ValidateUtils.instance.isEnUsLocale(systemParameters.getLocale()));

                mDialog.show();
            }
        });
    }

    private void inflateLayout() {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent and then added explicitly as this layout's child.
        layoutView = mInflater.inflate(R.layout.ttdatetimepicker, null);
        addView(layoutView);
    }

    private void init() {
        systemParameters = new SystemParametersService(getContext()).getSystemParameters();

        inflateLayout();
        createDatePicker();
        createTimePicker();

        // Must run after both create methods, since the setters write text to the buttons those
        // methods look up.
        initiWithCurrentDateTime();
    }

    private void initiWithCurrentDateTime() {
        selectedCalendar = Calendar.getInstance();
        // Passing selectedCalendar to its own setters copies its fields onto themselves; the
        // effect is to write both button texts.
        setSelectedDate(selectedCalendar);
        setSelectedTime(selectedCalendar);
    }

    private void setSelectedDate(Calendar aSelectedDate) {
        selectedCalendar.set(Calendar.YEAR, aSelectedDate.get(Calendar.YEAR));
        selectedCalendar.set(Calendar.MONTH, aSelectedDate.get(Calendar.MONTH));
        selectedCalendar.set(Calendar.DAY_OF_MONTH, aSelectedDate.get(Calendar.DAY_OF_MONTH));

        // Rebuilds the date at midnight from year, month and day, then formats it with the default
        // locale's date style.
        Date mDate = new GregorianCalendar(selectedCalendar.get(Calendar.YEAR),
                selectedCalendar.get(Calendar.MONTH),
                selectedCalendar.get(Calendar.DAY_OF_MONTH)).getTime();

        datePickerButton.setText(DateFormat.getDateInstance().format(mDate));
    }

    private void setSelectedTime(Calendar aSelectedTime) {
        selectedCalendar.set(Calendar.HOUR_OF_DAY, aSelectedTime.get(Calendar.HOUR_OF_DAY));
        selectedCalendar.set(Calendar.MINUTE, aSelectedTime.get(Calendar.MINUTE));
        selectedCalendar.set(Calendar.SECOND, aSelectedTime.get(Calendar.SECOND));
        selectedCalendar.set(Calendar.MILLISECOND, aSelectedTime.get(Calendar.MILLISECOND));

        // Hour, minute and second come from aSelectedTime; milliseconds are left out, and the
        // short time style does not show seconds either.
        Date mDate = new GregorianCalendar(selectedCalendar.get(Calendar.YEAR),
                selectedCalendar.get(Calendar.MONTH),
                selectedCalendar.get(Calendar.DAY_OF_MONTH),
                aSelectedTime.get(Calendar.HOUR_OF_DAY),
                aSelectedTime.get(Calendar.MINUTE), aSelectedTime.get(Calendar.SECOND)).getTime();

        timePickerButton.setText(DateFormat.getTimeInstance(DateFormat.SHORT).format(mDate));
    }

    public Button getDatePickerButton() {
        return datePickerButton;
    }

    public Date getSelectedDateTime() {
        // Returns the calendar's current instant, combining the last date pick and the last time
        // pick.
        return selectedCalendar.getTime();
    }

    public Button getTimePickerButton() {
        return timePickerButton;
    }

    public void setDescription(String aDescription) {
        createLabel(aDescription);
    }

}
