package com.cyvavik.umovandroid.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.action.ActionActivityDrawSave;
import com.cyvavik.umovandroid.action.ActionPhotoFlow;
import com.cyvavik.umovandroid.action.ActionQuitFieldsScreen;
import com.cyvavik.umovandroid.action.ActionQuitFieldsScreen.Direction;
import com.cyvavik.umovandroid.action.ActionTTImagePhotoOrDrawButton;
import com.cyvavik.umovandroid.component.TTComponent;
import com.cyvavik.umovandroid.component.TTDocument;
import com.cyvavik.umovandroid.component.TTImage;
import com.cyvavik.umovandroid.component.TTVideoRecorder;
import com.cyvavik.umovandroid.component.UMovReader;
import com.cyvavik.umovandroid.lib.expressions.ExpressionsController;
import com.cyvavik.umovandroid.lib.vo.ValidationExpressionVO;
import com.cyvavik.umovandroid.manager.PhotoManager;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.FieldsPage;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.MediaHistorical;
import com.cyvavik.umovandroid.model.ReadBytesResult;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.WriteFileResult;
import com.cyvavik.umovandroid.service.DocumentService;
import com.cyvavik.umovandroid.service.FieldHistoricalService;
import com.cyvavik.umovandroid.service.FieldService;
import com.cyvavik.umovandroid.service.ImageService;
import com.cyvavik.umovandroid.service.MediaHistoricalService;
import com.cyvavik.umovandroid.view.lib.FieldsPagesManager;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The fields of the current item in the current section, a page at a time (FieldsPagesManager
 * keeps the page shown). Going forward checks the page (required fields answered, answers valid)
 * and saves its answers; past the last page ActionQuitFieldsScreen decides where to go. Going back
 * shows the page before, or leaves the screen from the first one. The values read by scanners
 * and NFC for a field come back with the field's order index as request code.
 */
public abstract class ActivityFieldsBase extends TTActionBarActivity {

	protected Section section;
	protected Item item;
	/**
	 * May be empty. showPage then builds one empty page, and it is counted as one page.
	 */
	protected List<FieldsPage> pages = new ArrayList<FieldsPage>();
	/**
	 * Index into pages. It is 0 when pages is empty.
	 */
	protected int currentPage;
	protected List<TTComponent> components = new ArrayList<TTComponent>();
	private LinearLayout container;

	/**
	 * The layout must hold the activity_fields_components and activity_fields_header_description
	 * views.
	 */
	protected abstract int getLayoutId();

	/**
	 * Called after a page is shown, so the screen can update its buttons.
	 */
	protected void onPageShown(int page, int pageCount) {
	}

	@Override
	public void onCreateBusiness(Bundle savedInstanceState) {
		setContentView(getLayoutId());
		TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
		section = taskExecutionManager.getCurrentSection();
		// May be null: the header then shows the section, and no kept answers are loaded.
		item = taskExecutionManager.getCurrentItem();
		setBackAction(section.getDescription(), new ActionQuitFieldsScreen(this, Direction.DIRECTION_BACKWARD, false));

		container = (LinearLayout) findViewById(R.id.activity_fields_components);
		TextView header = (TextView) findViewById(R.id.activity_fields_header_description);
		header.setText(item != null ? item.getDescription() : section.getDescription());

		FieldService fieldService = new FieldService(this);
		List<Field> sectionFields = fieldService.filterFieldsOfSection(taskExecutionManager.getCurrentActivityFields(), section);
		pages = fieldService.separateFieldsIntoPages(sectionFields);

		// The page last shown, kept in FieldsPagesManager, is shown again when the screen is
		// created again. An index out of range (fewer pages now, or negative) falls back to the
		// first page.
		int page = FieldsPagesManager.getInstance().getLastVisiblePage();
		showPage(page >= 0 && page < pages.size() ? page : 0);
	}

