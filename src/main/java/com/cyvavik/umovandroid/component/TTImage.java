/*
 * Answers a form field with an image made by photo, by photo or gallery, or by drawing, depending
 * on the field's input method. createView keeps only the buttons for that mode visible, and a
 * click records the chosen mode before handing off to ActionTTImagePhotoOrDrawButton. setAnswer
 * notifies listeners and swaps the button icons between empty and captured states.
 * lastSelectedImageOption is the component's only state written to the parcel and copied from a
 * restored component.
 */
package com.cyvavik.umovandroid.component;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.action.ActionTTImagePhotoOrDrawButton;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.service.CustomThemeService;

public class TTImage extends TTComponent implements View.OnClickListener {

	/**
	 * The mode passed to the action on each click; written to the parcel and copied when a
	 * component is restored.
	 */
	protected int lastSelectedImageOption;
	protected Activity activity;
	protected ImageButton imageButton;

	protected String answer = "";
	protected boolean withoutLabelAndTip;
	/**
	 * Null until an expression value is applied; an empty expression sets it to "".
	 */
	protected String textToDrawOverImage;
	/**
	 * Assigned only in the photo-and-gallery layout, so it is used only in the branches that check
	 * isPhotoAndGallery.
	 */
	private ImageButton galleryButton;

	public TTImage(Field field, int layoutId, boolean withoutLabelAndTip, TaskExecutionManager taskExecutionManager) {
		super(field, layoutId, taskExecutionManager);
		this.withoutLabelAndTip = withoutLabelAndTip;
	}

	@Override
	public String getAnswer() {
		return validateAnswer(answer);
	}

	@Override
	public String getAnswerExternalValue() {
		return "";
	}


	@Override
	public View createView(Activity activity, boolean requestFocus) {

		this.activity = activity;
		View view = null;
		// Selects the base layout variant without label and tip; the same flag adds the left
		// padding below.
		if (withoutLabelAndTip) {
			view = super.createViewWithoutLabelAndTip(activity);
		} else {
			view = super.createView(activity);
		}

		if (isComponentViewCreated()) {

			// The layout holds all four buttons. Draw mode (input method 3) keeps only the draw
			// button, photo-and-gallery (input method 4) keeps two buttons, and any other mode
			// keeps the plain photo button.
			if (isDraw()) {
				imageButton = (ImageButton) view.findViewById(R.id.ttDrawButton);
				view.findViewById(R.id.ttImageButton).setVisibility(View.GONE);
				view.findViewById(R.id.ttImageWithGalleryButton).setVisibility(View.GONE);
				view.findViewById(R.id.ttGalleryButton).setVisibility(View.GONE);
			} else {
				if (isPhotoAndGallery()) {
					imageButton = (ImageButton) view.findViewById(R.id.ttImageWithGalleryButton);
					galleryButton = (ImageButton) view.findViewById(R.id.ttGalleryButton);
					view.findViewById(R.id.ttDrawButton).setVisibility(View.GONE);
					view.findViewById(R.id.ttImageButton).setVisibility(View.GONE);
					galleryButton.setOnClickListener(this);
					setFocus(galleryButton, requestFocus);
				} else {
					imageButton = (ImageButton) view.findViewById(R.id.ttImageButton);
					view.findViewById(R.id.ttDrawButton).setVisibility(View.GONE);
					view.findViewById(R.id.ttImageWithGalleryButton).setVisibility(View.GONE);
					view.findViewById(R.id.ttGalleryButton).setVisibility(View.GONE);
				}
			}


			imageButton.setOnClickListener(this);

			setFocus(imageButton, requestFocus);

			if (withoutLabelAndTip) {
				view.setPadding(25, 0, 0, 0);
			}

			// Sets the icons to match an answer that may already be present.
			updatePhotoButton();
		}
		return view;

	}

	@Override
	public void onEditingEnded() {

	}

