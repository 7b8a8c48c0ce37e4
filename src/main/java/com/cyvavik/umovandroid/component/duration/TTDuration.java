/*
 * Edits a duration as three text inputs for hours, minutes and seconds, combined into one answer
 * string. setAnswer splits a loaded string into the three texts through AnswerUtils. getAnswer
 * rebuilds the string from them when the view exists, and otherwise returns the stored value.
 * Every text change notifies listeners, and the answer string is what parcel backup and component
 * restoration carry, reloaded into the texts once the view is built.
 */
package com.cyvavik.umovandroid.component.duration;

import android.app.Activity;
import android.os.Parcel;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.component.ComponentBaseType;
import com.cyvavik.umovandroid.component.TTComponent;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldManipulationException;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.util.AnswerUtils;
import com.cyvavik.umovandroid.util.InputFilterWithMinMax;

public class TTDuration extends TTComponent implements TextWatcher {

    private EditText hourText, minuteText, secondsText;
    private ImageButton clearButton;
    /**
     * Holds the combined duration; it is the only state kept across backup and restoration.
     */
    private String answer;

    public TTDuration(Field field, TaskExecutionManager taskExecutionManager) {
        super(field, R.layout.ttduration, taskExecutionManager);
    }

    /**
     * Monta a linha com os 3 segmentos HH, MM, SS, e define seu formato
     */
    private String buildAnswerWithParameters(String hh, String mm, String ss) {
        String horario = "";

        // All three empty gives an empty answer; otherwise each empty segment becomes "00".
        // Example: "2", "", "" is formatted from "2", "00", "00".
        if (!hh.isEmpty() || !mm.isEmpty() || !ss.isEmpty()) {

            hh = hh.isEmpty() ? "00" : hh;
            mm = mm.isEmpty() ? "00" : mm;
            ss = ss.isEmpty() ? "00" : ss;

            horario = AnswerUtils.instance.formatAnswerDurationField(hh, mm, ss);
        }
        return horario;
    }

    /**
     * Garantinda que a resposta tenha valores formatados
     * Exemplo: 01:00 -> 01:00:00
     */
    private void checkAnswerFormat() {
        // Only a colon at index 2 triggers the padding, as in a two-digit-hour HH:MM value;
        // "01:00:00" has its last colon at index 5 and is left unchanged.
        if (!TextUtils.isEmpty(answer) && answer.lastIndexOf(":") == 2) {
            answer += ":00";
        }
    }

    private void clearHourMinuteAndSecond() {
        // Each setText fires onTextChanged, so clearing sends three change notifications.
        hourText.setText("");
        minuteText.setText("");
        secondsText.setText("");
    }

    private void inflateComponents(View v) {

        clearButton = v.findViewById(R.id.cancel);
        hourText = (EditText) v.findViewById(R.id.hourText);
        minuteText = (EditText) v.findViewById(R.id.minuteText);
        secondsText = (EditText) v.findViewById(R.id.secondsText);

        // Read-only fields get no input type, half opacity and no clear button.
        if (!field.isEditable()) {
            hourText.setInputType(InputType.TYPE_NULL);
            hourText.setAlpha(0.5f);
            minuteText.setInputType(InputType.TYPE_NULL);
            minuteText.setAlpha(0.5f);
            secondsText.setInputType(InputType.TYPE_NULL);
            secondsText.setAlpha(0.5f);
            clearButton.setVisibility(View.GONE);
        }
    }

    private void initComponents(View v) {

        inflateComponents(v);

        hourText.setHint("hh");
        // Hours allow -999 to 999 with no length filter, while minutes and seconds are bounded 0
        // to 59 and two characters.
        hourText.setFilters(new InputFilter[]{new InputFilterWithMinMax(-999, 999)});
        hourText.addTextChangedListener(this);

        minuteText.setHint("mm");
        minuteText.setFilters(new InputFilter[]{new InputFilterWithMinMax(0, 59), new InputFilter.LengthFilter(2)});
        minuteText.addTextChangedListener(this);

        secondsText.setHint("ss");
        secondsText.setFilters(new InputFilter[]{new InputFilterWithMinMax(0, 59), new InputFilter.LengthFilter(2)});
        secondsText.addTextChangedListener(this);

        clearButton.setOnClickListener(onClearContent());
        // Runs after the listeners are attached, so loading a restored answer into the texts also
        // fires change notifications.
        updateComponent();
    }

