package com.cyvavik.umovandroid.component;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.action.ActionActivityTasksSearchByTaskDescriptionOrLocationAlternativeId;
import com.cyvavik.umovandroid.action.ActionSearchItemsMD;
import com.cyvavik.umovandroid.component.input.BarcodeScanner;
import com.cyvavik.umovandroid.component.input.NFCInputMethod;
import com.cyvavik.umovandroid.component.input.ScanditScanner;
import com.cyvavik.umovandroid.component.input.solvilio.SolvilioScanner;
import com.cyvavik.umovandroid.fragment.materialdesign.ItemsFragmentMD;
import com.cyvavik.umovandroid.fragment.materialdesign.TaskFragmentMD;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.model.ItemQuery;
import com.cyvavik.umovandroid.model.MobileParameters;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.ItemService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.MarshmallowOrHigherVersionDangerousPermissionsService;
import com.cyvavik.umovandroid.service.MobileParametersService;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

/**
 * The search bar of the Material Design screens, searching tasks (0) or items (1): typed text, or
 * a code read by the additional search (barcode, QR code, Data Matrix, NFC) the mobile parameters
 * choose. The read code comes back through the activity's onActivityResult, which sets it here
 * and searches.
 */
public class ItemsAndTasksSearchManagerMD {

	/**
	 * Any value other than SEARCH_ITEMS searches tasks.
	 */
	public static final int SEARCH_TASKS = 0;
	public static final int SEARCH_ITEMS = 1;

	/**
	 * Values of the mobile parameters' additional search type; 1, 2, 3 and 5 all go to a code
	 * reader.
	 */
	private static final int ADDITIONAL_SEARCH_NONE = 0;
	private static final int ADDITIONAL_SEARCH_NFC = 4;

	private final TTActionBarActivity activity;
	private final View searchLayout;
	private final int whereTheSearchComesFrom;
	private final ItemsFragmentMD sectionFragment;

	/**
	 * The tasks page the search results are shown on.
	 */
	private TaskFragmentMD taskFragment;

	private EditText valueView;

	/**
	 * @param searchLayout the search bar's layout, with the search_layout_* views
	 * @param whereTheSearchComesFrom SEARCH_TASKS or SEARCH_ITEMS
	 * @param sectionFragment the items page searched, for SEARCH_ITEMS
	 */
	public ItemsAndTasksSearchManagerMD(TTActionBarActivity activity, View searchLayout, int whereTheSearchComesFrom, ItemsFragmentMD sectionFragment) {
		this.activity = activity;
		this.searchLayout = searchLayout;
		this.whereTheSearchComesFrom = whereTheSearchComesFrom;
		this.sectionFragment = sectionFragment;
	}

