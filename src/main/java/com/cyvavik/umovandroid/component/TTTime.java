/*
 * Backs a form field that holds a time of day as a Date, shown as text on a button that opens a
 * time picker dialog. createView binds the layout's button and clear icon, then refreshes the
 * text. Picking a time goes through setSelectedTime, while setAnswer and
 * setAnswerWithoutSectionField store a date from outside and refresh the button on the main
 * thread. getAnswer turns the stored date back into text through SectionFieldValuesConverter, the
 * same converter setAnswer parses with. The clearable flag is copied on restoration and is written
 * to and read from a Parcel.
 */
package com.cyvavik.umovandroid.component;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TimePicker;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.util.SectionFieldValuesConverter;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public class TTTime extends TTComponent {

    protected Button timePickerButton;
    /**
     * Current value; null means no time is chosen, and the display methods then show empty or
     * placeholder text.
     */
    protected Date date;
    protected ImageButton cancelButton;

    /**
     * Carried through restoration and parcelling here; TTTimeNew reads it to decide whether the
     * clear icon appears.
     */
    protected boolean clearable;

    public TTTime(Field field, int layoutResID, TaskExecutionManager taskExecutionManager) {
        super(field, layoutResID, taskExecutionManager);
    }

    @Override
    public void copyPropertiesFromRestauredComponent(TTComponent restaurationComponent){
        super.copyPropertiesFromRestauredComponent(restaurationComponent);

        // The cast assumes the restored component is a TTTime or a subclass; any other type throws
        // ClassCastException.
        this.clearable = ((TTTime) restaurationComponent).clearable;
    }

    private void inflateComponent(final Activity activity, View v){
        timePickerButton = v.findViewById(R.id.ttTimePickerButton);
        cancelButton = v.findViewById(R.id.tttime_cancel);

        timePickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Seeds the dialog with the stored time, or with the current clock time when no
                // time is set yet.
                final Calendar c = Calendar.getInstance();
                if(date != null) {
                    c.setTime(date);
                }
                int mHour = c.get(Calendar.HOUR_OF_DAY);
                int mMinute = c.get(Calendar.MINUTE);

                // The last argument, false, asks for a 12-hour picker rather than a 24-hour one.
                new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {

                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        setSelectedTime(hourOfDay, minute);
                    }
                }, mHour, mMinute, false).show();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing blanks the text and the date directly, so a later getAnswer works from
                // a null date.
                timePickerButton.setText("");
                date = null;
            }
        });
    }

    @Override
    public View createView(Activity activity, boolean changeFocus) {
        View view = super.createView(activity);

        if (isComponentViewCreated()) {
            inflateComponent(activity, view);
            setFocus(timePickerButton, changeFocus);

            updateTimePicker();
            // Focus and the clear icon follow the field's editable flag, while the picker button
            // keeps the click listener set in inflateComponent either way.
            timePickerButton.setFocusable(field.isEditable());
            cancelButton.setEnabled(field.isEditable());
            cancelButton.setFocusable(field.isEditable());
        }

        return view;
    }

    protected void setSelectedTime(int hourOfDay, int minute){
        // Only hour and minute are replaced, so the date part is today's and the other fields keep
        // the current clock values; for example, choosing 9 and 30 gives today at 09:30.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hourOfDay);
        c.set(Calendar.MINUTE, minute);
        date = c.getTime();

        updateTimePickerButton();
    }

    @Override
    public String getAnswerExternalValue() {
        return "";
    }

    @Override
    protected void writeComponentTypeToParcel(Parcel dest) {
        dest.writeInt(ComponentBaseType.TIME_BASE_COMPONENT.getType());
    }

    @Override
    protected void doBackupComponentProperties(Parcel dest) {
        // The boolean goes into the parcel as 1 or 0; the Parcel constructor below reads the same
        // int back after super(in).
        dest.writeInt(clearable ? 1 : 0);
    }

    public TTTime(Parcel in) {
        super(in);

        // Any value other than 1 reads as false, matching the 1 or 0 written in
        // doBackupComponentProperties.
        clearable = in.readInt() == 1;
    }

    @Override
    public String getAnswer() {
        // Uses the same converter and the same flags (false, true) that setAnswer parses with.
        String answer = new SectionFieldValuesConverter().convertDateToFormatedText(getDate(), false, true);
        answer = validateAnswer(answer);
        return answer;
    }

    protected Date getDate(){
        return date;
    }

    @Override
    public void setAnswer(String answer) {
        // Parses the answer text into the date; the button refresh then runs on the main thread.
        this.date = new SectionFieldValuesConverter().convertFormatedTextToDate(answer, false, true);

        updateDatePicker();
    }

    public void setAnswerWithoutSectionField(Date date){
        this.date = date;

        updateDatePicker();
    }

    @Override
    public boolean isMediaType() {
        return false;
    }

    @Override
    public void setExpressionValueForEachFieldType(ExpressionValue
                                                           expressionValue) {
        // Records the value as JSON before applying it, so the last expression-set value stays
        // available through getLastValueSettedByValueExpressions.
        setLastValueSettedByValueExpressions(expressionValue.toJsonString());
        setAnswer(expressionValue.toString());
    }

    @Override
    public boolean hasValidContent() {
        return true;
    }

    @Override
    public void onEditingEnded() {

    }

    @Override
    public void refreshContent() {

    }

    protected void updateTimePickerButton(){
        // With no date the button text is blanked.
        if(timePickerButton != null) {
            // Formats in the default locale's short time style, so the same time can read as 14:05
            // or 2:05 PM depending on the locale.
            timePickerButton.setText(date != null ? DateFormat.getTimeInstance(DateFormat.SHORT).format(date) : "");
        }
    }

    /**
     * Views may only be touched on the main thread, so a call from another thread posts the
     * refresh to the main looper instead of running it at once.
     */
    protected synchronized void updateDatePicker(){
        if(Looper.getMainLooper().getThread() == Thread.currentThread()){
            updateTimePickerButton();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    updateTimePickerButton();
                }
            });
        }
    }

    /**
     * Same main-thread dispatch as updateDatePicker; createView calls this one.
     */
    protected synchronized void updateTimePicker(){
        if(Looper.getMainLooper().getThread() == Thread.currentThread()){
            updateTimePickerButton();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    updateTimePickerButton();
                }
            });
        }
    }

}
