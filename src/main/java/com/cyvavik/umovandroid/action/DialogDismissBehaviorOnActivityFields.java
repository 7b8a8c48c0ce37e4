/*
 * Called when an action message is dismissed. It optionally clears field answers on the current
 * page and plays an alert sound. The clear mode, the validated component and the sound flag are
 * fixed in the constructor. Clearing goes through TaskExecutionManager's current components and is
 * posted to the activity's UI thread. Nothing happens unless the activity is an ActivityFieldsNew
 * or an ActivityFieldsMD.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.component.TTComponent;
import com.cyvavik.umovandroid.expressions.MediaPlayerImpl;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.view.ActivityFieldsNew;
import com.cyvavik.umovandroid.view.materialdesign.ActivityFieldsMD;

import java.util.Iterator;
import java.util.List;

public class DialogDismissBehaviorOnActivityFields implements ActionMessage.ActionMessageCallback {

    /**
     * These values select the clearing in onMessageDismissed. NO_CLEAR_FIELDS, or any value not
     * listed here, clears nothing.
     */
    public static final int NO_CLEAR_FIELDS = 0;
    public static final int CLEAR_ALL_PAGE_FIELDS = 1;
    public static final int CLEAR_FIELD_SINGLE_VALUE_VALIDATED = 2; // valor unico

    private Activity activity;
    private int clearFieldsType;
    private boolean playAlertSound;
    /**
     * Only read for CLEAR_FIELD_SINGLE_VALUE_VALIDATED, so it can be null in the other modes.
     */
    private TTComponent validatedComponent;

    public DialogDismissBehaviorOnActivityFields(Activity activity, int clearFieldsType, TTComponent validatedComponent, boolean playAlertSound) {
        this.activity = activity;
        this.clearFieldsType = clearFieldsType;
        this.validatedComponent = validatedComponent;
        this.playAlertSound = playAlertSound;
    }

    // Limpa apenas o valor do campo validado
    private void clearFieldWithSingleValueValidated(final TTComponent validatedField) {
        // Posted to the UI thread, so when this is called from another thread the clearing happens
        // after the method returns.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<TTComponent> pageWithoutOtherViews = TaskExecutionManager.getInstance().getCurrentComponents();
                Iterator<TTComponent> it = pageWithoutOtherViews.iterator();

                while (it.hasNext()) {
                    TTComponent c = it.next();
                    // Matching is by section field id, so every current component with the same id
                    // is cleared, not only the instance passed in.
                    if (validatedField.getSectionField().getId() == c.getSectionField().getId()) {
                        try {
                            c.setAnswer("");
                        } catch (Exception e) {
                            // Ignora falhas ao limpar o campo
                        }
                    }
                }
            }
        });
    }

    // Limpa os valores dos campos editaveis e visiveis da pagina
    private void clearFieldsValues() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<TTComponent> pageWithoutOtherViews = TaskExecutionManager.getInstance().getCurrentComponents();
                Iterator<TTComponent> it = pageWithoutOtherViews.iterator();

                while (it.hasNext()) {
                    TTComponent c = it.next();
                    // A field is cleared only when it is editable and visible and its field type
                    // is not "E". Example: a hidden editable field keeps its answer.
                    if (c.getSectionField().isEditable() && c.getSectionField().isVisible() && !c.getSectionField().getFieldType().equals("E")) {
                        try {
                            c.setAnswer("");
                        } catch (Exception e) {
                            // Ignora falhas ao limpar o campo
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onMessageDismissed(boolean result) {
        // The result flag is not used. The clearing and the sound both depend only on the activity
        // type and the constructor values.
        if (activity != null && (activity instanceof ActivityFieldsNew || activity instanceof ActivityFieldsMD)) {
            switch (clearFieldsType) {
                case CLEAR_ALL_PAGE_FIELDS:
                    clearFieldsValues();
                    break;
                case CLEAR_FIELD_SINGLE_VALUE_VALIDATED:
                    clearFieldWithSingleValueValidated(validatedComponent);
                    break;
            }

            // This plays for every clear mode, including when nothing is cleared.
            if (playAlertSound) new MediaPlayerImpl(this.activity).playAlertSound();
        }
    }

}
