/*
 * Single-choice list field that holds one selection as three strings: the alternative id in
 * answer, its description in externalValue, and an objectId. Values arrive through the setAnswer
 * overloads, through expressions or through setAnswerWithoutSectionField. The three-argument
 * setAnswer is where most of them meet: it blanks any pair not found in the data source's buffered
 * data, then stores the values and asks updateButton to redraw. Fake fields look descriptions up
 * in dataForFakeField instead of the data source. A tap on the button runs
 * ActionTTUniqueListShowListData, and refreshContent re-applies the held answer through the same
 * validation.
 */
package com.cyvavik.umovandroid.component;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.action.ActionTTUniqueListShowListData;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldManipulationException;
import com.cyvavik.umovandroid.lib.util.SectionFieldValuesConverter;
import com.cyvavik.umovandroid.lib.vo.ListableObject;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.MaterialDesignShowMessageService;
import com.cyvavik.umovandroid.view.lib.ViewController;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import lib.shared.text.util.StringChecks;

public class TTUniqueList extends TTList implements View.OnClickListener {

    /**
     * All three start empty; objectId is only filled from a selected item passed to the
     * three-argument setAnswer.
     */
    protected String answer = "", externalValue = "", objectId = "";
    protected Button button;
    /**
     * Items for a fake field, which takes its descriptions from here rather than from the data
     * source; null when built with the shorter constructor.
     */
    private List<SimpleModel> dataForFakeField;

    public TTUniqueList(Field field, int layoutResID, Context context, List<SimpleModel> dataForFakeField, TaskExecutionManager taskExecutionManager) {
        this(field, layoutResID, context, taskExecutionManager);

        this.dataForFakeField = dataForFakeField;
    }

    public TTUniqueList(Field field, int layoutResID, Context context, TaskExecutionManager taskExecutionManager) {
        super(field, layoutResID, context, taskExecutionManager);
    }

    public TTUniqueList(Parcel parcel) {
        super(parcel);
    }

    /**
     * A match needs both the id and the description to equal one buffered item, ignoring case; for
     * example, item (7, Blue) matches (7, blue) but not (7, Red). When both inputs are empty it
     * returns false at once, which makes setAnswer clear the value.
     */
    private boolean checkDataSourceContainsValue(String alternativeId, String externalAnswer) {
        if (StringChecks.isEmpty(alternativeId) && StringChecks.isEmpty(externalAnswer)) {
            return false;
        }

        ListableObject listable = getDataSource().getBufferedData().toListableObject();

        for (int i = 0; i < listable.getListIdentifiers().size(); i++) {
            SimpleModel obj = listable.get(i);
            boolean internalContainExternal = obj.getAlternativeId().equalsIgnoreCase(alternativeId);
            boolean externalContainInternal = obj.getDescription().equalsIgnoreCase(externalAnswer);

            if (internalContainExternal && externalContainInternal) {
                return true;
            }
        }

        return false;
    }

    /**
     * Splits the text on @ and wraps each piece as a SimpleModel, with the piece as the first
     * argument and two empty strings, so A@B becomes two models. A null text leaves the value
     * unchanged.
     */
    private ExpressionValue convertExpressionValueForLegacyMode(ExpressionValue originalExpressionValue) {
        if (originalExpressionValue.toString() != null) {
            String[] titles = originalExpressionValue.toString().split("@");
            Vector<SimpleModel> newSimpleModel = new Vector<SimpleModel>();
            for (String title : titles) {
                newSimpleModel.addElement(new SimpleModel(title, "", ""));
            }
            originalExpressionValue = new ExpressionValue(newSimpleModel);
        }
        return originalExpressionValue;
    }

