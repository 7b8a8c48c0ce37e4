package com.cyvavik.umovandroid.view.actionbar;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.component.input.AnyTypeInputMethod;
import com.cyvavik.umovandroid.component.input.BarCodeInputMethod;
import com.cyvavik.umovandroid.component.input.NFCInputMethod;
import com.cyvavik.umovandroid.component.input.QRCodeInputMethod;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.MobileParametersService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.type.KeyboardViewToConfigure;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

/**
 * The search of the action bar: when its menu item expands, the search input (layout
 * search_bar_layout, the item's action view) is set up with the hint, input type and buttons of the
 * kind of search, and handed to the screen's SearchBar. The search runs on the keyboard's search
 * key; a barcode button reads the value with the scanner of the search's mode, and an advanced
 * options button opens the options the subclass offers.
 */
public abstract class ActionBarSearchExpandListener implements MenuItem.OnActionExpandListener {

	/**
	 * Kept from construction; the services below are created lazily from it on first use.
	 */
	private final TTActionBarActivity actionBarActivity;
	private FeatureToggleService featureToggleService;
	private MobileParametersService mobileParametersService;
	private MenuItem expandedMenuItem;
	private PopupMenu advancedOptions;

	public ActionBarSearchExpandListener(TTActionBarActivity actionBarActivity) {
		this.actionBarActivity = actionBarActivity;
	}

	public abstract void doSearch(String stringToSearch, PopupMenu popupMenu);

	protected abstract int getBarcodeScannerSearchDrawable(SystemParametersService systemParametersService);

	/**
	 * @return 0 for no scanner button; 1 barcode, 2 QR code, 4 NFC, any other value any code
	 */
	protected abstract int getBarcodeScannerSearchMode(SystemParameters systemParameters);

	protected abstract String getInputHint();

	protected abstract int getInputType(MobileParametersService mobileParametersService);

	protected abstract KeyboardViewToConfigure getKeyboardViewToConfigure();

	/**
	 * The options of the search shown by the advanced options button; null when there are none.
	 */
	protected PopupMenu getAdvancedOptions(TTActionBarActivity actionBarActivity, ImageView imageViewAdvancedOptions) {
		return null;
	}

	/**
	 * The advanced options built when the search expanded; null when there are none.
	 */
	public PopupMenu getAdvancedOptions() {
		return advancedOptions;
	}

	public TTActionBarActivity getActionBarActivity() {
		return actionBarActivity;
	}

	public FeatureToggleService getFeatureToggleService() {
		if (featureToggleService == null) {
			featureToggleService = new FeatureToggleService(actionBarActivity);
		}
		return featureToggleService;
	}

	public MobileParametersService getMobileParametersService() {
		if (mobileParametersService == null) {
			mobileParametersService = new MobileParametersService(actionBarActivity);
		}
		return mobileParametersService;
	}

	/**
	 * Collapses the search when it is open.
	 *
	 * @return true when it was open
	 */
	public boolean collapseSearchBar() {
		// Cleared on collapse, so this is false both after a collapse and before the first
		// expansion.
		if (expandedMenuItem != null && expandedMenuItem.isActionViewExpanded()) {
			expandedMenuItem.collapseActionView();
			return true;
		}
		return false;
	}

	@Override
	public boolean onMenuItemActionExpand(MenuItem item) {
		// Kept so collapseSearchBar can close this item later.
		expandedMenuItem = item;
		View searchView = item.getActionView();
		// The layout is inflated only on the first expansion. Later expansions reuse it, so
		// everything below is set again each time and replaces the previous listeners.
		if (searchView == null) {
			searchView = LayoutInflater.from(actionBarActivity).inflate(R.layout.search_bar_layout, null);
			item.setActionView(searchView);
		}

		final EditText inputField = (EditText) searchView.findViewById(R.id.search_layout_value);
		inputField.setHint(getInputHint());
		inputField.setInputType(getInputType(getMobileParametersService()));
		// Makes the keyboard show a search key, whose action the listener below handles.
		inputField.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		inputField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// A hardware Enter arrives as a KeyEvent rather than the search action. Only its
				// key-down counts, so one press searches once.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
					// The field is read at key time, so the search gets the popup built by the
					// latest expansion.
					doSearch(inputField.getText().toString(), advancedOptions);
					return true;
				}
				return false;
			}
		});

		configureBarcodeButton((ImageView) searchView.findViewById(R.id.search_layout_barcode));

		ImageView advancedOptionsButton = (ImageView) searchView.findViewById(R.id.search_layout_advanced_search);
		// Rebuilt on every expansion; null hides the button.
		advancedOptions = getAdvancedOptions(actionBarActivity, advancedOptionsButton);
		if (advancedOptions == null) {
			advancedOptionsButton.setVisibility(View.GONE);
		} else {
			advancedOptionsButton.setVisibility(View.VISIBLE);
			advancedOptionsButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// This is the field, not a local. It is non-null here, because a null from a
					// later expansion hides this button.
					advancedOptions.show();
				}
			});
		}

		SearchBar searchBar = actionBarActivity.getSearchBar();
		// The SearchBar works on this field until the collapse sets it back to null.
		searchBar.setInputField(inputField);
		actionBarActivity.setMenuItemExpanded(true);
		searchBar.requestFocus();

		// A value read while the search was closed (a barcode returned to the screen) is searched
		// as soon as the search opens.
		if (searchBar.mustExecuteSearchOnMenuItemActionExpand()) {
			String value = searchBar.getValueToSearchFromOnResult();
			// Cleared before searching, so the next expansion does not search the same value
			// again.
			searchBar.setValueToSearchFromOnResult(null);
			searchBar.doSearch(value);
		}
		// Returning true lets the item expand.
		return true;
	}

	private void configureBarcodeButton(ImageView barcodeButton) {
		// Parameters are read on every expansion, so a changed setting applies the next time the
		// search opens.
		SystemParametersService systemParametersService = new SystemParametersService(actionBarActivity);
		final int mode = getBarcodeScannerSearchMode(systemParametersService.getSystemParameters());
		// With mode 0 the button is hidden and gets no click listener.
		if (mode == 0) {
			barcodeButton.setVisibility(View.GONE);
			return;
		}
		barcodeButton.setVisibility(View.VISIBLE);
		int drawable = getBarcodeScannerSearchDrawable(systemParametersService);
		// A drawable of 0 keeps the image the layout gives the button.
		if (drawable != 0) {
			barcodeButton.setImageResource(drawable);
		}
		// The mode is captured when the search expands; a later change of parameters reaches the
		// click only after the next expansion.
		barcodeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The value read comes back through the screen's onActivityResult, which searches it.
				switch (mode) {
					case 1:
						new BarCodeInputMethod(actionBarActivity, null).read();
						break;
					case 2:
						new QRCodeInputMethod(actionBarActivity, null).read();
						break;
					case 4:
						new NFCInputMethod(actionBarActivity, null).read();
						break;
					default:
						new AnyTypeInputMethod(actionBarActivity, null).read();
						break;
				}
			}
		});
	}

	@Override
	public boolean onMenuItemActionCollapse(MenuItem item) {
		// Detaches the field so the SearchBar no longer works on the view of a closed search.
		actionBarActivity.getSearchBar().setInputField(null);
		actionBarActivity.setMenuItemExpanded(false);
		expandedMenuItem = null;
		// Returning true lets the item collapse.
		return true;
	}
}
