package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;

import com.cyvavik.umovandroid.component.TTImage;
import com.cyvavik.umovandroid.component.editphoto.ActivityEditPhotoView;

/**
 * Opens the photo of an image field in the photo edition screen (crop and draw), which saves the
 * edited photo back to the field.
 */
public class ActionShowImageOnEditImageViewer extends LinkedAction {

	private TTImage component;

	public ActionShowImageOnEditImageViewer(Activity activity, TTImage component) {
		super(activity, false);
		this.component = component;
	}

	@Override
	public void doAction() {
		Intent intent = new Intent(getActivity(), ActivityEditPhotoView.class);
		// The edit screen gets the id of the field to save back to and the field's answer as the
		// photo path; the component must have a section field.
		intent.putExtra("ID_COMPONENT_IMAGE_FOR_EDIT", component.getSectionField().getId());
		intent.putExtra("PATH_IMAGE_FOR_EDIT", component.getAnswer());
		getResult().setIntent(intent);
	}

	@Override
	public void saveStateForRestore() {
	}

	@Override
	public void undoAction() {
	}
}