    /**
     * Returns the description for an id, or null when the id is null or empty, when a fake field
     * has no items, or when nothing matches. Fake fields compare ids ignoring case; other fields
     * compare exactly and return the entry at the same index in the parallel value list.
     */
    private String findExternalAnswer(String alternativeId) {
        String answerFound = null;

        if (alternativeId == null || alternativeId.length() <= 0) {
            return answerFound;
        }

        if (field.isFakeField()) {
            if (dataForFakeField == null) {
                return answerFound;
            }

            for (SimpleModel simpleModel : dataForFakeField) {
                boolean found = simpleModel.getAlternativeId().equalsIgnoreCase(alternativeId);
                if (found) {
                    answerFound = simpleModel.getDescription();
                    break;
                }
            }
        } else {
            ListableObject listable = getDataSource().getBufferedData().toListableObject();

            for (int i = 0; i < listable.getListIdentifiers().size(); i++) {
                boolean found = listable.getListIdentifiers().get(i).equals(alternativeId);
                if (found) {
                    answerFound = listable.getListValues().get(i);
                    break;
                }
            }
        }
        return answerFound;
    }

    @Override
    public String getAnswer() {
        return validateAnswer(answer);
    }

    @Override
    public String getAnswerExternalValue() {
        // Null maps to empty, since setAnswer can store a null description returned by
        // findExternalAnswer.
        return externalValue == null ? "" : externalValue;
    }

    @Override
    public List<SimpleModel> getAnswerListValue() {
        // Returns one item only when both id and description are set, and an empty list otherwise;
        // resetAnswer passes this list on, which keeps objectId.
        List<SimpleModel> listValue = new ArrayList<>();
        if (!StringChecks.isEmpty(answer) && !StringChecks.isEmpty(externalValue)) {
            SimpleModel answerSimpleModel = new SimpleModel();
            answerSimpleModel.setAlternativeId(answer);
            answerSimpleModel.setDescription(externalValue);
            answerSimpleModel.setObjectId(objectId);
            listValue.add(answerSimpleModel);
        }
        return listValue;
    }

    public List<SimpleModel> getDataForFakeField() {
        return dataForFakeField;
    }

    /**
     * Fake fields fall back to the first item of dataForFakeField, so that list must hold at least
     * one item while nothing is chosen. Other fields fall back to the localized select prompt.
     */
    protected String getTextToShowOnButton() {
        String result = null;
        if (field.isFakeField()) {
            result = TextUtils.isEmpty(externalValue) ? dataForFakeField.get(0).toString() : externalValue;
        } else {
            result = externalValue != null && !externalValue.equals("") ? externalValue : LanguageService.getValue(ViewController.getCurrentActivity(), "field.list.select");
        }
        return result;
    }

    private boolean isUsingLegacyModeOnExpressions() {
        FeatureToggleService featureToggleService = new FeatureToggleService();
        return featureToggleService.getFeatureToggle().isLegacyModeOnListExpressions();
    }

