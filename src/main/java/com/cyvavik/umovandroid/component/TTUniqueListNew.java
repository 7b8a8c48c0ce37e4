/*
 * Restyled unique-list field that binds its own layout, with a list button carrying a drop-down
 * icon and a clear icon beside it. createView wires the button to the inherited click handler,
 * applies read-only styling, decides whether the clear icon shows and draws the text. It may then
 * open the list or pick an item on its own. updateButton posts each text change to the main thread
 * and re-evaluates the clear icon there, so the icon follows the stored description.
 */
package com.cyvavik.umovandroid.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldManipulationException;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;

import java.util.List;

public class TTUniqueListNew extends TTUniqueList {

    private ImageButton clearButton;
    /**
     * Set through setDoNotShowClearButton; when true, the clear icon stays hidden whatever the
     * value.
     */
    private boolean hideClearButton;

    public TTUniqueListNew(String labelField, Context context, List<SimpleModel> dataForFakeField, TaskExecutionManager taskExecutionManager, boolean allowNullAnswers, boolean hasNoneOption) {
        super(new Field(true, labelField, allowNullAnswers, 0, "L", hasNoneOption), R.layout.ttuniquelist_new, context, dataForFakeField, taskExecutionManager);
    }

    public TTUniqueListNew(Field field, Context context, TaskExecutionManager taskExecutionManager) {
        super(field, R.layout.ttuniquelist_new, context, taskExecutionManager);
    }

    /**
     * The checks run in order: the hide flag wins, then an empty description or a read-only field
     * hides the icon, so only a set value on an editable field shows it.
     */
    private void hideOrShowClearButtonIfNeeded() {
        if (hideClearButton) {
            clearButton.setVisibility(View.GONE);
        } else if (TextUtils.isEmpty(externalValue) || !field.isEditable()) {
            clearButton.setVisibility(View.GONE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }
    }

    private View.OnClickListener onClickClearList() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // setAnswer("") leaves externalValue null on fake fields or fields with the
                    // none option, because findExternalAnswer returns null for an empty id; the
                    // next line makes it empty so that the icon hides.
                    setAnswer("");
                    externalValue = "";
                    hideOrShowClearButtonIfNeeded();
                    notifyValueChanged(true);
                    notifyValueChangedByUser();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("FormsApp", " expection onClick ClearButton: ", e);
                }
            }
        };
    }

    protected void compoundDrawablesWithIntrinsicBounds() {
        // The right-hand drawable is the drop-down icon for editable fields; 0 leaves no icon.
        button.setCompoundDrawablesWithIntrinsicBounds(0, 0, field.isEditable() ? R.drawable.icon_drop_down : 0, 0);
    }

    @Override
    public View createView(Activity activity, boolean changeFocus) {
        View view = super.createView(activity);
        if (isComponentViewCreated()) {
            // Bound first, because openListIfNeeded posts a click on it and the text change that
            // updateButton posts checks it.
            button = view.findViewById(R.id.ttUniqueList);
            button.setOnClickListener(this);
            button.setEnabled(field.isEditable());

            if(!field.isEditable()){
                button.setTypeface(button.getTypeface(), Typeface.ITALIC);
                view.findViewById(R.id.view2).setBackgroundColor(activity.getResources().getColor(R.color.white_1));
            }

            clearButton = view.findViewById(R.id.ttUniqueListClearButton);
            clearButton.setOnClickListener(onClickClearList());
            hideOrShowClearButtonIfNeeded();
            compoundDrawablesWithIntrinsicBounds();
            updateButton(getTextToShowOnButton());

            openListIfNeeded(changeFocus);
            selectFirstElementWhenHasOneElementToList();
        }

        return view;
    }

    @Override
    public void refreshContent() {
        super.refreshContent();
    }

    private void selectFirstElementWhenHasOneElementToList() {
        // Runs only for fields that reject empty answers, when no answer is held and no expression
        // has set a value, so it does not replace an existing choice.
        if (!field.isAcceptNull()) {
            boolean emptyAnswer = TextUtils.isEmpty(answer);
            boolean emptyLastSettedValueByExpressions = TextUtils.isEmpty(getLastValueSettedByValueExpressions());

            if (emptyAnswer && emptyLastSettedValueByExpressions) {
                // A null result leaves the field untouched.
                SimpleModel simpleModel = getDataSource().getFirstElementWhenUniqueListHasOneElement();
                if (simpleModel != null) {
                    try {
                        setAnswer(simpleModel.getAlternativeId());
                        // Overwrites the text that setAnswer queued with the item's description;
                        // both changes are posted in order, so this one runs last.
                        updateButton(simpleModel.getDescription());
                        notifyValueChanged(true);
                        notifyValueChangedByUser();
                    } catch (FieldManipulationException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public void setDoNotShowClearButton(boolean not) {
        this.hideClearButton = not;
    }

    @Override
    protected void updateButton(String text) {
        // Always posts, even on the main thread, so the text appears after the current work; the
        // null check covers calls made before createView binds the button.
        Handler handler = new Handler(Looper.getMainLooper());

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (button != null) {
                    button.setText(text);
                    hideOrShowClearButtonIfNeeded();
                }
            }
        });
    }

}
