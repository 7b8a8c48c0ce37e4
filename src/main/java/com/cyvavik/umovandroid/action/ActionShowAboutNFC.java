/*
 * Shows a message with the NFC title and body taken from string resources; it has no undo and no
 * saved state.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.ability.R;

public class ActionShowAboutNFC extends LinkedAction {
    public ActionShowAboutNFC(Activity activity) {
        super(activity);
    }

    public void undoAction() {}

    public void saveStateForRestore() {}

    @Override
    public void doAction() {
        getResult().setMessage(
                getActivity().getString(R.string.aboutNFCTitle),
                getActivity().getString(R.string.aboutNFC));
    }
}