    @Override
    public boolean isMediaType() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Each tap builds and runs a new action for this component.
        ActionTTUniqueListShowListData newAction = new ActionTTUniqueListShowListData(this);
        newAction.execute();
    }

    protected void openListIfNeeded(boolean changeFocus) {
        // Acts only when focus moves here, the field is editable and nothing is chosen. The click
        // is posted to the main looper, so it runs after the current work finishes.
        if (changeFocus && field.isEditable() && TextUtils.isEmpty(answer)) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            Runnable myRunnable = new Runnable() {
                public void run() {
                    button.performClick();
                }
            };
            mainHandler.post(myRunnable);
        }
    }

    /**
     * Static, so it works without a component; shows the empty-list text with a blank title.
     */
    public static void showMessageWhenEmptyList(Context context) {
        MaterialDesignShowMessageService messageService = MaterialDesignShowMessageService.getInstance(context);
        messageService.showSimpleMessage(
                "",
                context.getResources().getString(R.string.emptyFieldListValuesEditable),
                null,
                false,
                null);
    }

    public void onEditingEnded() {

    }

    /**
     * Runs the current id, description and selection through the three-argument setAnswer again,
     * so a value no longer in the data source is cleared and the button text is redrawn.
     */
    private void resetAnswer() {
        try {
            setAnswer(answer, externalValue, getAnswerListValue());
        } catch (FieldManipulationException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void refreshContent() {
        super.refreshContent();
        resetAnswer();
    }

    @Override
    public void setAnswer(String answerId) {
        // The description is looked up from the id; the empty selection list sets objectId to
        // empty.
        String answerExt = findExternalAnswer(answerId);
        setAnswer(answerId, answerExt, new ArrayList<SimpleModel>());
    }

    /**
     * Skips the data-source check, so the id and description are stored as given; the int id is
     * kept as its decimal text.
     */
    public void setAnswerWithoutSectionField(int answer, String answerExt) {
        this.answer = String.valueOf(answer);
        this.externalValue = answerExt;
        this.objectId = "";

        updateButton(getTextToShowOnButton());
    }

    protected void updateButton(String text) {
        // Overridden by subclasses that own the button
        throw new NullPointerException();
    }

    @Override
    public void setExpressionValueForEachFieldType(ExpressionValue
                                                           originalExpressionValue) {
        setLastValueSettedByValueExpressions(originalExpressionValue.toJsonString());
        // With the legacy toggle on, the value is first split on @ into list items.
        if (isUsingLegacyModeOnExpressions()) {
            originalExpressionValue = convertExpressionValueForLegacyMode(originalExpressionValue);
        }
        // Passed to setAnswer(String), the empty id finds no description and leaves the stored id
        // empty.
        String answerInvalid = "";
        if (getDataSource().hasData()) {
            ListableObject listObject = null;
            List<String> listIdentifiers = null;
            if (getDataSource().getBufferedData() != null) {
                listObject = getDataSource().getBufferedData().toListableObject();
                if (listObject != null) {
                    listIdentifiers = listObject.getListIdentifiers();
                }
            }
            SectionFieldValuesConverter converter = new SectionFieldValuesConverter();
            // A negative index means the value is not in the list.
            int indexFoundIntoList = converter.getIndexOfExpressionValueFromList(originalExpressionValue, listIdentifiers);
            if (indexFoundIntoList < 0 || listObject == null) {
                setAnswer(answerInvalid);
            } else {
                // The three lists are parallel, so one index yields the id, the description and
                // the object id of the same item.
                String answerAlternativeId = listObject.getListIdentifiers().get(indexFoundIntoList);
                String answerExternalValue = listObject.getListValues().get(indexFoundIntoList);
                String objectId = listObject.getListObjectIds().get(indexFoundIntoList);
                SimpleModel simpleModel = new SimpleModel();
                simpleModel.setAlternativeId(answerAlternativeId);
                // The three-argument setAnswer reads only objectId back from this item.
                simpleModel.setExternalValue(answerExternalValue);
                simpleModel.setObjectId(objectId);
                List<SimpleModel> selectedItems = new ArrayList<>();
                selectedItems.add(simpleModel);
                setAnswer(answerAlternativeId, answerExternalValue, selectedItems);
            }
        } else {
            setAnswer(answerInvalid);
        }
    }

    /*
     * Values not found in the data source are cleared, unless the field is fake
     * or offers the "none of the previous" option
     */
    @Override
    public void setAnswer(String answerAlternativeId, String answerExternalValue, List<SimpleModel> selectedItems) {
        if (
                !getSectionField().isFakeField() &&
                !checkDataSourceContainsValue(answerAlternativeId, answerExternalValue) &&
                !field.isShowNoneOfPreviousOption()
        ) {
            answerAlternativeId = "";
            answerExternalValue = "";
        }

        this.answer = answerAlternativeId;
        this.externalValue = answerExternalValue;

        // objectId comes from the first selected item; a null or empty selection resets it to
        // empty.
        if (selectedItems != null && !selectedItems.isEmpty()) {
            this.objectId = selectedItems.get(0).getObjectId();
        } else {
            this.objectId = "";
        }

        updateButton(getTextToShowOnButton());
    }

    public boolean showNoneOfPreviousOption() {
        return field.isShowNoneOfPreviousOption();
    }
}
