/*
 * Deletes the media file stored as a section field's answer, but only after the user confirms.
 * doAction just attaches a confirmation message to the action result, and the real work runs later
 * in its callback on the UI thread. On a successful delete it removes the backup copy, clears the
 * answer, drops the field's history and flags the page as changed by the user. If the delete
 * fails, the field is left unchanged and a long toast is shown.
 */
package com.cyvavik.umovandroid;

import android.app.Activity;
import android.widget.Toast;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.action.ActionMessage;
import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.component.TTComponent;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldManipulationException;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.service.BackupPhotosInPublicDirectoryService;
import com.cyvavik.umovandroid.service.FieldHistoricalService;
import com.cyvavik.umovandroid.type.ActionMessageType;
import com.cyvavik.umovandroid.util.UMovUtils;
import com.cyvavik.umovandroid.view.lib.FieldsPagesManager;

public class ActionDeleteFileFromSectionField extends LinkedAction {

	/**
	 * Field whose answer holds the path of the file to delete; it is read and cleared inside the
	 * confirmation callback.
	 */
	private TTComponent component;
	private UMovUtils uMovUtils;
	private BackupPhotosInPublicDirectoryService backupPhotoService;

	public ActionDeleteFileFromSectionField(Activity activity, TTComponent component) {
		super(activity);
        this.component = component;
		uMovUtils = new UMovUtils(getActivity());
		backupPhotoService = new BackupPhotosInPublicDirectoryService(getActivity());
	}

	@Override
	public void undoAction() {
		
	}

	@Override
	public void doAction() {
		// Nothing is deleted here. The message is stored on the result, and the callback gets the
		// user's choice, doing nothing when it is false.
		getResult().setMessage(new ActionMessage("", getActivity().getString(R.string.confirmDeleteMedia), ActionMessageType.CONFIRMATION, (ActionMessage.ActionMessageCallback) result -> {
			if(result) {
				getActivity().runOnUiThread(() -> {
					String filePath = ActionDeleteFileFromSectionField.this.component.getAnswer();
					if(uMovUtils.deleteFile(filePath)) {

						// The backup, answer and history are touched only after the primary file
						// is gone, so a failed delete leaves all of them in place.
						backupPhotoService.deleteBackupPhoto(filePath);

						try {
							ActionDeleteFileFromSectionField.this.component.setAnswer("");
						} catch (FieldManipulationException e) {
							// TODO: Tratar o log
						}

						FieldHistoricalService fieldHistoricalService = new FieldHistoricalService(getActivity());
						fieldHistoricalService.removeFieldHistoricalFromMemoryAndDatabaseByFieldHistoricalId(component, TaskExecutionManager.getInstance());

						// Both page-manager calls report the cleared answer as a user edit to the
						// view layer.
						FieldsPagesManager.getInstance().onValueChangedByUser();
						FieldsPagesManager.getInstance().setManualPageFeedOccurred(true);
					} else {
						Toast.makeText(ActionDeleteFileFromSectionField.this.getActivity(),
								ActionDeleteFileFromSectionField.this.getActivity().getResources().getString(R.string.mediaFileSystemDeleteErrorMessage),
								Toast.LENGTH_LONG)
								.show();
					}
				});
			}
		}));
	}
	
	@Override
	public void saveStateForRestore() {
		
	}
	
}