	protected void showPage(int page) {
		currentPage = page;
		// Recorded first, so a screen created again returns to this page.
		FieldsPagesManager.getInstance().setLastVisiblePage(page);
		TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();

		List<Field> fields = pages.isEmpty() ? new ArrayList<Field>() : pages.get(page).getFields();
		// Components are made anew for every page and replace the manager's current ones. Those of
		// the page left are dropped.
		components = new FieldService(this).createComponentsForFields(fields, FieldsPagesManager.getInstance());
		taskExecutionManager.setCurrentComponents(components);
		// Kept answers are set before the pre-field expressions run below.
		showKeptAnswers();

		// The expressions run before the views are made, so the fields show the values and the
		// visibility they give.
		long[] fieldIds = new long[fields.size()];
		for (int i = 0; i < fields.size(); i++) {
			fieldIds[i] = fields.get(i).getId();
		}
		taskExecutionManager.getExpressionsController().setCurrentEditableFieldsIds(fieldIds, taskExecutionManager);
		taskExecutionManager.getExpressionsController().executePreFieldExpressions(taskExecutionManager);

		container.removeAllViews();
		for (TTComponent component : components) {
			View view = component.createView(this, false);
			// A component may make no view. It still stays in components, so it is still validated
			// and saved.
			if (view != null) {
				container.addView(view);
			}
		}
		// The count is at least 1. Example: with 3 pages the last shows as onPageShown(2, 3); with
		// none, as onPageShown(0, 1).
		onPageShown(page, Math.max(pages.size(), 1));
	}

	/**
	 * The answers already kept for the item in the section (the section opened again, an execution
	 * resumed) show in their components; a media answer shows its file.
	 */
	private void showKeptAnswers() {
		if (item == null) {
			return;
		}
		FieldHistoricalService fieldHistoricalService = new FieldHistoricalService(this);
		for (TTComponent component : components) {
			// Looked up by section, item, field and the item's grouping duplicate id, so each copy
			// of a grouped item shows its own answers.
			FieldHistorical kept = fieldHistoricalService.retrieveCurrentFieldHistorical(section.getId(), item.getId(), component.getField().getId(),
					item.getGroupingDuplicateItemId(), TaskExecutionManager.getInstance());
			if (kept == null) {
				continue;
			}
			if (kept.isMediaAnswer() && kept.getMediaAnswerFileNameWithPath() == null) {
				// Read again from the database, the answer's value is its media record.
				MediaHistorical media = new MediaHistoricalService(this).retrieveById(Long.valueOf(kept.getValue()));
				// A missing media record gives an empty path rather than null, so this object is
				// not read again.
				kept.setMediaAnswerFileNameWithPath(media == null ? "" : media.getFileNameWithPath());
			}
			component.setAnswer(kept.isMediaAnswer() ? kept.getMediaAnswerFileNameWithPath() : kept.getValue(), kept.getExternalValue(), kept.getListValue());
		}
	}

	/**
	 * @return the first message that stops the page, or null when it may be left forward
	 */
	protected String validatePage() {
		for (TTComponent component : components) {
			Field field = component.getField();
			// Hidden fields, read-only fields and fields hidden by expressions are never checked.
			if (!field.isVisible() || !field.isEditable() || component.isHiddenByExpressions()) {
				continue;
			}
			// A required field passes with either a text answer or a non-empty list answer.
			if (!field.isAcceptNull() && TextUtils.isEmpty(component.getAnswer()) && component.getAnswerListValue().isEmpty()) {
				return getString(R.string.mandatoryFieldMessage) + " " + field.getDescription();
			}
			// Fields are checked in page order, and only the first failing one is reported.
			if (!component.hasValidContent()) {
				return field.getDescription();
			}
		}
		return null;
	}

	protected void savePage() {
		FieldHistoricalService fieldHistoricalService = new FieldHistoricalService(this);
		for (TTComponent component : components) {
			// A read-only value (an expression's, a connector's) is kept where the field asks for it.
			if (component.getField().isEditable() || component.getField().isMustSaveHistorical()) {
				fieldHistoricalService.saveFieldHistoricalToCurrentActivity(component, item, section, TaskExecutionManager.getInstance());
			}
		}
	}

