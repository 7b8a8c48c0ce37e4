/*
 * Text box on a different layout with clear, reload-value and reader-confirm buttons, plus
 * increment and decrement buttons for some numeric fields. createView looks up the layout's views,
 * then reuses the parent's editTextSettings, setLoadedAnswer and manageFieldMask. A second
 * TextWatcher shows or hides the buttons based on whether the text is empty. For fields that take
 * barcode input only, setFocus presses the reader button instead of focusing the text.
 */
package com.cyvavik.umovandroid.component;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.component.input.InputMethodFactory;
import com.cyvavik.umovandroid.lib.util.NumberFormatter;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.view.lib.ViewController;

public class TTTextBoxNew extends TTTextBox {

	protected ImageButton readerConfirmButton;
	private Context context;

	public TTTextBoxNew(String fieldLabel, boolean applyLabelMask, int size, String fieldType, boolean makeEditable, Context context, TaskExecutionManager taskExecutionManager) {
	    this(new Field(true, fieldLabel, applyLabelMask, size, fieldType, makeEditable), context, taskExecutionManager);
    }

	public TTTextBoxNew(String fieldLabel, boolean applyLabelMask, int size, String fieldType, Context context, TaskExecutionManager taskExecutionManager) {
	    this(new Field(true, fieldLabel, applyLabelMask, size, fieldType, true), context, taskExecutionManager);
	}

	/**
	 * The context argument replaces the one copied from the base class in the delegated
	 * constructor.
	 */
	public TTTextBoxNew(Field field, Context context, TaskExecutionManager taskExecutionManager) {
	    this(field, R.layout.tttextbox_new, taskExecutionManager);
		this.context = context;
	}

	protected TTTextBoxNew(Field field, int XMLFileRef, TaskExecutionManager taskExecutionManager) {
		super(field, XMLFileRef, taskExecutionManager);
		this.context = super.context;
	}

	/**
	 * An empty answer counts as 0. Decimal fields use double arithmetic and others long, so "4"
	 * becomes "5" and "2.5" becomes "3.5" before formatting. A result over the maximum length is
	 * dropped. Any parse failure leaves the text unchanged. setText then passes through both
	 * watchers like a typed edit.
	 */
	private void changeValueFromIncrementOrDecrementsButton(boolean increment) {
		String answer;
		try {
			answer = getAnswer();
			if (TextUtils.isEmpty(answer)) {
				answer = "0";
			}

			if (increment) {
				if (getField().hasDecimalSize()) {
					answer = String.valueOf(Double.valueOf(answer) + 1);
				} else {
					answer = String.valueOf(Long.parseLong(answer) + 1);
				}
			} else {
				if (getField().hasDecimalSize()) {
					answer = String.valueOf(Double.valueOf(answer) - 1);
				} else {
					answer = String.valueOf(Long.parseLong(answer) - 1);
				}
			}

			if (!exceededSize(answer)) {
				answer = new NumberFormatter(answer).toString(getSectionField().getDecimalSize(), true, getSectionField().isRoundingNumericField());
				this.editText.setText(answer);
			}
		} catch (Exception e) {
			// do nothing
		}
	}

	/**
	 * Read-only fields get no watcher and no clear action, so their buttons keep the visibility
	 * set in createView.
	 */
	private void manageClearButtonAndReaderConfirmValue() {
		if(!getSectionField().isEditable()) {
			return;
		}
		editText.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}

			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}

			public void afterTextChanged(Editable editable) {
				if (isMustShowReloadValue() && !TextUtils.isEmpty(editable.toString())) {
					reloadValueButton.setVisibility(View.VISIBLE);
				} else {
					reloadValueButton.setVisibility(View.GONE);
				}
				// INVISIBLE rather than GONE keeps the button's space, so the text width does not
				// jump as it empties.
				clearButton.setVisibility(TextUtils.isEmpty(editable.toString()) ? View.INVISIBLE : View.VISIBLE);
				if (isReaderField()) {
					readerConfirmButton.setVisibility(TextUtils.isEmpty(editable.toString()) ? View.GONE : View.VISIBLE);
				}
			}
		});

		clearButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				editText.setText("");
			}
		});
	}

	/**
	 * Requires numeric type, input method 3 and an editable field.
	 */
	private boolean mustShowIncrementAndDecrementButtons() {
		return isNumericField() && getSectionField().getInputMethod() == 3 && getSectionField().isEditable();
	}

	private void showIncrementAndDecrementButtons(View view) {
		LinearLayout container = view.findViewById(R.id.incrementAndDecrementButtonsContainer);
		container.setVisibility(View.VISIBLE);

		ImageView incrementButton = container.findViewById(R.id.incrementButton);
		incrementButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				changeValueFromIncrementOrDecrementsButton(true);
			}
		});

		ImageView decrementButton = container.findViewById(R.id.decrementButton);
		decrementButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				changeValueFromIncrementOrDecrementsButton(false);
			}
		});
	}

	/**
	 * The button watcher is registered before editTextSettings and setLoadedAnswer, so loading the
	 * stored answer also updates button visibility.
	 */
	@Override
	public View createView(final Activity activity, boolean mustRequestFocus) {

		View newView = super.createView(activity);
		if (isComponentViewCreated()) {
			editText = newView.findViewById(R.id.ttTextBoxEditTextNew);

			reloadValueButton = newView.findViewById(R.id.reloadValue);
			reloadValueButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					getReloadValueRunnable().run();
				}
			});

			clearButton = newView.findViewById(R.id.ttTextBoxNewClearButton);
			readerConfirmButton = newView.findViewById(R.id.uMovReaderConfirmValue);

			manageClearButtonAndReaderConfirmValue();
			editTextSettings(activity, mustRequestFocus);
			setLoadedAnswer();

			setFocus(editText, mustRequestFocus && !isReadingDeviceInputMethod());

			if (mustShowIncrementAndDecrementButtons()) {
				showIncrementAndDecrementButtons(newView);
			}

			// Set explicitly because no text change may have fired, for example when the answer is
			// empty.
			clearButton.setVisibility(TextUtils.isEmpty(editText.getText().toString()) ? View.INVISIBLE : View.VISIBLE);

			if (!sectionField.isEditable()) {
				clearButton.setVisibility(View.GONE);
			}

			editText.setTextColor(ContextCompat.getColor(context, R.color.gray_5));

			final Activity currentActivity = ViewController.getCurrentActivity();
			// Masks are applied again after layout, using the activity that ViewController reports
			// as current.
			currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					manageFieldMask(currentActivity, getSectionField());
				}
			});
		}

		return newView;
	}

	/**
	 * Returns a scanner-reading task only when the feature toggle is on, otherwise null. The
	 * stored context must be an Activity for the cast to succeed.
	 */
	@Override
	public Runnable getComponentRunnableToExecuteAfterAllowAndroidPermission() {
		FeatureToggleService featureToggleService = new FeatureToggleService(context);
		if (featureToggleService.getFeatureToggle().isEnableScanditAsBarcodeReader()) {
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					new InputMethodFactory()
							.get((Activity) context, sectionField)
							.read();
				}
			};
			return runnable;
		}
		return null;
	}

	@Override
	public void setFocus(View componentView, boolean mustRequestFocus) {
		if (componentView != null && mustRequestFocus) {
			if (this.sectionField.fieldWithSomeBarcodeScannerInputMethodButNoManualInput()) {
				if (this.readerButton != null) {
					this.readerButton.performClick();
				}
			} else {
				super.setFocus(componentView, mustRequestFocus);
			}
		}
	}
}
