/*
 * Holds the state of one action bar search field: its host activity, its EditText, the listener
 * that runs searches and the id of its menu item. doSearch writes the text into the field, reads
 * it back, and hands it to the listener together with the listener's advanced-options popup. A
 * value can be parked via setValueToSearchFromOnResult, and
 * mustExecuteSearchOnMenuItemActionExpand then reports that one is pending.
 * showPopupMenuKeyboardType offers alphanumeric or numeric layouts and applies the choice through
 * ActionKeyboardLayout. doSearch and the keyboard menu clicks both call the listener, so
 * setActionBarSearchExpandListener must come first.
 */
package com.cyvavik.umovandroid.view.actionbar;

import android.app.Activity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.PopupMenu;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.action.ActionKeyboardLayout;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.type.KeyboardLayoutType;

public class SearchBar {

	private Activity activity;
	private EditText inputField;
	private String valueToSearchFromOnResult;
	private int actionBarSearchMenuItemId;
	private ActionBarSearchExpandListener actionBarSearchExpandListener;

	/**
	 * The activity is required because it anchors context-menu registration and the popups.
	 */
	public SearchBar(Activity activity) {
		if (activity == null) {
			throw new IllegalArgumentException("actionBarActivity cannot be null");
		}
		this.activity = activity;
	}

	/**
	 * Matches the tag's text case-insensitively; a null view or null tag gives false.
	 */
	private boolean canChangeKeyboardLayout(View view) {
		return (view != null && view.getTag() != null && view.getTag().toString().equalsIgnoreCase("canChangeKeyboardLayout"));

	}

	private void createOnMenuItemClick(PopupMenu popupMenu) {
		popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem itemView) {
				// With no input field the click is reported as not handled.
				if (getInputField() == null) {
					return false;
				}
				// Ids 0 and 1 match the entries added in showPopupMenuKeyboardType. Any other id
				// does nothing but is still reported as handled.
				switch (itemView.getItemId()) {

				case 0:
					new ActionKeyboardLayout(getActivity(), getActionBarSearchExpandListener().getKeyboardViewToConfigure(), KeyboardLayoutType.ALPHANUMERIC, getInputField()).executeSafety();
					break;
				case 1:
					new ActionKeyboardLayout(getActivity(), getActionBarSearchExpandListener().getKeyboardViewToConfigure(), KeyboardLayoutType.NUMERIC, getInputField()).executeSafety();
					break;
				default:
					break;
				}
				return true;
			}
		});
	}

	public void doSearch(String textToSearch) {
		// The text makes a round trip through the field. If no field is set, setText is skipped
		// and getTextToSearch returns "", so the listener receives "" whatever was passed in.
		setTextToSearch(textToSearch);
		getActionBarSearchExpandListener().doSearch(getTextToSearch(), getActionBarSearchExpandListener().getAdvancedOptions());
	}

	public ActionBarSearchExpandListener getActionBarSearchExpandListener() {
		return actionBarSearchExpandListener;
	}

	public int getActionBarSearchMenuItemId() {
		return actionBarSearchMenuItemId;
	}

	public Activity getActivity() {
		return activity;
	}

	public EditText getInputField() {
		return inputField;
	}

	public String getTextToSearch() {
		// A missing field reads as "" rather than null.
		return (getInputField() == null ? "" : getInputField().getText().toString());
	}

	public String getValueToSearchFromOnResult() {
		return valueToSearchFromOnResult;
	}

	/**
	 * True only when a non-empty value was stored from a result; null or "" gives false.
	 */
	public boolean mustExecuteSearchOnMenuItemActionExpand() {
		return (!TextUtils.isEmpty(valueToSearchFromOnResult));
	}

	public void requestFocus() {
		// The view is made focusable first, because requestFocus has no effect on a view that
		// cannot take focus.
		if (getInputField() != null) {
			getInputField().setFocusable(true);
			getInputField().setFocusableInTouchMode(true);
			getInputField().requestFocus();
		}
	}

	public void setActionBarSearchExpandListener(ActionBarSearchExpandListener actionBarSearchExpandListener, int actionBarSearchMenuItemId) {
		this.actionBarSearchExpandListener = actionBarSearchExpandListener;
		this.actionBarSearchMenuItemId = actionBarSearchMenuItemId;
	}

	public void setInputField(EditText searchEditText) {
		this.inputField = searchEditText;
		if (this.inputField != null) {
			// Registers the field with the activity so it gets a context menu.
			getActivity().registerForContextMenu(this.inputField);
		}
	}

	public void setTextToSearch(String textToSearch) {
		if (getInputField() != null) {
			getInputField().setText(textToSearch);
		}
	}

	public void setValueToSearchFromOnResult(String valueToSearchFromOnResult) {
		this.valueToSearchFromOnResult = valueToSearchFromOnResult;
	}

	public void showPopupMenuKeyboardType(Activity activity) {
		// The popup is anchored to the input field.
		PopupMenu popupMenu = new PopupMenu(activity, getInputField());
		popupMenu.inflate(R.menu.menu_keyboard_type);
		// When the field's tag allows it, the inflated entries are replaced by two entries with
		// ids 0 and 1, which the click handler recognises. Otherwise the inflated entries stay as
		// they are.
		if (canChangeKeyboardLayout(getInputField())) {
			popupMenu.getMenu().clear();
			popupMenu.getMenu().add(0, 0, 0, LanguageService.getValue(getActivity(), "keyboard.layout.alpha"));
			popupMenu.getMenu().add(0, 1, 1, LanguageService.getValue(getActivity(), "keyboard.layout.numeric"));
		}
		createOnMenuItemClick(popupMenu);
		popupMenu.show();
	}
}
