/*
 * Text-box component that collects a list of values rather than a single one. Each value from the
 * confirm button, the Enter key or putValueFromExternalSource goes through putValue, which
 * validates it, appends it to valuesInMemory and adds a row with a delete icon to valuesContainer,
 * then clears and refocuses the input. The answer is that list serialised by Gson as a JSON array;
 * setAnswer parses such an array back into memory, and createView draws a row for every value
 * held. Row i of valuesContainer stands for element i of valuesInMemory, which is how deleting a
 * row finds its list entry.
 */
package com.cyvavik.umovandroid.component;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.service.FieldValidatorService;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class UMovReader extends TTTextBoxNew implements View.OnKeyListener, View.OnClickListener {
    //Fields
    private LinearLayout valuesContainer;
    private FieldValidatorService fieldValidatorService;
    /**
     * Must keep the same order as the rows in valuesContainer, since removal uses the row's child
     * index.
     */
    private ArrayList<String> valuesInMemory = new ArrayList();
    /**
     * Set in createView and used to build validation toasts.
     */
    private Context context2;

    protected UMovReader(Field field, TaskExecutionManager taskExecutionManager) {
        super(field, R.layout.umov_reader, taskExecutionManager);
    }

    private void clearAndSetFocusOnEditText() {
        // Posted to the main looper so the edit text is touched only on the UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                editText.setText("");
                editText.requestFocus();
            }
        });
    }

    private void configureEditText() {
        editText.setSingleLine(true);

        editText.setOnKeyListener(this);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
    }

    private void doJsonDeserializationAndPutAnswersOnMemory(String tValuesJson) {
        Type listType = new TypeToken<List<String>>() {
        }.getType();
        // Appends to values already in memory instead of replacing them.
        valuesInMemory.addAll(new Gson().fromJson(tValuesJson, listType));
    }

    private void putAnswersOnUI() {
        for (String value : valuesInMemory) {
            putValueOnUI(value);
        }
    }

    private void putValue() {
        String value = editText.getText().toString();

        if (!TextUtils.isEmpty(value)) {
            DataResult<Object> dataResult = fieldValidatorService.validateReaderFieldOrTextFieldValue(this, value, true);

            if (dataResult.isOk()) {
                putValueOnMemory(value);
                putValueOnUI(value);
            } else {
                showToastValidationMessage(dataResult.getMessage());
            }
        }

        // Runs whether the value was accepted, rejected or empty, so the input is always reset.
        clearAndSetFocusOnEditText();
    }

    private void putValueOnMemory(String tValue) {
        valuesInMemory.add(tValue);
    }

    private void putValueOnUI(String tValue) {
        // The row's delete icon uses this component as its click listener, which onClick handles
        // by id.
        View umsReaderValueView = inflater.inflate(R.layout.umov_reader_value, null);
        TextView valueTextView = (TextView) umsReaderValueView.findViewById(R.id.uMovReaderValue);
        valueTextView.setText(tValue);
        ImageView deleteValueImageView = (ImageView) umsReaderValueView.findViewById(R.id.uMovReaderDelete);
        deleteValueImageView.setOnClickListener(this);

        valuesContainer.addView(umsReaderValueView);
    }

    private void removeValueFromMemory(View tUmsReaderValueView) {
        // Must run before removeValueFromUI: once the row is removed, indexOfChild returns -1 and
        // the list entry can no longer be found.
        valuesInMemory.remove(valuesContainer.indexOfChild(tUmsReaderValueView));
    }

    private void removeValueFromUI(View tUmsReaderValueView) {
        valuesContainer.removeView(tUmsReaderValueView);
    }

    private void showToastValidationMessage(String tToastMessage) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        final String toastMessage = tToastMessage;

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(context2, toastMessage, Toast.LENGTH_SHORT);
                // Assumes the toast's default view is a LinearLayout whose first child is the
                // message text, which is resized to the font_size dimension in pixels.
                LinearLayout parent = (LinearLayout) toast.getView();
                TextView textView = (TextView) parent.getChildAt(0);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context2.getResources().getDimension(R.dimen.font_size));
                toast.show();
            }
        });
    }

    @Override
    public View createView(Activity teActivity, boolean mustRequestFocus) {
        View reader = super.createView(teActivity, mustRequestFocus);

        if (isComponentViewCreated()) {
            valuesContainer = (LinearLayout) reader.findViewById(R.id.uMovReaderValuesContainer);
            fieldValidatorService = new FieldValidatorService(teActivity);
            context2 = teActivity;

            readerConfirmButton.setOnClickListener(this);
            configureEditText();
            // Draws values that setAnswer loaded before the view existed.
            putAnswersOnUI();
        }

        return reader;
    }

    @Override
    public String getAnswer() {
        String userAnswer = "";

        if (!valuesInMemory.isEmpty()) {
            // An empty list gives an empty string rather than "[]", so an untouched reader has no
            // answer.
            userAnswer = new Gson().toJson(valuesInMemory);
        }
        return validateAnswer(userAnswer);
    }

    @Override
    public void onClick(View tView) {
        switch (tView.getId()) {
            case R.id.uMovReaderConfirmValue:
                putValue();
                break;

            case R.id.uMovReaderDelete:
                // The delete icon sits two levels below the row root, and that root is the child
                // of valuesContainer.
                View valueContainer = (View) tView.getParent().getParent();

                removeValueFromMemory(valueContainer);
                removeValueFromUI(valueContainer);
                notifyValueChangedByUser();
                break;
        }
    }

    @Override
    public boolean onKey(View tView, int tKeyCode, KeyEvent tEvent) {
        boolean eventHandled = false;

        switch (tKeyCode) {
            case KeyEvent.KEYCODE_ENTER:
                // Both the down and the up event of Enter are consumed, but only the down event
                // adds a value, so each press adds it once; other keys return false and pass
                // through.
                if (tEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    putValue();
                }
                eventHandled = true;
                break;
        }

        return eventHandled;
    }

    public void putValueFromExternalSource(String tExternalSourceValue) {
        String valueToReturn = tExternalSourceValue;

        // Empty or too-long values are dropped and the input is cleared; for example, with a
        // maximum length of 10, a 12-character scan is not added.
        if (TextUtils.isEmpty(valueToReturn) || valueToReturn.length() > getTextBoxMaxLenght()) {
            clearAndSetFocusOnEditText();
        } else {
            editText.setText(valueToReturn);
            putValue();
        }
    }

    @Override
    public void setAnswer(String tAnswer) {
        // A null or empty answer leaves the stored values unchanged.
        if (tAnswer != null && !TextUtils.isEmpty(tAnswer)) {
            doJsonDeserializationAndPutAnswersOnMemory(tAnswer);
        }
    }
}
