/*
 * onCreateBusiness reads the current section, reuses or creates ItemsFragmentMD and hands it the
 * field extras from the launch intent. The screen's state (section, the search manager it
 * inherits, the historicals flag) decides which menu items onPrepareOptionsMenu shows, so each
 * setter that changes it also calls invalidateOptionsMenu. The search opens on its own only once
 * both the section and the search manager exist, whichever of the two is set last.
 */
package com.cyvavik.umovandroid.view.materialdesign;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.action.ActionActivityItemsMDBack;
import com.cyvavik.umovandroid.action.ActionFinalizeSection;
import com.cyvavik.umovandroid.action.ActionShowFilterItemsOptions;
import com.cyvavik.umovandroid.action.ActionShowSearchItemsSettings;
import com.cyvavik.umovandroid.component.ItemsAndTasksSearchManagerMD;
import com.cyvavik.umovandroid.fragment.materialdesign.ItemsFragmentMD;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

/**
 * The items screen of the material design interface. It hosts ItemsFragmentMD, which shows the
 * groups, subgroups and items of the current section, and gives it the section fields to show on
 * the items (intent extras keyed view.ActivitySectionsNew.*). The menu searches, filters, sets up
 * the search and finalizes the section.
 */
public class ActivityItemsMD extends TTActionBarActivity {

	/**
	 * Callers put these exact strings on the intent; a changed key is not an error but reads back
	 * as null for the fields and false for the flags.
	 */
	public static final String EXTRA_READ_ONLY_SECTION_FIELD = "com.cyvavik.umovandroid.view.ActivitySectionsNew.readOnlySectionFieldToShowOnListItems";
	public static final String EXTRA_EDITABLE_NUMERIC_TEXT_FIELD = "com.cyvavik.umovandroid.view.ActivitySectionsNew.editableNumericTextFieldToShowOnListItems";
	public static final String EXTRA_EDITABLE_LOGIC_FIELD = "com.cyvavik.umovandroid.view.ActivitySectionsNew.editableLogicFieldToShowOnListItems";
	public static final String EXTRA_MUST_EXECUTE_EXPRESSIONS = "com.cyvavik.umovandroid.view.ActivitySectionsNew.mustExecuteExpressionsOnItemsList";
	public static final String EXTRA_ACTION_FROM_MASTER_GROUP_NAVIGATION = "actionFromMasterGroupNavigation";
	public static final String EXTRA_HAS_ADDITIONAL_ITEM_INFO = "com.cyvavik.umovandroid.hasAdditionalItemInfo";

	private ItemsFragmentMD itemsFragment;
	private Section section;
	private boolean thereAreHistoricals;

	@Override
	public void onCreateBusiness(Bundle savedInstanceState) {
		setContentView(R.layout.activity_items_md);
		// May be null, which leaves an empty title; configureWithSection can replace it later.
		section = TaskExecutionManager.getInstance().getCurrentSection();
		setBackAction(section != null ? section.getDescription() : "", new ActionActivityItemsMDBack(this));

		// When Android rebuilds the screen, the fragment manager already holds the fragment, so it
		// is reused instead of adding a second copy.
		itemsFragment = (ItemsFragmentMD) getSupportFragmentManager().findFragmentById(R.id.itemsFragmentContainer);
		boolean addFragment = itemsFragment == null;
		if (addFragment) {
			itemsFragment = new ItemsFragmentMD();
		}
		// The setters run on both paths, so a reused fragment gets the extras again as well.
		itemsFragment.setReadOnlySectionFieldToShowOnListItems((Field) getIntent().getSerializableExtra(EXTRA_READ_ONLY_SECTION_FIELD));
		itemsFragment.setEditableNumericTextFieldToShowOnListItems((Field) getIntent().getSerializableExtra(EXTRA_EDITABLE_NUMERIC_TEXT_FIELD));
		itemsFragment.setEditableLogicFieldToShowOnListItems((Field) getIntent().getSerializableExtra(EXTRA_EDITABLE_LOGIC_FIELD));
		itemsFragment.setMustExecuteExpressionOnItemsList(getIntent().getBooleanExtra(EXTRA_MUST_EXECUTE_EXPRESSIONS, false));
		// Only a newly created fragment is added; adding the reused one again would fail.
		if (addFragment) {
			getSupportFragmentManager().beginTransaction().add(R.id.itemsFragmentContainer, itemsFragment).commit();
		}
	}

	public ItemsFragmentMD getItemsFragment() {
		return itemsFragment;
	}

	public boolean getActionFromMasterGroupNavigation() {
		return getIntent().getBooleanExtra(EXTRA_ACTION_FROM_MASTER_GROUP_NAVIGATION, false);
	}

	/**
	 * Sets the screen up for the section its fragment shows; null when the fragment shows a message
	 * instead of the items, which leaves the menu without its options.
	 */
	public void configureWithSection(Section section) {
		this.section = section;
		invalidateOptionsMenu();
		if (section != null) {
			showSearchBarWhenExecuteItemOnlyBySearchAndExecuteItemBySearchOrSelectWithFocus();
		}
	}

