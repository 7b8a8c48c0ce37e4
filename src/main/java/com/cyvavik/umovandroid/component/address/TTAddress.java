/*
 * Form component that lets the user fill in an address by opening ActivityAddressSectionField with
 * one of three MODE values, and that shows either an empty-state container or the chosen address
 * text. The answer is kept as a Gson JSON string of a UMovAddress, while answerExternalValue holds
 * its toString text for display. createView binds the views and sets viewCreated, which setAddress
 * and updateEditTextWithAnswerExternalValue check before touching any view. Values can also arrive
 * from expressions, either as a Brazilian zip code resolved through ViaCepApiAsyncTask.getAddress
 * or as address JSON.
 */
package com.cyvavik.umovandroid.component.address;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.component.ComponentBaseType;
import com.cyvavik.umovandroid.component.TTComponent;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldManipulationException;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.MaterialDesignShowMessageService;
import com.cyvavik.umovandroid.service.PhoneParametersService;
import com.cyvavik.umovandroid.util.AppRuntime;
import com.cyvavik.umovandroid.util.UMovUtils;
import com.cyvavik.umovandroid.util.ValidateUtils;

import com.google.gson.Gson;

import java.util.List;

public class TTAddress extends TTComponent {

	/**
	 * At most one of the two containers is visible: showViews, clearAnswer and setAddress switch
	 * them between VISIBLE and GONE depending on whether there is an answer.
	 */
	private LinearLayout viewWithoutAnswerContainer;
	private LinearLayout viewWithAnswerContainer;

	private UMovUtils uMovUtils;
	/**
	 * Raw answer: setAddress stores the gson.toJson of a UMovAddress here, and clearAnswer stores
	 * an empty string.
	 */
	private String answer = "";
	private String answerExternalValue = ""; // Value to show on view
	/**
	 * Set only in createView once the views are bound; until then setAddress and
	 * updateEditTextWithAnswerExternalValue skip view updates, since the view fields are still
	 * null.
	 */
	private boolean viewCreated;

	private TextView address;
	private ImageView clearAnswer;

	private Gson gson;

	private ImageButton loadAddressFromGeocoordinateView;
	private ImageButton loadAddressFromManualModeView;


	/**
	 * gson is used by setAddress to serialise the answer, and uMovUtils by the GPS check.
	 */
	public TTAddress(Field field, TaskExecutionManager taskExecutionManager) {
		super(field, R.layout.ttaddress, taskExecutionManager);
		gson = new Gson();
		uMovUtils = new UMovUtils(context);
	}

	public TTAddress(Parcel parcel) {
		super(parcel);
	}

	@Override
	protected void writeComponentTypeToParcel(Parcel dest) {
		dest.writeInt(ComponentBaseType.ADDRESS_BASE_COMPONENT.getType());
	}

	@Override
	protected void doBackupComponentProperties(Parcel dest) {

	}

	@Override
	public void copyPropertiesFromRestauredComponent(TTComponent tTComponent) {
		super.copyPropertiesFromRestauredComponent(tTComponent);
	}