	/**
	 * Checks and saves the page, then shows the next one or leaves the screen forward.
	 */
	public void goToNextPage() {
		String message = validatePage();
		if (message != null) {
			new android.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
			return;
		}
		// Then the validation expressions of the page's fields: a refusal stops the page, a warning
		// lets the user go on.
		TaskExecutionManager manager = TaskExecutionManager.getInstance();
		// Reached only after every required and content check above has passed.
		ValidationExpressionVO failed = manager.getExpressionsController().validateCurrentFields(manager);
		if (failed != null) {
			android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this).setMessage(failed.getValidationMessage());
			// On a refusal, OK only closes the dialog. On a warning, OK saves and moves on, and
			// cancel stays on the page.
			if (failed.getWhatDoIfReturnsFalse() == ExpressionsController.WHAT_REFUSE) {
				builder.setPositiveButton(android.R.string.ok, null);
			} else {
				builder.setPositiveButton(android.R.string.ok, (dialog, which) -> leavePageForward()).setNegativeButton(android.R.string.cancel, null);
			}
			builder.show();
			return;
		}
		leavePageForward();
	}

	private void leavePageForward() {
		// Saves before moving, so the next page and ActionQuitFieldsScreen find this page's
		// answers kept.
		savePage();
		FieldsPagesManager.getInstance().setManualPageFeedOccurred(true);
		// Example: with 3 pages, pages 0 and 1 go to the next page and page 2 leaves the screen.
		if (currentPage < pages.size() - 1) {
			showPage(currentPage + 1);
		} else {
			new ActionQuitFieldsScreen(this, Direction.DIRECTION_FORWARD, true).execute();
		}
	}

	/**
	 * Shows the page before, or leaves the screen backwards from the first page.
	 */
	public void goToPreviousPage() {
		// Going back does not save this page. When it is shown again it has only its kept answers.
		if (currentPage > 0) {
			FieldsPagesManager.getInstance().setManualPageFeedOccurred(true);
			showPage(currentPage - 1);
		} else {
			new ActionQuitFieldsScreen(this, Direction.DIRECTION_BACKWARD, false).execute();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event counts, so holding the key down goes back a single page.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			goToPreviousPage();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The first component with that order index wins. Only components of the page shown can match.
	 */
	private TTComponent getComponentByOrderIndex(int orderIndex) {
		for (TTComponent component : components) {
			if (component.getField().getOrderIndex() == orderIndex) {
				return component;
			}
		}
		return null;
	}

	/**
	 * A value a scanner or the NFC reader read for a field becomes the field's answer; a photo the
	 * activity asked for at its end (request code 0) is kept as the activity's photo; any other
	 * result goes to the base.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		TTComponent component = getComponentByOrderIndex(requestCode);
		// A component with order index 0 on this page takes a request code 0 result instead of the
		// activity photo.
		if (component == null && requestCode == 0 && resultCode == Activity.RESULT_OK && readValue(data) == null
				&& TaskExecutionManager.getInstance().getCurrentActivityTask().isTakePhotos()) {
			onActivityPhotoTaken(data);
			return;
		}
		// Media fields drop a cancelled result and never reach the scanner handling or the base.
		if (component != null && component.isMediaType()) {
			if (resultCode == Activity.RESULT_OK) {
				onMediaResult(component, data);
			}
			return;
		}
		// A cancelled result gives no value, so it goes to the base.
		String value = resultCode == Activity.RESULT_OK ? readValue(data) : null;
		if (component != null && value != null) {
			try {
				if (component instanceof UMovReader) {
					// A reader field collects each code read; its answer is the list of them.
					((UMovReader) component).putValueFromExternalSource(value);
				} else {
					component.setAnswer(value);
				}
				component.notifyValueChangedByUser();
			} catch (Exception refused) {
				// A value the component refuses throws: its message shows and no change is
				// notified.
				new android.app.AlertDialog.Builder(this).setMessage(refused.getMessage()).setPositiveButton(android.R.string.ok, null).show();
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * The camera's photo becomes the next photo of the activity in execution; then the photo flow
	 * goes on (another photo, or the finalization).
	 */
	private void onActivityPhotoTaken(Intent data) {
		TaskExecutionManager manager = TaskExecutionManager.getInstance();
		MediaHistoricalService mediaHistoricalService = new MediaHistoricalService(this);
		ReadBytesResult result = mediaHistoricalService.onPhotoTaken(data, null, false, getContentResolver());
		if (result.isSuccess()) {
			PhotoManager photoManager = PhotoManager.getInstance(this);
			photoManager.updatePhotoCount(manager.getCurrentTask().getId(), manager.getCurrentActivityTask().getId());
			// Example: a counter of 2 gives photo number 3 and the file "<identifier>_photo_3.jpg"
			// in files/images.
			int photoNumber = photoManager.getPhotoCounter() + 1;
			String fileName = manager.getCurrentActivityHistorical().getIdentifier() + "_photo_" + photoNumber + ".jpg";
			WriteFileResult written = new ImageService(this).saveImage(result.getData(), new File(new File(getFilesDir(), "images"), fileName).getAbsolutePath());
			// A failed write fails the whole result, so the error shows and the photo flow does
			// not go on.
			result.setSuccess(written.isSuccess());
			if (written.isSuccess()) {
				mediaHistoricalService.createMediaImageHistoricalForActivityTask(manager.getCurrentTask().getId(), manager.getCurrentActivityTask().getId(),
						manager.getCurrentActivityHistorical(), written.getFileNameWithPath(), photoNumber);
			}
		}
		if (result.isSuccess()) {
			new ActionPhotoFlow(this).execute();
		} else {
			new android.app.AlertDialog.Builder(this).setMessage(result.getMessage()).setPositiveButton(android.R.string.ok, null).show();
		}
	}

	/**
	 * The file another app gave for a media field (a photo taken or picked, a video recorded or
	 * picked, a document picked) is kept among the app's files and becomes the field's answer; the
	 * draw screen gives the file it saved the drawing in.
	 */
	private void onMediaResult(TTComponent component, Intent data) {
		MediaHistoricalService mediaHistoricalService = new MediaHistoricalService(this);
		ReadBytesResult result;
		// The draw screen's file is checked first, for any media component, and is used as it is,
		// without saving again.
		if (data != null && data.hasExtra(ActionActivityDrawSave.EXTRA_FILE_NAME_WITH_PATH)) {
			result = new ReadBytesResult();
			result.setSuccess(true);
			result.setFilePath(data.getStringExtra(ActionActivityDrawSave.EXTRA_FILE_NAME_WITH_PATH));
		} else if (component instanceof TTImage) {
			TTImage image = (TTImage) component;
			// Gallery or camera is chosen by the option last picked in the component.
			result = image.getLastSelectedImageOption() == ActionTTImagePhotoOrDrawButton.SELECTION_IMAGE_MODE_GALLERY
					? mediaHistoricalService.onImagePickedFromGalery(this, data, image.getTextToDrawOverImage())
					: mediaHistoricalService.onPhotoTaken(data, image.getTextToDrawOverImage(), false, getContentResolver());
			if (result.isSuccess()) {
				ImageService imageService = new ImageService(this);
				WriteFileResult written = imageService.saveImage(result.getData(), imageService.getSectionFieldImageFileNameWithPath(component.getField().getId()));
				result.setSuccess(written.isSuccess());
				result.setFilePath(written.getFileNameWithPath());
			}
		} else if (component instanceof TTVideoRecorder) {
			// Option 1 takes the gallery path; any other value takes the recorded-video path.
			result = ((TTVideoRecorder) component).getLastSelectedVideoOption() == 1 ? mediaHistoricalService.onVideoPickedFromGalery(this, data)
					: mediaHistoricalService.onVideoRecorded(data, getContentResolver());
		} else if (component instanceof TTDocument && data != null) {
			// The document is handled entirely by DocumentService. This method adds no check or
			// message of its own.
			new DocumentService(this).onPickUpDocument(getContentResolver(), data.getData(), (TTDocument) component);
			return;
		} else {
			// Other media types, and a document result without data, change nothing.
			return;
		}
		if (result.isSuccess()) {
			component.setAnswer(result.getFilePath());
			component.notifyValueChangedByUser();
		} else {
			new android.app.AlertDialog.Builder(this).setMessage(result.getMessage()).setPositiveButton(android.R.string.ok, null).show();
		}
	}

	private String readValue(Intent data) {
		if (data == null) {
			return null;
		}
		// Keys are tried in this order and the first present wins. With none of them the result is
		// null, and it goes to the base.
		String[] keys = { "scanditResult", "solvilioResult", "SCAN_RESULT", "la.droid.qr.result", WaitingNFCActivity.NFC_RESULT };
		for (String key : keys) {
			if (data.hasExtra(key)) {
				return data.getStringExtra(key);
			}
		}
		return null;
	}

	@Override
	public Runnable getComponentRunnableToExecuteAfterAllowAndroidPermission(int requestCode) {
		// Permission results are routed by the same order-index request code. The result is null
		// when no component of this page matches.
		TTComponent component = getComponentByOrderIndex(requestCode);
		return component == null ? null : component.getComponentRunnableToExecuteAfterAllowAndroidPermission();
	}
}
