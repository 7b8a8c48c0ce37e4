/*
 * Binds a form field to an EditText and keeps an answer string in step with the edit text. It sets
 * the input type, length limit, key listener and formatting mask from the field definition.
 * createView finds the EditText, editTextSettings wires listeners and masks, and updateEditText
 * pushes the stored answer onto the UI thread. The component is its own TextWatcher, so each mask
 * method detaches it while rewriting the text. afterTextChanged reports changes unless an
 * expression assignment has switched notifications off. getAnswer reads the text back, strips
 * currency symbols and separators and normalizes numbers. Three flags survive a Parcel round trip
 * in a fixed order.
 */
package com.cyvavik.umovandroid.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldManipulationException;
import com.cyvavik.umovandroid.lib.util.NumberFormatter;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.util.AnswerUtils;
import com.cyvavik.umovandroid.util.MaskListener;
import com.cyvavik.umovandroid.util.UMovUtils;
import com.cyvavik.umovandroid.util.mask.MaskLowercase;
import com.cyvavik.umovandroid.util.mask.MaskUppercase;
import com.cyvavik.umovandroid.view.lib.ViewController;

import java.util.Locale;

public class TTTextBox extends TTComponent implements TextWatcher {

	/**
	 * Last known answer. getAnswer refreshes it from the edit text only while
	 * answerReadFromEditText is set, so during a pending UI-thread post it returns the value given
	 * to setAnswer.
	 */
	private String answer = "";
	/**
	 * Set by setAnswer and cleared at the end of the next onTextChanged, so exactly one
	 * programmatic text change is kept from being reported as a user edit.
	 */
	private boolean answerSetByCode;
	protected EditText editText;
	/**
	 * Switched off only around setExpressionValueForEachFieldType so afterTextChanged skips
	 * notifyValueChanged for expression results.
	 */
	private boolean notifyValueChanges = true;
	/**
	 * Each apply method in manageFieldMask whose condition holds overwrites this, so the last
	 * matching one wins; null means no reformatting on text change.
	 */
	private MaskListener maskListener;
	private boolean mustShowReloadValue;
	protected ImageButton clearButton;
	protected ImageView reloadValueButton;
	private Runnable reloadValueRunnable;
	private InputMethodManager inputMethodManager;
	private UMovUtils utils;

	public TTTextBox(Field field, int XMLFileRef, TaskExecutionManager taskExecutionManager) {
		super(field, XMLFileRef, taskExecutionManager);
		utils = new UMovUtils(UMovApplication.getInstance().getApplicationContext());
	}

	/**
	 * Any alphanumeric CNPJ field gets the restricted key listener, but the formatting listener is
	 * attached only when the field size is at least 18. A smaller field keeps whatever
	 * maskListener was set before.
	 */
	private void applyMaskCNPJ(Field field) {
		if (field.isApplyCNPJMask() && isAlphaNumericField()) {
			setDigitsAllowedOfEditText("0123456789.-/");

			if (field.getFieldSize() >= 18) {
				maskListener = new MaskListener(MaskListener.CNPJ_MASK, editText, false);
			}
		}
	}

	/**
	 * Same pattern as the CNPJ mask, with a minimum field size of 14 for the formatting listener.
	 */
	private void applyMaskCPF(Field field) {
		if (field.isApplyCPFMask() && isAlphaNumericField()) {
			setDigitsAllowedOfEditText("0123456789.-/");

			if (field.getFieldSize() >= 14) {
				maskListener = new MaskListener(MaskListener.CPF_MASK, editText, false);
			}
		}
	}

	/**
	 * Unlike the other masks this one does not check the field type. Only digits can be typed;
	 * separators and symbols are left to the currency mask listener.
	 */
	private void applyMaskCurrency(Field field) {
		if(field.isApplyMaskCurrency()) {
			setDigitsAllowedOfEditText("0123456789");

			maskListener = new MaskListener(editText, true, field);
		}
	}

