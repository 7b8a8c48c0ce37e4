/*
 * Saves the user's choice of search criteria and closes the dialog they were picked in, but only
 * when at least one field is selected. With no selection, the dialog stays open and a localized
 * error message is put on the result instead. Saving runs on the calling thread; dismissing the
 * dialog is posted to the UI thread.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.app.Dialog;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.model.SearchTaskAndLocationField;
import com.cyvavik.umovandroid.service.SearchTaskAndLocationFieldsService;

import java.util.List;

public class ActionSaveSearchTaskAndLocationFields extends LinkedAction {

    private SearchTaskAndLocationFieldsService searchTaskAndLocationFieldsService;
    private List<SearchTaskAndLocationField> searchTaskAndLocationFields;
    private Dialog dialog;

    public ActionSaveSearchTaskAndLocationFields(Activity activity, List<SearchTaskAndLocationField> searchTaskAndLocationFields, Dialog dialog) {
        super(activity);
        this.searchTaskAndLocationFieldsService = new SearchTaskAndLocationFieldsService(getActivity());
        this.searchTaskAndLocationFields = searchTaskAndLocationFields;
        this.dialog = dialog;
    }

    @Override
    public void saveStateForRestore() {

    }

    @Override
    public void doAction() {

        boolean hasAtLeastOneFieldBeingSelected = checkAtLeastOneFieldWasSelected();

        if (hasAtLeastOneFieldBeingSelected) {
            // The whole list is handed over, unselected fields included.
            searchTaskAndLocationFieldsService.saveSelectedSearchTaskAndLocationFields(searchTaskAndLocationFields);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                }
            });
        } else {
            getResult().setMessage(getActivity().getString(R.string.atLeastOneCriteriaMustBeSelectedMessage));
        }

    }

    /**
     * Returns false for an empty list and stops at the first selected field; for selections false,
     * true, false it checks two entries and returns true.
     */
    private boolean checkAtLeastOneFieldWasSelected() {
        boolean hasAtLeastOneFieldSelected = false;
        for (SearchTaskAndLocationField searchTaskAndLocationField : searchTaskAndLocationFields) {
            if (searchTaskAndLocationField.isSelected()) {
                hasAtLeastOneFieldSelected = true;
                break;
            }
        }
        return hasAtLeastOneFieldSelected;
    }

    @Override
    public void undoAction() {

    }
}