	@Override
	public View createView(final Activity activity, boolean editModeEnabled) {
		View view = super.createView(activity, editModeEnabled);

		// Views and listeners are bound only when the superclass reports the component view was
		// created; otherwise the view is returned as it is.
		if (isComponentViewCreated()) {

			viewWithoutAnswerContainer = (LinearLayout) view
					.findViewById(R.id.primitiveButtonsAdressContainer);
			viewWithAnswerContainer = (LinearLayout) view.findViewById(R.id.viewWithAnswerContainer);
			loadAddressFromGeocoordinateView = (ImageButton) view.findViewById(R.id.ttAddressSearchGeocordinates);
			loadAddressFromManualModeView = (ImageButton) view.findViewById(R.id.ttAddressEditGeocordinates);
			address = (TextView) view.findViewById(R.id.ttAddressEditText);
			clearAnswer = (ImageView) view.findViewById(R.id.ttAddressNewClearButton);

			TextView ttCoordinateEditTextView = (TextView) view.findViewById(R.id.ttCoordinateEditTextView);
			ttCoordinateEditTextView.setText(context.getString(R.string.TTAddress_edit_adress));
			TextView ttCoordinateTextView = (TextView) view.findViewById(R.id.ttCoordinateTextView);
			ttCoordinateTextView.setText(context.getString(R.string.TTAddress_get_adress));

			viewCreated = true;

			// The geocoordinate screen opens only when checkGpsProviderEnable passes; otherwise
			// the user sees the disabled-providers message instead.
			loadAddressFromGeocoordinateView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (checkGpsProviderEnable(activity)) {
						showAddressScreenLoadingAddressFromGeocoordinate(activity);
					}
				}
			});

			loadAddressFromManualModeView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showAddressScreenFromManualMode(activity);
				}
			});

			address.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showAddressScreenFromEditMode(activity);
				}
			});

			clearAnswer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clearAnswer();
				}
			});

			// Applies visibility for the answer already held, e.g. a restored non-empty answer
			// shows the answer container with its display text.
			showViews();
		}

		return view;
	}

	/**
	 * Returns false and shows a message whose action comes from
	 * uMovUtils.goToLocationSourceSettings when ValidateUtils reports every GPS provider disabled;
	 * returns true otherwise.
	 */
	private boolean checkGpsProviderEnable(Activity activity) {
		PhoneParametersService phoneParametersService = new PhoneParametersService(activity);

		if (ValidateUtils.instance.isAllGpsProvidersDisabled(phoneParametersService)) {

			MaterialDesignShowMessageService.getInstance(activity).showSimpleMessage(null,
					LanguageService.getValue(activity, "gps.message.allProvidersIsDisabled"),
					uMovUtils.goToLocationSourceSettings(activity),
					false,
					null);

			return false;
		}
		return true;

	}

	/**
	 * Resets the text, answer and display value, switches back to the empty-state container, then
	 * notifies listeners so the cleared value is passed on.
	 */
	private void clearAnswer() {
		address.setText("");
		try {
			setAnswer("");
		} catch (FieldManipulationException e) {
			// Does Nothing
		}
		setAnswerExternalValue("");

		viewWithoutAnswerContainer.setVisibility(View.VISIBLE);
		viewWithAnswerContainer.setVisibility(View.GONE);

		notifyValueChangedByUser();
		notifyValueChanged(true);
	}

	private void showViews() {
		if (TextUtils.isEmpty(getAnswer())) {
			viewWithoutAnswerContainer.setVisibility(View.VISIBLE);
			viewWithAnswerContainer.setVisibility(View.GONE);
		} else {
			viewWithoutAnswerContainer.setVisibility(View.GONE);
			viewWithAnswerContainer.setVisibility(View.VISIBLE);
			updateEditTextWithAnswerExternalValue();
		}
	}

	@Override
	public void setAnswer(String answer, String answerExternalValue, List<SimpleModel> selectedOptions) {
		// selectedOptions is ignored by this component.
		setAnswer(answer);
		setAnswerExternalValue(answerExternalValue);
	}

	@Override
	public void setAnswer(String answer) {
		notifyValueChangedByUser();
		this.answer = answer;
	}

	@Override
	public String getAnswer() {
		return validateAnswer(answer);
	}

	/**
	 * Stores an address chosen by the user or from an expression: its toString text becomes the
	 * display value and its Gson JSON becomes the answer, with any serialisation exception ignored
	 * so the display still updates. Containers are switched only once the views exist.
	 */
	public void setAddress(UMovAddress uMovAddress) {

		if (viewCreated) {
			viewWithoutAnswerContainer.setVisibility(View.GONE);
			viewWithAnswerContainer.setVisibility(View.VISIBLE);
		}
		setAnswerExternalValue(uMovAddress.toString());
		try {
			setAnswer(gson.toJson(uMovAddress));
		} catch (Exception e) {
			// Does nothing
		}

		notifyValueChangedByUser();
		notifyValueChanged(true);
	}

	/**
	 * Reopens the address screen with the current answer JSON and MODE 0; all three launchers use
	 * the section field's order index as the request code.
	 */
	private void showAddressScreenFromEditMode(Activity activity) {
		Intent intent = new Intent(activity, ActivityAddressSectionField.class);
		intent.putExtra("UMOVADDRESS_ADDITIONAL_SETTINGS", getField().getAdditionalSettings());
		intent.putExtra("UMOVADDRESS_RECEIVED_BY_ADDRESS_FIELD", getAnswer());
		intent.putExtra("MODE", 0);
		activity.startActivityForResult(intent, getSectionField().getOrderIndex());
	}

	private void showAddressScreenFromManualMode(Activity activity) {
		Intent intent = new Intent(activity, ActivityAddressSectionField.class);
		intent.putExtra("UMOVADDRESS_ADDITIONAL_SETTINGS", getField().getAdditionalSettings());

		// MODE is 0 when AppRuntime reports stored address context fields and 2 otherwise.
		if (new AppRuntime(context).thereAreStoredAddressContextFields()) {
			intent.putExtra("MODE", 0);
		} else {
			intent.putExtra("MODE", 2);
		}

		activity.startActivityForResult(intent, getSectionField().getOrderIndex());
	}

	private void showAddressScreenLoadingAddressFromGeocoordinate(Activity activity) {
		Intent intent = new Intent(activity, ActivityAddressSectionField.class);
		intent.putExtra("UMOVADDRESS_ADDITIONAL_SETTINGS", getField().getAdditionalSettings());
		intent.putExtra("MODE", 1);
		activity.startActivityForResult(intent, getSectionField().getOrderIndex());
	}


	@Override
	public String getAnswerExternalValue() {
		return answerExternalValue;
	}

	public void setAnswerExternalValue(String answerExternalValue) {
		this.answerExternalValue = answerExternalValue;
		updateEditTextWithAnswerExternalValue();
	}

	/**
	 * On the main thread the text is set directly; from any other thread the update is posted to
	 * the main looper, because Android views may only be changed on the main thread. The posted
	 * runnable reads getAnswerExternalValue when it runs, so it shows the latest value rather than
	 * the one at posting time.
	 */
	protected synchronized void updateEditTextWithAnswerExternalValue() {

		if (viewCreated) {
			if (Looper.getMainLooper()
					.getThread() == Thread.currentThread()) {
				address.setText(getAnswerExternalValue());
			} else {
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {
					@Override
					public void run() {
						address.setText(getAnswerExternalValue());
					}
				});
			}
		}

	}

	@Override
	public void onEditingEnded() {

	}

	@Override
	public void refreshContent() {

	}

	@Override
	public boolean isMediaType() {
		return false;
	}

	@Override
	public boolean hasValidContent() {
		return true;
	}

	/**
	 * Empty expression values are ignored, and any exception during lookup or parsing is
	 * swallowed, leaving the answer unchanged.
	 */
	@Override
	public void setExpressionValueForEachFieldType(ExpressionValue expressionValue) {

		try {
			String value = expressionValue.toString();

			if (!TextUtils.isEmpty(value)) {

				UMovAddress uMovAddress = null;

				// For example, "01001-000" or "01001000" take the zip-code path, while "1001-000"
				// fails both patterns and is parsed as UMovAddress JSON. getAddress is called
				// directly, so its HTTP request runs on the current thread and it returns null on
				// failure.
				if (isBrazillianZipCodePattern(value)) {
					//get address from viacep
					uMovAddress = new ViaCepApiAsyncTask().getAddress(expressionValue.toString());
				} else {
					//is json address from custom expression
					uMovAddress = new Gson().fromJson(value, UMovAddress.class);
				}

				// A null result from either path leaves both the answer and the last expression
				// value untouched.
				if (uMovAddress != null) {
					setLastValueSettedByValueExpressions(expressionValue.toJsonString());
					setAddress(uMovAddress);
				}
			}

		} catch (Exception e) {

		}

	}

	/**
	 * Accepts exactly five digits, a hyphen and three digits, or exactly eight digits, since
	 * String.matches requires the whole string to match.
	 */
	private boolean isBrazillianZipCodePattern(String cep) {
		return cep.matches("\\d{5}-\\d{3}") || cep.matches("\\d{8}");
	}
}
