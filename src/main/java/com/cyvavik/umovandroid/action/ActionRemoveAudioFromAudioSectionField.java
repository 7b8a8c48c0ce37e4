/*
 * Asks the user to confirm, then deletes the recorded audio of an audio section field. doAction
 * only attaches a confirmation message to the result. The deletion runs in the callback when the
 * message is dismissed with OK. The player is stopped and released before the file named by the
 * answer is deleted. If the deletion succeeds, the answer is cleared, the field historical is
 * removed from memory and the database, the fields pages manager records a user change and a
 * manual page feed, and the layout is switched. If it fails, an error toast is shown instead.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.widget.Toast;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.component.TTAudioRecorder;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.service.FieldHistoricalService;
import com.cyvavik.umovandroid.type.ActionMessageType;
import com.cyvavik.umovandroid.util.UMovUtils;
import com.cyvavik.umovandroid.view.lib.FieldsPagesManager;

public class ActionRemoveAudioFromAudioSectionField extends LinkedAction {

    private TTAudioRecorder audioRecorderSectionField;

    public ActionRemoveAudioFromAudioSectionField(Activity activity, TTAudioRecorder audioRecorderSectionField) {
        super(activity);
        this.audioRecorderSectionField = audioRecorderSectionField;
    }

    @Override
    public void undoAction() {

    }

    @Override
    public void doAction() {
        ActionMessage actionMessage = new ActionMessage("", getActivity().getResources().getString(R.string.deleteAudioConfirmation), ActionMessageType.CONFIRMATION, new ActionMessage.ActionMessageCallback() {
            @Override
            public void onMessageDismissed(boolean isTypeOk) {
                // Dismissing without OK leaves the audio, answer and historical untouched.
                if (isTypeOk) {
                    // The answer holds the file path handed to deleteFile, so it is read before
                    // being cleared.
                    String answer = audioRecorderSectionField.getAnswer();
                    audioRecorderSectionField.getAudioPlayerAndRecorderService().stopAudio();
                    audioRecorderSectionField.getAudioPlayerAndRecorderService().releasePlayer();
                    if (new UMovUtils(getActivity()).deleteFile(answer)) {
                        try{
                            audioRecorderSectionField.setAnswer("");
                        } catch (Exception ignored){}
                        new FieldHistoricalService(getActivity()).removeFieldHistoricalFromMemoryAndDatabaseByFieldHistoricalId(audioRecorderSectionField, TaskExecutionManager.getInstance());
                        FieldsPagesManager.getInstance().onValueChangedByUser();
                        FieldsPagesManager.getInstance().setManualPageFeedOccurred(true);
                        showRecorderOrPlayerLayout();
                    } else {
                        showDeleteFileErrorMessage();
                    }
                }
            }
        });
        getResult().setMessage(actionMessage);
    }

    private void showDeleteFileErrorMessage() {
        // Wrapped in runOnUiThread so the toast and layout changes run on the UI thread, whatever
        // thread the callback runs on.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.mediaFileSystemDeleteErrorMessage), Toast.LENGTH_LONG).show();
            }
        });
    }

    private void showRecorderOrPlayerLayout() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                audioRecorderSectionField.showRecorderOrPlayerLayout();
            }
        });
    }

    @Override
    public void saveStateForRestore() {

    }
}