    private View.OnClickListener onClearContent() {
        return new View.OnClickListener() {
            public void onClick(View v) {
                // The user-change notice is sent before the texts are emptied.
                notifyValueChangedByUser();
                clearHourMinuteAndSecond();
            }

        };
    }

    private void updateComponent() {
        // Reloads an answer restored from a parcel or copied from a restored component into the
        // newly built texts; a null or empty answer leaves them blank.
        if (answer != null && !answer.isEmpty()) {
            try {
                setAnswer(answer);
            } catch (FieldManipulationException e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    public void copyPropertiesFromRestauredComponent(TTComponent restauredComponent) {
        super.copyPropertiesFromRestauredComponent(restauredComponent);
        answer = ((TTDuration) restauredComponent).answer;
    }

    @Override
    public View createView(Activity ctx, boolean mustRequestFocus) {
        // The focus flag is not passed on; the single-argument super createView is used.
        View v = super.createView(ctx);
        if(isComponentViewCreated()) {
            initComponents(v);
        }
        return v;
    }

    @Override
    protected void doBackupComponentProperties(Parcel destinationParcel) {
        destinationParcel.writeString(answer);
    }


    @Override
    public String getAnswer() {
        // When the view exists, the answer is rebuilt from the texts alone, so empty texts stay
        // empty segments. Without a view, the stored answer is used as is.
        if (super.isComponentViewCreated()) {

            String answerHour = hourText.getText().toString();
            String answerMinute = minuteText.getText().toString();
            String answerSecond = secondsText.getText().toString();

            answer = buildAnswerWithParameters(answerHour, answerMinute, answerSecond);
        }

        // Padding is applied in both cases, so a stored HH:MM answer is also returned as HH:MM:SS.
        checkAnswerFormat();
        return this.validateAnswer(answer);
    }

    /**
     * Notifica a alteração do valor a cada edição
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Fires for every edit of any of the three texts, including programmatic setText calls
        // from setAnswer and clearing.
        notifyValueChanged(true);
        notifyValueChangedByExpressionValue();
    }

    @Override
    public void setAnswer(String answerToLoad) {
        answer = answerToLoad.isEmpty() ? "" : answerToLoad;
        if (super.isComponentViewCreated()) {
            // Each setText may rebuild answer from the texts, so the loaded value is kept apart.
            String loaded = answer;
            // Index 0, 1 and 2 pick the hour, minute and second segment of the loaded string.
            hourText.setText(AnswerUtils.instance.formatDurationField(loaded, 0));
            minuteText.setText(AnswerUtils.instance.formatDurationField(loaded, 1));
            secondsText.setText(AnswerUtils.instance.formatDurationField(loaded, 2));
        }
    }

    @Override
    public void setExpressionValueForEachFieldType(ExpressionValue expressionValue) {
        // The answer is loaded first, so listeners notified next see the new texts.
        this.setAnswer(expressionValue.toString());
        notifyValueChangedByExpressionValue();
    }

    @Override
    protected void writeComponentTypeToParcel(Parcel parcel) {
        parcel.writeInt(ComponentBaseType.DURATION_BASE_COMPONENT.getType());
    }

    @Override
    public void refreshContent() {

    }

    public TTDuration(Parcel source) {
        super(source);
        // Reads the single string written by doBackupComponentProperties.
        this.answer = source.readString();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onEditingEnded() {

    }

    @Override
    public boolean isMediaType() {
        return false;
    }

    @Override
    public String getAnswerExternalValue() {
        return "";
    }

    @Override
    public boolean hasValidContent() {
        // Always reports valid, whatever the segments hold.
        return true;
    }
}