	/**
	 * The search of the items is made for the fragment that shows them.
	 */
	public void setSectionFragmentForItemsAndTasksSearchManagerMD(ItemsFragmentMD sectionFragment) {
		// Only the first call builds the manager; later calls, even with another fragment, change
		// nothing.
		if (itemsAndTasksSearchManagerMD == null) {
			itemsAndTasksSearchManagerMD = new ItemsAndTasksSearchManagerMD(this, findViewById(R.id.searchLayoutMaterialDesign), ItemsAndTasksSearchManagerMD.SEARCH_ITEMS, sectionFragment);
			itemsAndTasksSearchManagerMD.doConfiguration();
			showSearchBarWhenExecuteItemOnlyBySearchAndExecuteItemBySearchOrSelectWithFocus();
		}
	}

	public void setThereAreHistoricals(boolean thereAreHistoricals) {
		this.thereAreHistoricals = thereAreHistoricals;
		invalidateOptionsMenu();
	}

	/**
	 * In the sections whose items are executed by search, the search is open from the start.
	 */
	public void showSearchBarWhenExecuteItemOnlyBySearchAndExecuteItemBySearchOrSelectWithFocus() {
		// Needs both the section and the manager, so it is called from configureWithSection and
		// from setSectionFragmentForItemsAndTasksSearchManagerMD, and whichever runs second opens
		// the search.
		if (section != null && itemsAndTasksSearchManagerMD != null
				&& (section.isExecuteItemOnlyBySearch() || section.isExecuteItemBySearchOrSelectWithFocus())) {
			openMaterialDesignSearchLayout();
		}
	}

	public void closeAndClearMaterialDesignSearchLayout() {
		if (itemsAndTasksSearchManagerMD != null) {
			// The value is emptied before closing so that the search does not reopen with the old
			// text.
			itemsAndTasksSearchManagerMD.setValue("");
			closeMaterialDesignSearchLayout();
		}
	}

	public void updateStatusMasterGroup() {
		itemsFragment.loadMasterGroups(false);
	}

	public void updateStatusItemsGroups() {
		itemsFragment.loadSubgroups(false);
	}

	/**
	 * The clear button of the filter message (layout items_fragment_material_design).
	 */
	public void clearItemFilter(View view) {
		itemsFragment.clearItemFilter();
	}

	public void refreshItemsListFromSelectedSection() {
		itemsFragment.refreshItemsList();
	}

	@Override
	public Runnable getComponentRunnableToExecuteAfterAllowAndroidPermission(int requestCode) {
		// The request code is not checked: any granted permission reruns the additional search,
		// and nothing happens before the search manager exists.
		return new Runnable() {
			@Override
			public void run() {
				if (itemsAndTasksSearchManagerMD != null) {
					itemsAndTasksSearchManagerMD.executeAdditionalSearch();
				}
			}
		};
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_activity_items_md, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// With no section (the fragment shows a message), all four items are hidden; search also
		// stays hidden until its manager exists.
		boolean withSection = section != null;
		prepareItem(menu.findItem(R.id.menu_activity_items_new_search), "screen.items.search.hint", "icon_search", withSection && itemsAndTasksSearchManagerMD != null);
		prepareItem(menu.findItem(R.id.menu_activity_sections_with_groups_itemgroups_and_items_filter_by_tags), "general.filter", null, withSection);
		prepareItem(menu.findItem(R.id.searchItemsSettings), "items.search.settings", null, withSection);
		prepareItem(menu.findItem(R.id.menu_activity_items_new_finalize_activity), "section.finalize", "icon_check", withSection);
		return true;
	}

	private void prepareItem(MenuItem menuItem, String titleKey, String icon, boolean visible) {
		// Titles are translated and tinted on every prepare; a null icon keeps the one from the
		// menu resource.
		menuItem.setTitle(customThemeService.getTextWithThemePrimaryColor(LanguageService.getValue(this, titleKey)));
		if (icon != null) {
			menuItem.setIcon(customThemeService.getDrawableIdByButtonsIconsGroup(icon));
		}
		menuItem.setVisible(visible);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The result of super is ignored; every item counts as handled.
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
			case R.id.menu_activity_items_new_search:
				if (materialDesignSearchLayoutOpenned) {
					closeMaterialDesignSearchLayout();
				} else {
					openMaterialDesignSearchLayout();
				}
				break;
			case R.id.menu_activity_sections_with_groups_itemgroups_and_items_filter_by_tags:
				new ActionShowFilterItemsOptions(this, thereAreHistoricals, itemsFragment,
						getIntent().getBooleanExtra(EXTRA_HAS_ADDITIONAL_ITEM_INFO, false)).execute();
				break;
			case R.id.searchItemsSettings:
				new ActionShowSearchItemsSettings(this).execute();
				break;
			case R.id.menu_activity_items_new_finalize_activity:
				new ActionFinalizeSection(this).execute();
				break;
		}
		return true;
	}

	/**
	 * Back closes the search first; then it leaves the items as the toolbar's back does.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of a held key closes the search, so repeats of that press don't go
		// on to leave the screen; with the search closed, back goes to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && materialDesignSearchLayoutOpenned) {
			closeMaterialDesignSearchLayout();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