	/**
	 * Binds the search bar's views: the keyboard's search key searches, the clear button empties
	 * the value and the reader button starts the additional search, when there is one.
	 */
	public void doConfiguration() {
		valueView = searchLayout.findViewById(R.id.search_layout_value);
		valueView.setHint(LanguageService.getValue(activity, whereTheSearchComesFrom == SEARCH_ITEMS ? "screen.items.search.hint" : "task.searchTasks"));
		valueView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		valueView.setSingleLine(true);
		valueView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
				// A hardware Enter comes as a key-down and a key-up: only one of them searches.
				if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
					doSearch();
				}
				// Always consumed, including the key-up that was ignored.
				return true;
			}
		});

		searchLayout.findViewById(R.id.search_layout_clear).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only empties the value; no search is run.
				setValue("");
			}
		});

		ImageView readerButton = searchLayout.findViewById(R.id.search_layout_barcode);
		// Read once here: the button follows a change of the mobile parameters only on the next
		// doConfiguration, while executeAdditionalSearch reads the type afresh.
		int additionalSearchType = getAdditionalSearchType();
		if (additionalSearchType == ADDITIONAL_SEARCH_NONE) {
			readerButton.setVisibility(View.GONE);
		} else {
			readerButton.setVisibility(View.VISIBLE);
			readerButton.setImageResource(additionalSearchType == ADDITIONAL_SEARCH_NFC ? R.drawable.icon_nfc_gray : R.drawable.icon_barcode_gray);
			readerButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					executeAdditionalSearch();
				}
			});
		}
	}

	public void setTaskFragment(TaskFragmentMD taskFragment) {
		this.taskFragment = taskFragment;
	}

	public TaskFragmentMD getTaskFragment() {
		return taskFragment;
	}

	/**
	 * Does nothing before doConfiguration binds the view.
	 */
	public void setValue(String value) {
		if (valueView != null) {
			valueView.setText(value);
		}
	}

	private String getValue() {
		// Never null, so doSearch may trim it.
		return valueView == null ? "" : valueView.getText().toString();
	}

	/**
	 * Tasks are searched by description or location id (an empty value lists them all); items by
	 * the item query of the value, never with an empty value.
	 */
	public void doSearch() {
		String value = getValue();

		if (whereTheSearchComesFrom == SEARCH_ITEMS) {
			if (TextUtils.isEmpty(value)) {
				return;
			}
			ItemQuery itemQuery = new ItemService(activity).createItemQueryForSearch(value);
			TaskExecutionManager.getInstance().setValueToFindOnItemsSearch(itemQuery.getSearchKeywords());
			new ActionSearchItemsMD(activity, sectionFragment, itemQuery, valueView).execute();
		} else {
			// A blank or whitespace-only value searches without a progress dialog; the value is
			// passed untrimmed.
			boolean showProgressDialog = !TextUtils.isEmpty(value.trim());
			new ActionActivityTasksSearchByTaskDescriptionOrLocationAlternativeId(activity, showProgressDialog, value).execute();
		}
	}

	public void open() {
		searchLayout.setVisibility(View.VISIBLE);
		// The keyboard is asked for only when the field took focus.
		if (valueView != null && valueView.requestFocus()) {
			getInputMethodManager().showSoftInput(valueView, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	public void close() {
		if (valueView != null) {
			getInputMethodManager().hideSoftInputFromWindow(valueView.getWindowToken(), 0);
		}
		searchLayout.setVisibility(View.GONE);
	}

	private InputMethodManager getInputMethodManager() {
		return (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/**
	 * 1 barcode, 2 QR code, 3 Data Matrix, 4 NFC, 5 any code; 0 none.
	 */
	private int getAdditionalSearchType() {
		MobileParameters mobileParameters = new MobileParametersService(activity).getMobileParameters();
		return whereTheSearchComesFrom == SEARCH_ITEMS ? mobileParameters.getAdditionalSearchTypeByItems() : mobileParameters.getAdditionalSearchType();
	}

	/**
	 * Reads a code to search for. The camera readers wait for the camera permission: once the
	 * user grants it the activity runs this again.
	 */
	public void executeAdditionalSearch() {
		int additionalSearchType = getAdditionalSearchType();

		if (additionalSearchType == ADDITIONAL_SEARCH_NONE) {
			return;
		}
		if (additionalSearchType == ADDITIONAL_SEARCH_NFC) {
			// NFC needs no camera, so it reads before the camera permission check.
			new NFCInputMethod(activity, null).read();
			return;
		}
		if (!new MarshmallowOrHigherVersionDangerousPermissionsService(activity).verifyCameraPermissions(0)) {
			return;
		}

		// Scandit wins when both toggles are on; only the default reader gets the code type, the
		// others read any type.
		FeatureToggle featureToggle = new FeatureToggleService(activity).getFeatureToggle();
		if (featureToggle.isEnableScanditAsBarcodeReader()) {
			new ScanditScanner().readAnyType(activity, null);
		} else if (featureToggle.isEnableSolvilioAsBarcodeReader()) {
			new SolvilioScanner(activity).read(null, 0);
		} else {
			new BarcodeScanner(activity).read(additionalSearchType);
		}
	}
}
