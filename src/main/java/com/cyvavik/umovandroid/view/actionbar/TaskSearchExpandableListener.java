/*
 * Runs task searches from the action bar by passing the raw text to an action that looks up tasks
 * by task description or by location alternative id. The rest of the class supplies the task bar's
 * settings to the base listener: barcode resource index 1, the task barcode mode, hint, input type
 * and the TASKS keyboard view.
 */
package com.cyvavik.umovandroid.view.actionbar;

import android.text.TextUtils;

import androidx.appcompat.widget.PopupMenu;

import com.cyvavik.umovandroid.action.ActionActivityTasksSearchByTaskDescriptionOrLocationAlternativeId;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.MobileParametersService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.type.KeyboardViewToConfigure;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

public class TaskSearchExpandableListener extends ActionBarSearchExpandListener {

	public TaskSearchExpandableListener(TTActionBarActivity actionBarActivity) {
		super(actionBarActivity);
	}

	@Override
	public void doSearch(String stringToSearch, PopupMenu popupMenu) {
		// Unlike the item search, empty text is not filtered out. Empty or whitespace-only text
		// still runs the action, just without a progress dialog.
		boolean showProgressDialog = !TextUtils.isEmpty(stringToSearch.trim());
		new ActionActivityTasksSearchByTaskDescriptionOrLocationAlternativeId(getActionBarActivity(), showProgressDialog, stringToSearch).execute();
	}

	@Override
	protected int getBarcodeScannerSearchDrawable(SystemParametersService systemParametersService) {
		return systemParametersService.getResourceIDDefaultBarcodeScanner(1);
	}

	@Override
	protected int getBarcodeScannerSearchMode(SystemParameters systemParameters) {
		return systemParameters.getBarcodeScannerModeTaskSearch();
	}

	@Override
	protected String getInputHint() {
		return LanguageService.getValue(getActionBarActivity(), "task.searchTasks");
	}

	@Override
	protected int getInputType(MobileParametersService mobileParametersService) {
		return mobileParametersService.getTasksSearchInputType();
	}

	@Override
	protected KeyboardViewToConfigure getKeyboardViewToConfigure() {
		return KeyboardViewToConfigure.TASKS;
	}

}