	@Override
	public void onClick(View v) {
		// 0 = take a photo, 1 = pick from gallery, 2 = draw
		switch (v.getId()) {
			case R.id.ttGalleryButton:
				lastSelectedImageOption = ActionTTImagePhotoOrDrawButton.SELECTION_IMAGE_MODE_GALLERY;
				break;

			case R.id.ttImageButton:
			case R.id.ttImageWithGalleryButton:
				lastSelectedImageOption = ActionTTImagePhotoOrDrawButton.SELECTION_IMAGE_MODE_CAMERA;
				break;

			case R.id.ttDrawButton:
				lastSelectedImageOption = 2;
				break;
		}

		// Runs on every click. An id not matched above leaves the previously chosen option in
		// place.
		new ActionTTImagePhotoOrDrawButton(activity, this, withoutLabelAndTip, lastSelectedImageOption).executeSafety();
	}

	@Override
	public void refreshContent() {
	}

	@Override
	public boolean hasValidContent() {
		return true;
	}

	@Override
	public boolean isMediaType() {
		return true;
	}

	@Override
	protected void writeComponentTypeToParcel(Parcel dest) {
		dest.writeInt(ComponentBaseType.IMAGE_BASE_COMPONENT.getType());
	}

	@Override
	protected void doBackupComponentProperties(Parcel dest) {
		// Must stay in step with the Parcel constructor, which reads this int right after the base
		// class data.
		dest.writeInt(lastSelectedImageOption);
	}

	public TTImage(Parcel in) {
		super(in);
		lastSelectedImageOption = in.readInt();
	}

	@Override
	public void setAnswer(String answer) {
		// Each call notifies with false and redraws the icons, even when the value does not
		// change.
		this.answer = answer;
		notifyValueChanged(false);
		updatePhotoButton();
	}

	@Override
	public void setExpressionValueForEachFieldType(ExpressionValue ev) {

		// An empty expression clears the answer through setAnswer, which notifies and updates the
		// icons, and then stores "" instead of null. Any other text only sets the overlay text and
		// leaves the answer alone.
		if (TextUtils.isEmpty(ev.toString())) {
			setAnswer(null);
			answer = "";
			textToDrawOverImage = "";
		} else {
			textToDrawOverImage = ev.toString();
		}
	}

	public int getLastSelectedImageOption() {
		return lastSelectedImageOption;
	}

	public void setLastSelectedImageOption(int lastSelectedImageOption) {
		this.lastSelectedImageOption = lastSelectedImageOption;
	}

	public String getTextToDrawOverImage() {
		return textToDrawOverImage;
	}

	protected boolean isDraw() {
		return getSectionField().getInputMethod() == 3;
	}

	private boolean isPhotoAndGallery() {
		return field.getInputMethod() == 4;
	}

	@Override
	public void copyPropertiesFromRestauredComponent(TTComponent component) {
		super.copyPropertiesFromRestauredComponent(component);
		this.lastSelectedImageOption = ((TTImage) component).lastSelectedImageOption;
	}

	protected void updatePhotoButton() {

		// Null before createView or when the view was not built, so calls made earlier only store
		// the answer.
		if (imageButton != null) {
			CustomThemeService customThemeService = new CustomThemeService(activity);
			boolean hasAnswer = !TextUtils.isEmpty(getAnswer());

			if (isDraw()) {
				// The icon name depends on the mode and on whether the answer is non-empty.
				imageButton.setImageDrawable(getButtonIcon(customThemeService, hasAnswer ? "button_draw_filled" : "button_draw"));
			} else if (isPhotoAndGallery()) {
				imageButton.setImageDrawable(getButtonIcon(customThemeService, hasAnswer ? "button_image_field_captured" : "button_image_field"));
				galleryButton.setImageDrawable(getButtonIcon(customThemeService, hasAnswer ? "button_attach_image_selected" : "button_attach_image"));
			} else {
				imageButton.setImageDrawable(getButtonIcon(customThemeService, hasAnswer ? "button_image_field_captured" : "button_image_field"));
			}
		}
	}

	private BitmapDrawable getButtonIcon(CustomThemeService customThemeService, String name) {
		return null;
	}
}
