/*
 * Restyled time field that reuses TTTime's date storage and parcelling but inflates its own
 * layout, with a text button, a drop-down arrow and a clear icon. The constructors build a Field
 * when only a label is given and load the system parameters. Their locale chooses between a
 * 12-hour picker and text for en-US and a 24-hour one elsewhere. Picking or clearing a time
 * updates the date, redraws the button through updateTimePickerButton and notifies listeners of a
 * user change. Read-only fields get no listeners, italic text and a hidden arrow.
 */
package com.cyvavik.umovandroid.component;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TimePicker;

import androidx.core.content.ContextCompat;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.util.ValidateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TTTimeNew extends TTTime {

    private ImageButton dropDownButton;
    /**
     * Read once in the constructor; its locale drives both the picker's 24-hour mode and the text
     * format.
     */
    private SystemParameters systemParameters;
    /**
     * Used to resolve text colours in updateTimePickerButton.
     */
    private Context context;

    public TTTimeNew(String labelField, boolean acceptNull, Context context, TaskExecutionManager taskExecutionManager) {
        this(new Field(true, labelField, acceptNull, 0, "T"), context, taskExecutionManager);
    }

    public TTTimeNew(String labelField, Context context, TaskExecutionManager taskExecutionManager) {
        this(new Field(true, labelField, true, 0, "T"), context, taskExecutionManager);
    }

    public TTTimeNew(String labelField, Context context, boolean clearable, TaskExecutionManager taskExecutionManager) {
        this(new Field(true, labelField, true, 0, "T"), context, taskExecutionManager);
        // Set after chaining, so it replaces the true that the main constructor assigns.
        this.clearable = clearable;
    }

    public TTTimeNew(Field field, Context context, TaskExecutionManager taskExecutionManager) {
        this(field, false, context, taskExecutionManager);
    }

    public TTTimeNew(Field field, boolean allowNullAnswers, Context context, TaskExecutionManager taskExecutionManager) {
        super(field, R.layout.tttime_new, taskExecutionManager);
        this.context = context;
        // The clear icon is allowed by default; only the clearable constructor above can turn it
        // off.
        this.clearable = true;
        systemParameters = new SystemParametersService(context).getSystemParameters();
    }

    private TimePickerDialog getTimePickerDialogByInterfaceVersion(Context context, int mHour, int mMinute) {
        TimePickerDialog timePickerDialog;

        timePickerDialog = new TimePickerDialog(context, R.style.DialogTheme, new TimePickerDialog.OnTimeSetListener() {

            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                setSelectedTime(hourOfDay, minute);

                // Both notifications follow the stored value, so listeners see the new time.
                notifyValueChangedByUser();
                notifyValueChanged(true);
            }
        }, mHour, mMinute, ValidateUtils.Companion.isEnUsLocale(systemParameters.getLocale()) ? false : true);

        return timePickerDialog;
    }

    private void inflateComponent(final Activity activity, View v){
        timePickerButton = v.findViewById(R.id.ttTimeButton);
        cancelButton = v.findViewById(R.id.ttTimeClearButton);
        dropDownButton = v.findViewById(R.id.ttTimeDropDownButton);

        // Read-only fields get no click listeners, so neither the text nor the arrow opens the
        // picker, and the clear icon does nothing.
        if(field.isEditable()){
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens on the stored time, or on the current clock time when the field is
                    // empty.
                    final Calendar c = Calendar.getInstance();
                    if(date != null) {
                        c.setTime(date);
                    }
                    int mHour = c.get(Calendar.HOUR_OF_DAY);
                    int mMinute = c.get(Calendar.MINUTE);

                    getTimePickerDialogByInterfaceVersion(activity, mHour, mMinute).show();
                }
            };

            dropDownButton.setOnClickListener(onClickListener);
            timePickerButton.setOnClickListener(onClickListener);

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    date = null;
                    // The arrow is shown again here because updateTimePickerButton hides it while
                    // a time is shown and never makes it visible.
                    dropDownButton.setVisibility(View.VISIBLE);

                    // Redraws to the HH:MM placeholder and hides the clear icon before listeners
                    // hear of the change.
                    updateTimePicker();
                    notifyValueChangedByUser();
                    notifyValueChanged(true);
                }
            });
        }
    }

    @Override
    public View createView(Activity activity, boolean changeFocus) {
        View view = super.createView(activity);

        if (isComponentViewCreated()) {
            inflateComponent(activity, view);
            setFocus(timePickerButton, changeFocus);

            updateTimePicker();
            timePickerButton.setFocusable(field.isEditable());
            cancelButton.setEnabled(field.isEditable());
            cancelButton.setFocusable(field.isEditable());

            // Read-only styling: italic text, no arrow and the white_1 background on the view2
            // element.
            if(!field.isEditable()){
                timePickerButton.setTypeface(timePickerButton.getTypeface(), Typeface.ITALIC);
                dropDownButton.setVisibility(View.GONE);
                view.findViewById(R.id.view2).setBackgroundColor(activity.getResources().getColor(R.color.white_1));
            }
        }

        return view;
    }

    @Override
    protected void updateTimePickerButton(){
        // Both views are null until createView binds them, so earlier calls such as setAnswer only
        // store the date.
        if(timePickerButton != null && cancelButton != null) {
            // The clear icon shows only when a time is set, the field is editable and clearable is
            // true; a cleared value therefore hides it.
            cancelButton.setVisibility(date != null && field.isEditable() && clearable ? View.VISIBLE : View.GONE);
            if (date == null) {
                // Shows the placeholder in the lighter gray_3 colour while no time is set.
                timePickerButton.setText("HH:MM");
                timePickerButton.setTextColor(ContextCompat.getColor(context, R.color.gray_3));
            } else {
                SimpleDateFormat formaterByLocale = new SimpleDateFormat("HH:mm");
                // For en-US, 14:05 shows as 02:05 followed by the AM/PM marker; other locales show
                // 14:05.
                SimpleDateFormat sdf = ValidateUtils.Companion.isEnUsLocale(systemParameters.getLocale()) ? new SimpleDateFormat("hh:mm a") : formaterByLocale;

                // The arrow is hidden once a time shows; the clear handler makes it visible again.
                dropDownButton.setVisibility(View.GONE);
                timePickerButton.setText(sdf.format(date));
                timePickerButton.setTextColor(ContextCompat.getColor(context, R.color.gray_5));
            }
        }
    }

}
