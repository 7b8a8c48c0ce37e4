package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.component.TTDocument;
import com.cyvavik.umovandroid.service.MultimediaLinksService;

import java.io.File;

/**
 * A document field: with a document it opens in a viewer of the device; without one the user
 * picks a document, which comes back to the screen under the field's order index.
 */
public class ActionAttachOrViewDocument extends LinkedAction {

	private TTDocument document;

	public ActionAttachOrViewDocument(Activity activity, TTDocument document) {
		super(activity, false);
		this.document = document;
	}

	@Override
	public void doAction() {
		String answer = document.getAnswer();

		// With no document yet, any type can be picked, but only content that can be opened as a
		// stream.
		if (TextUtils.isEmpty(answer)) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("*/*");
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			getResult().setIntent(intent);
			getResult().setStartActivityForResult(true);
			// The field's order index is the request code that sends the picked document back to
			// this field, so the indexes must differ between fields on one screen.
			getResult().setRequestCode(document.getSectionField().getOrderIndex());
			return;
		}

		final File file = new File(answer);
		// The answer is a path on the device, and a missing file gives a message instead of a
		// viewer.
		if (!file.exists()) {
			getResult().setMessage(getActivity().getString(R.string.mediaFileNotFound));
			return;
		}
		final String description = document.getSectionField().getDescription();
		// Opened on the UI thread.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// "P": documents open as PDF.
				new MultimediaLinksService(getActivity()).openMultimediaFile(file, description, "P");
			}
		});
	}

	@Override
	public void saveStateForRestore() {
	}

	@Override
	public void undoAction() {
	}
}
