/*
 * Runs item searches from the action bar search bar and supplies that bar's item-specific settings
 * to the base listener. A search builds an ItemQuery through ItemService and stores its keywords
 * in the shared TaskExecutionManager singleton. A feature toggle then picks one of two paths:
 * collapse the bar and run the material-design search against the attached fragment, or run the
 * classic search tagged with the origin code. The advanced-options popup offers two exclusive
 * search modes, and the chosen item id is saved in the mobile parameters. sectionFragment stays
 * null until setSectionFragment is called, and null is what the material-design path then passes
 * on.
 */
package com.cyvavik.umovandroid.view.actionbar;

import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.appcompat.widget.PopupMenu;

import com.cyvavik.umovandroid.action.ActionSearchItems;
import com.cyvavik.umovandroid.action.ActionSearchItemsMD;
import com.cyvavik.umovandroid.fragment.materialdesign.ItemsFragmentMD;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ItemQuery;
import com.cyvavik.umovandroid.model.MobileParameters;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.ItemService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.MobileParametersService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.type.KeyboardViewToConfigure;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

public class ItemSearchExpandableListener extends ActionBarSearchExpandListener {
	/**
	 * Origin code passed unchanged to ActionSearchItems; the material-design path does not use it.
	 */
	private int whereTheSearchComesFrom;
	private ItemsFragmentMD sectionFragment;
	private ItemService itemService;

	public ItemSearchExpandableListener(TTActionBarActivity actionBarActivity, int whereTheSearchComesFrom) {
		super(actionBarActivity);
		this.whereTheSearchComesFrom = whereTheSearchComesFrom;
		this.itemService = new ItemService(actionBarActivity);
	}

	/**
	 * Checks the first item whose id matches and stops there; if no item matches, nothing changes.
	 * Because the popup's group is exclusive, checking one item unchecks the other.
	 */
	private void setSelectedMenuItem(Menu menu, int itemId) {

		for (int i = 0; i < menu.size(); i++) {
			if (menu.getItem(i).getItemId() == itemId) {
				menu.getItem(i).setChecked(true);
				break;
			}
		}
	}

	@Override
	public void doSearch(String stringToSearch, PopupMenu popupMenu) {
		// Null or empty text returns before any query is built or keywords are stored.
		// Whitespace-only text such as "  " still passes this check.
		if (TextUtils.isEmpty(stringToSearch)) {
			return;
		}
		ItemQuery itemQuery = itemService.createItemQueryForSearch(stringToSearch);

		// The keywords are stored in the singleton before either search action runs.
		TaskExecutionManager.getInstance().setValueToFindOnItemsSearch(itemQuery.getSearchKeywords());

		// Empty input was already rejected above, so this is false only for whitespace-only text:
		// "   " trims to "", and the search runs without a progress dialog.
		boolean showProgressDialog = !TextUtils.isEmpty(stringToSearch.trim());
		if (getFeatureToggleService().getFeatureToggle().isEnableMaterialDesignInterface()) {
			// On the material-design path the bar is collapsed before the search action runs.
			collapseSearchBar();
			ActionSearchItemsMD actionSearchItemsMD = new ActionSearchItemsMD(getActionBarActivity(), sectionFragment, itemQuery, null);
			actionSearchItemsMD.execute();
		} else {
			ActionSearchItems actionSearchItems = new ActionSearchItems(getActionBarActivity(), showProgressDialog, itemQuery, whereTheSearchComesFrom);
			actionSearchItems.executeSafety();
		}
	}

	@Override
	protected PopupMenu getAdvancedOptions(TTActionBarActivity actionBarActivity, ImageView imageViewAdvancedOptions) {
		PopupMenu popupMenu = new PopupMenu(actionBarActivity, imageViewAdvancedOptions);

		// The item ids 0 and 1 are the values saved as the search option, and their order matches
		// the ids.
		popupMenu.getMenu().add(0, 0, 0, LanguageService.getValue(actionBarActivity, "items.search.option.full"));
		popupMenu.getMenu().add(0, 1, 1, LanguageService.getValue(actionBarActivity, "items.search.option.idanddescription"));

		// Group 0 is made checkable with exclusive selection, so only one mode shows as checked.
		popupMenu.getMenu().setGroupCheckable(0, true, true);
		// Pre-selects the saved option; a saved value other than 0 or 1 leaves neither item
		// checked.
		setSelectedMenuItem(popupMenu.getMenu(), getMobileParametersService().getMobileParameters().getOptionSearchItems());

		popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// Read-modify-write: it fetches the current parameters, overwrites only the search
				// option with the clicked id, saves the object, then moves the check mark;
				// returning true marks the click as handled.
				MobileParameters mobileParameters = getMobileParametersService().getMobileParameters();
				mobileParameters.setOptionSearchItems(item.getItemId());

				getMobileParametersService().update(mobileParameters);

				setSelectedMenuItem(popupMenu.getMenu(), item.getItemId());

				return true;
			}

		});
		return popupMenu;
	}

	@Override
	protected int getBarcodeScannerSearchDrawable(SystemParametersService systemParametersService) {
		// Asks for barcode resource index 0, where the task search asks for index 1.
		return systemParametersService.getResourceIDDefaultBarcodeScanner(0);
	}

	@Override
	protected int getBarcodeScannerSearchMode(SystemParameters systemParameters) {
		return systemParameters.getBarcodeScannerModeItemSearch();
	}

	@Override
	protected String getInputHint() {
		return LanguageService.getValue(getActionBarActivity(), "screen.items.search.hint");
	}

	@Override
	protected int getInputType(MobileParametersService mobileParametersService) {
		return mobileParametersService.getItemsSearchInputType();
	}

	@Override
	protected KeyboardViewToConfigure getKeyboardViewToConfigure() {
		return KeyboardViewToConfigure.ITEMS;
	}

	public void setSectionFragment(ItemsFragmentMD sectionFragment) {
		this.sectionFragment = sectionFragment;
	}

}