	/**
	 * Replaces the whole filter array, so the length filter is rebuilt here or the maximum length
	 * would be lost.
	 */
	private void applyMaskLowercase(Field field) {
		if (field.isApplyLowercaseMask() && isAlphaNumericField()) {
			editText.setFilters(new InputFilter[] { new MaskLowercase(), new InputFilter.LengthFilter(getTextBoxMaxLenght()) });
		}
	}

	private void applyMaskPassword() {
		if (sectionField.isApplyPasswordMask()) {
			editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
	}

	private void applyMaskPhone(Field field) {
		if (field.isApplyPhoneMask() && isAlphaNumericField()) {
			setDigitsAllowedOfEditText("0123456789-() ");

			maskListener = new MaskListener(MaskListener.PHONE_MASK_SHORT, editText, false);
		}
	}

	private void applyMaskUppercase(Field field) {
		if (field.isApplyUppercaseMask() && isAlphaNumericField()) {
			editText.setFilters(new InputFilter[] { new MaskUppercase(), new InputFilter.LengthFilter(getTextBoxMaxLenght()) });
		}
	}

	/**
	 * @param isOnTextChangedMethod whether it is called from the "onTextChanged" method
	 */
	private void appyMaskAccordingTextLenght(String text, boolean isOnTextChangedMethod) {
		// Picks the phone pattern from the current length: 15 characters selects the longer
		// pattern and 14 the shorter. A call from onTextChanged forces the longer one whatever the
		// length. The watcher is removed while the mask rewrites the text, so the rewrite does not
		// re-enter onTextChanged and afterTextChanged.
		if ((sectionField.isApplyPhoneMask() && !TextUtils.isEmpty(text) && text.length() == 15)
				|| (sectionField.isApplyPhoneMask() && (isOnTextChangedMethod))) {
			editText.removeTextChangedListener(this);
			maskListener = new MaskListener("(##) #####-####", editText, false);
			maskListener.onTextChangedMask(text);
			editText.addTextChangedListener(this);
		} else if (sectionField.isApplyPhoneMask() && !TextUtils.isEmpty(text) && text.length() == 14) {
			// mask phone
			editText.removeTextChangedListener(this);
			maskListener = new MaskListener("(##) ####-####", editText, false);
			maskListener.onTextChangedMask(text);
			editText.addTextChangedListener(this);
		}
	}

	/**
	 * Used when the input method is 5. A touch only moves focus and closes the keyboard, and
	 * returning true consumes the event so the EditText's own touch handling cannot bring the
	 * keyboard up.
	 */
	private void configureEditTextWhenReadingDeviceInputMethod(final Activity activity,
			final boolean mustRequestFocus) {
		if (isReadingDeviceInputMethod()) {
			if (mustRequestFocus && editText.requestFocus()) {
				activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			}

			editText.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {
					if (editText.requestFocus()) {
						inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
						utils.closeKeyboard(editText, inputMethodManager);
					}
					return true;
				}
			});
		}
	}

	private void disableEditText() {
		editText.setFocusable(false);
		editText.setTypeface(editText.getTypeface(), Typeface.ITALIC);
		editText.setEnabled(false);
	}

	/**
	 * Hides the keyboard on focus loss for reading-device fields, and toggles it only on focus
	 * gain for editable fields that asked for focus.
	 */
	private void manageInputMode(Activity activity, boolean hasFocus, boolean mustRequestFocus) {
		if (isReadingDeviceInputMethod() && !hasFocus) {
			activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}

		if (hasFocus && mustRequestFocus && sectionField.isEditable()) {
			InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
		}
	}

	/**
	 * Detaching the watcher keeps the mask's own setText from re-triggering onTextChanged and
	 * looping.
	 */
	private void onTextChangedMask(CharSequence charSequence) {
		editText.removeTextChangedListener(this);
		maskListener.onTextChangedMask(charSequence);
		editText.addTextChangedListener(this);
	}

	private void onTextChangedMaskCurrency(String text) {
		editText.removeTextChangedListener(this);
		maskListener.onTextChangedMaskCurrency(text, sectionField);
		editText.addTextChangedListener(this);
	}

	/**
	 * Runs after onTextChanged. The phone length check repeats here without forcing, so a paste
	 * that lands at 14 or 15 characters still gets the matching pattern.
	 */
	public void afterTextChanged(Editable s) {
		appyMaskAccordingTextLenght(s.toString(), false);
		if (maskListener != null
				&& maskListener.isMaskCurrency()) {
			onTextChangedMaskCurrency(s.toString());
		}

		if (notifyValueChanges) {
			notifyValueChanged(true);
		}
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	/**
	 * Keeps the decimal separator and drops the grouping one. With both present, the one that
	 * appears first is treated as grouping. Example: "1.234,56" has the dot at index 1 and the
	 * comma at 5, so dots go and it becomes "1234,56"; "1,234.56" becomes "1234.56". With only one
	 * kind present, dots are removed unless US or Spanish-decimal currency applies and a dot
	 * exists, in which case commas are removed.
	 */
	protected String cleanAnswerAccordingToLocale(String answer) {
		String result = answer;
		answer = cleanAnswerCurrencySymbol(answer);

		if (answer.contains(",") && answer.contains(".")) {
			int comma = answer.indexOf(",");
			int dot = answer.indexOf(".");

			if (comma < dot) {
				result = answer.replace(",", "");
			} else {
				result = answer.replace(".", "");
			}
		} else if (!(sectionField.isApplyMaskUSCurrency() || isApplyMaskDecimalCurrencyForESLocale()) || !answer.contains(".") ) {
			result = answer.replace(".", "");
		} else {
			result = answer.replace(",", "");
		}

		return result;
	}

	/**
	 * Strips "R$" for mask type 5 and "US$" for type 6. Other types, or a null field, return the
	 * input unchanged.
	 */
	protected String cleanAnswerCurrencySymbol(String answer) {
		if (sectionField != null && 5 == sectionField.getApplyMask()) {
			answer = answer.replace("R$", "");
		} else if (sectionField != null && 6 == sectionField.getApplyMask()) {
			answer = answer.replace("US$", "");
		}

		return answer;
	}

	/**
	 * The cast requires the restored component to be a TTTextBox. Only the three flags are copied
	 * here; the answer is left to the base class.
	 */
	@Override
	public void copyPropertiesFromRestauredComponent(TTComponent componentToRestaureFrom) {
		super.copyPropertiesFromRestauredComponent(componentToRestaureFrom);
		TTTextBox restauredTextBox = (TTTextBox) componentToRestaureFrom;
		this.notifyValueChanges = restauredTextBox.notifyValueChanges;
		this.answerSetByCode = restauredTextBox.answerSetByCode;
		this.mustShowReloadValue = restauredTextBox.mustShowReloadValue;
	}

	/**
	 * Must write in the same order the Parcel constructor reads.
	 */
	@Override
	protected void doBackupComponentProperties(Parcel dest) {
		dest.writeInt(notifyValueChanges ? 1 : 0);
		dest.writeInt(answerSetByCode ? 1 : 0);
		dest.writeInt(mustShowReloadValue ? 1 : 0);
	}

	/**
	 * Focus is not requested when the reading-device input method is set, because that mode keeps
	 * the soft keyboard hidden.
	 */
	@Override
	public View createView(final Activity activity, final boolean mustRequestFocus) {
		View componentView = super.createView(activity);

		if (isComponentViewCreated()) {
			editText = componentView.findViewById(R.id.ttTextBoxEditText);

			editTextSettings(activity, mustRequestFocus && !isReadingDeviceInputMethod());
			updateEditText();
			setFocus(editText, mustRequestFocus && !isReadingDeviceInputMethod());
		}

		return componentView;
	}

	/**
	 * The watcher is registered last, so the listener and filter setup above fires no change
	 * events. updateEditText in createView runs after this, so the initial text does pass through
	 * the watcher.
	 */
	protected void editTextSettings(final Activity activity, final boolean mustRequestFocus) {
		configureEditTextWhenReadingDeviceInputMethod(activity, mustRequestFocus);

		if (isAlphaNumericField()) {
			editText.setRawInputType(InputType.TYPE_CLASS_TEXT);
		} else if (isNumericField()) {
			editText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
			editText.setKeyListener(new DigitsKeyListener(true, sectionField.getDecimalSize() > 0));
		}

		// Uppercase and lowercase masks later replace this array with their own copy of the limit.
		editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(getTextBoxMaxLenght()) });

		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View view, boolean hasFocus) {
				// Masks are re-applied on every focus change, which rebuilds maskListener and the
				// key listener each time.
				manageFieldMask(activity, getSectionField());
				// The real focus state is passed, so the keyboard is only toggled when focus is
				// gained.
				manageInputMode(activity, hasFocus, mustRequestFocus);
			}
		});

		if(!sectionField.isEditable()){
			disableEditText();
		}

		if (this.sectionField.fieldWithSomeBarcodeScannerInputMethodButNoManualInput()) {
			disableEditText();
		}

		if(sectionField.isLineBreak()) {
			editText.setSingleLine(true);
		}

		editText.addTextChangedListener(this);

		Activity currentActivity = ViewController.getCurrentActivity();
		// Posted so masks and keyboard state are applied after the current UI pass.
		// mustRequestFocus doubles as hasFocus, so the keyboard toggles once when focus was
		// requested.
		currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				manageFieldMask(activity, getSectionField());
				manageInputMode(activity, mustRequestFocus, mustRequestFocus);
			}
		});
	}

	protected boolean exceededSize(String locatedAnswer) {
		return locatedAnswer.length() > (getTextBoxMaxLenght());
	}

	/**
	 * Extra characters reserved for the currency symbol: 1 for type 5, 2 for type 6 and -1 for any
	 * other type.
	 */
	protected int getAddLenghtAccordingToMaskCurrencyType() {
		if (5 == sectionField.getApplyMask()) {
			// R$
			return 1;
		} else if (6 == sectionField.getApplyMask()) {
			return 2;
		} else {
			return -1;
		}
	}

	/**
	 * One separator per full group of three digits, with a minimum of one. Example: size 7 gives
	 * 6/3 = 2, size 9 gives 3, and sizes up to 3 give 1.
	 */
	protected int getAddLenghtAccordingToSize(int fieldSize) {
		if (fieldSize > 3) {
			int bestIntegerDivision = fieldSize - (fieldSize % 3);
			return bestIntegerDivision / 3;
		} else {
			return 1;
		}
	}

	/**
	 * Reads the text, removes currency formatting for numeric currency fields, then normalizes
	 * numbers to the field's decimal count. Normalization is skipped only for integer fields that
	 * keep leading zeros.
	 */
	public String getAnswer() {
		if (editText != null && answerReadFromEditText) {
			answer = editText.getText().toString();
		}

		// Skipped when there is no edit text, so an answer stored before the view exists is not
		// cleaned.
		if ((editText != null) && isNumericField() && sectionField.isApplyMaskCurrency()) {
			answer = cleanAnswerAccordingToLocale(answer);
		}

		if (isNumericField() && (sectionField.getDecimalSize() > 0 || !sectionField.isKeepsLeadingZeros())) {
			NumberFormatter numberFormatter = new NumberFormatter(answer);
			answer = numberFormatter.toString(sectionField.getDecimalSize(), false);
		}

		return validateAnswer(answer);
	}

	@Override
	public String getAnswerExternalValue() {
		return "";
	}

	/**
	 * Turns an expression result into display text. Numeric fields that keep leading zeros pass
	 * through untouched, other numeric fields are formatted with the field's decimals and
	 * rounding, and non-numeric fields go through the field's mask.
	 */
	public String getFormattedResult(String result) {
		if (isNumericField()) {
			if (sectionField.isKeepsLeadingZeros()) {
				return result;
			} else {
				NumberFormatter formatter = new NumberFormatter(result);
				return formatter.toString(sectionField.getDecimalSize(), true, sectionField.isRoundingNumericField());
			}
		}
		return MaskListener.applyMask(getField(), result);
	}

	public Runnable getReloadValueRunnable() {
		return reloadValueRunnable;
	}

	/**
	 * Maximum typed length including mask characters. Currency, size 7, 2 decimals, type 5: 7 + 1
	 * + 2 + 2 = 12. Currency, size 3, 2 decimals, type 6: 3 + 2 + 1 + 2, plus 1, gives 9.
	 * Non-currency numeric, size 5, 2 decimals: 5 + 1 + 2 = 8, the 1 being the decimal separator.
	 * Other fields use the plain field size.
	 */
	protected int getTextBoxMaxLenght() {
		int size = sectionField.getFieldSize();
		if (isNumericField()) {
			if (sectionField.isApplyMaskCurrency()) {
				size = sectionField.getFieldSize() + getAddLenghtAccordingToMaskCurrencyType() + getAddLenghtAccordingToSize(sectionField.getFieldSize()) + sectionField.getDecimalSize();
				if (sectionField.getFieldSize() == 3) {
					size += 1; // this is for case fieldSize 3
				} else if (sectionField.getFieldSize() == 4 && 7 == sectionField.getApplyMask()) {
					size -= 1; // this is for case fieldSize 4 with currency mask type 7
				}
			} else if (sectionField.getDecimalSize() > 0) {
				size = sectionField.getFieldSize() + 1 + sectionField.getDecimalSize();
			}
		}
		return size;
	}

	@Override
	public boolean hasValidContent() {
		return true;
	}

	protected boolean isAlphaNumericField() {
		return super.getSectionField().getFieldType().equals("A") || super.getSectionField().getFieldType().equals("RA");
	}

	/**
	 * Depends on the device default locale at call time, so a locale change alters how getAnswer
	 * strips separators.
	 */
	public boolean isApplyMaskDecimalCurrencyForESLocale() {
		return sectionField.isApplyMaskDecimalCurrency() && Locale.getDefault().getLanguage().startsWith("es");
	}

	public boolean isMediaType() {
		return false;
	}

	public boolean isMustShowReloadValue() {
		return mustShowReloadValue;
	}

	protected boolean isNumericField() {
		return super.getSectionField().getFieldType().equals("N") || super.getSectionField().getFieldType().equals("RN");
	}

	protected boolean isReaderField() {
		return super.getSectionField().getFieldType().equals("RA") || super.getSectionField().getFieldType().equals("RN");
	}

	protected boolean isReadingDeviceInputMethod() {
		return 5 == sectionField.getInputMethod();
	}

	/**
	 * Order matters: uppercase and lowercase replace the filter array last, so they set the
	 * LengthFilter from editTextSettings again.
	 */
	protected void manageFieldMask(Activity activity, Field field) {
		// CPF, CNPJ, phone and currency can each overwrite maskListener, so when several flags are
		// set the later one in this order decides the formatting.
		applyMaskPassword();
		applyMaskCPF(field);
		applyMaskCNPJ(field);
		applyMaskPhone(field);
		applyMaskCurrency(field);
		applyMaskUppercase(field);
		applyMaskLowercase(field);
	}

	/**
	 * Non-currency masks reformat on every change, and at exactly 11 characters a phone field is
	 * forced onto the longer pattern. Currency masks reformat too, but user-change notification is
	 * sent only for non-currency masks and only when setAnswer did not cause the change. Without
	 * any mask no user notification is sent here.
	 */
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (maskListener != null && !maskListener.isMaskCurrency()) {
			if (s.toString().length() == 11
					&& sectionField.isApplyPhoneMask()) {
				appyMaskAccordingTextLenght(s.toString(), true);
			} else {
				onTextChangedMask(s);
			}

		} else if (maskListener != null && maskListener.isMaskCurrency()) {
			onTextChangedMaskCurrency(s.toString());
		}

		if (!answerSetByCode && maskListener != null && !maskListener.isMaskCurrency()) {
			notifyValueChangedByUser();
		}
		// Reset unconditionally so the flag covers only the first change after setAnswer.
		answerSetByCode = false;
	}

	public void onEditingEnded() {
	}

	@Override
	public void refreshContent() {
	}

	/**
	 * An answer longer than the maximum length clears both the stored value and the box before
	 * throwing code 3, so a stale value is not left behind.
	 */
	@Override
	public void setAnswer(String answer) throws FieldManipulationException {
		answerSetByCode = true;
		String locatedAnswer = AnswerUtils.instance.formatAnswer(answer);

		if (exceededSize(locatedAnswer)) {
			this.answer = "";
			updateEditText();
			throw new FieldManipulationException(3);
		}

		this.answer = locatedAnswer;
		updateEditText();
	}

	/**
	 * Any exception, including the size check failure, is printed and swallowed; the box is then
	 * left empty.
	 */
	public void setAnswerWithoutSectionField(String answer) {
		try {
			setAnswer(answer);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setDigitsAllowedOfEditText(String digitsAllowed) {
		editText.setKeyListener(DigitsKeyListener.getInstance(digitsAllowed));
	}

	/**
	 * The finally block turns notifications back on even when setAnswer throws.
	 */
	@Override
	public void setExpressionValueForEachFieldType(ExpressionValue expressionValue) throws FieldManipulationException {
		setLastValueSettedByValueExpressions(expressionValue.toJsonString());
		notifyValueChanges = false;
		try {
			setAnswer(getFormattedResult(expressionValue.toString()));
		} finally {
			notifyValueChanges = true;
		}
	}

	/**
	 * Pushes an answer stored before the view existed into the new edit text. An empty answer is
	 * left alone.
	 */
	public void setLoadedAnswer() {
		if (!TextUtils.isEmpty(answer)) {
			try {
				setAnswer(answer);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void setMustShowReloadValue(boolean mustShowReloadValue) {
		this.mustShowReloadValue = mustShowReloadValue;
	}

	public void setNextFocusTo(int layoutId) {
		editText.setNextFocusDownId(layoutId);
	}
	
	public void setReloadValueRunnable(Runnable reloadValueRunnable) {
		this.reloadValueRunnable = reloadValueRunnable;
	}

	/**
	 * On the main thread the text is set at once. From any other thread answerReadFromEditText is
	 * cleared first, so getAnswer returns the stored field until the posted setText runs. Nothing
	 * happens before the view is created.
	 */
	protected synchronized void updateEditText() {
		if (super.isComponentViewCreated() && editText != null) {
			if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
				editText.setText(answer);
				answerReadFromEditText = true;
			} else {
				answerReadFromEditText = false;

				Handler mainHandler = new Handler(Looper.getMainLooper());
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						editText.setText(answer);
						answerReadFromEditText = true;
					}
				});
			}
		}
	}

	@Override
	protected void writeComponentTypeToParcel(Parcel dest) {
		dest.writeInt(ComponentBaseType.TEXTBOX_BASE_COMPONENT.getType());
	}

	/**
	 * Reads the three flags in the order doBackupComponentProperties wrote them.
	 */
	public TTTextBox(Parcel parcel) {
		super(parcel);
		notifyValueChanges = parcel.readInt() == 1;
		answerSetByCode = parcel.readInt() == 1;
		mustShowReloadValue = parcel.readInt() == 1;
	}
}
