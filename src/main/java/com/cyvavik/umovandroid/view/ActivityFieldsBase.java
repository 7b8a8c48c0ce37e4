package com.cyvavik.umovandroid.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.action.ActionQuitFieldsScreen;
import com.cyvavik.umovandroid.action.ActionQuitFieldsScreen.Direction;
import com.cyvavik.umovandroid.component.TTComponent;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.FieldsPage;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.service.FieldHistoricalService;
import com.cyvavik.umovandroid.service.FieldService;
import com.cyvavik.umovandroid.view.lib.FieldsPagesManager;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The fields of the current item in the current section, a page at a time (FieldsPagesManager
 * keeps the page shown). Going forward checks the page (required fields answered, answers valid)
 * and saves its answers; past the last page ActionQuitFieldsScreen decides where to go. Going back
 * shows the page before, or leaves the screen from the first one. The values read by scanners
 * and NFC for a field come back with the field's order index as request code.
 */
public abstract class ActivityFieldsBase extends TTActionBarActivity {

	protected Section section;
	protected Item item;
	protected List<FieldsPage> pages = new ArrayList<FieldsPage>();
	protected int currentPage;
	protected List<TTComponent> components = new ArrayList<TTComponent>();
	private LinearLayout container;

	protected abstract int getLayoutId();

	/**
	 * Called after a page is shown, so the screen can update its buttons.
	 */
	protected void onPageShown(int page, int pageCount) {
	}

	@Override
	public void onCreateBusiness(Bundle savedInstanceState) {
		setContentView(getLayoutId());
		TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
		section = taskExecutionManager.getCurrentSection();
		item = taskExecutionManager.getCurrentItem();
		setBackAction(section.getDescription(), new ActionQuitFieldsScreen(this, Direction.DIRECTION_BACKWARD, false));

		container = (LinearLayout) findViewById(R.id.activity_fields_components);
		TextView header = (TextView) findViewById(R.id.activity_fields_header_description);
		header.setText(item != null ? item.getDescription() : section.getDescription());

		FieldService fieldService = new FieldService(this);
		List<Field> sectionFields = fieldService.filterFieldsOfSection(taskExecutionManager.getCurrentActivityFields(), section);
		pages = fieldService.separateFieldsIntoPages(sectionFields);

		int page = FieldsPagesManager.getInstance().getLastVisiblePage();
		showPage(page >= 0 && page < pages.size() ? page : 0);
	}

	protected void showPage(int page) {
		currentPage = page;
		FieldsPagesManager.getInstance().setLastVisiblePage(page);
		TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();

		List<Field> fields = pages.isEmpty() ? new ArrayList<Field>() : pages.get(page).getFields();
		components = new FieldService(this).createComponentsForFields(fields, FieldsPagesManager.getInstance());
		taskExecutionManager.setCurrentComponents(components);

		// The expressions run before the views are made, so the fields show the values and the
		// visibility they give.
		long[] fieldIds = new long[fields.size()];
		for (int i = 0; i < fields.size(); i++) {
			fieldIds[i] = fields.get(i).getId();
		}
		taskExecutionManager.getExpressionsController().setCurrentEditableFieldsIds(fieldIds, taskExecutionManager);
		taskExecutionManager.getExpressionsController().executePreFieldExpressions(taskExecutionManager);

		container.removeAllViews();
		for (TTComponent component : components) {
			View view = component.createView(this, false);
			if (view != null) {
				container.addView(view);
			}
		}
		onPageShown(page, Math.max(pages.size(), 1));
	}

	/**
	 * @return the first message that stops the page, or null when it may be left forward
	 */
	protected String validatePage() {
		for (TTComponent component : components) {
			Field field = component.getField();
			if (!field.isVisible() || !field.isEditable() || component.isHiddenByExpressions()) {
				continue;
			}
			if (!field.isAcceptNull() && TextUtils.isEmpty(component.getAnswer())) {
				return getString(R.string.mandatoryFieldMessage) + " " + field.getDescription();
			}
			if (!component.hasValidContent()) {
				return field.getDescription();
			}
		}
		return null;
	}

	protected void savePage() {
		FieldHistoricalService fieldHistoricalService = new FieldHistoricalService(this);
		for (TTComponent component : components) {
			if (component.getField().isEditable()) {
				fieldHistoricalService.saveFieldHistoricalToCurrentActivity(component, item, section, TaskExecutionManager.getInstance());
			}
		}
	}

	/**
	 * Checks and saves the page, then shows the next one or leaves the screen forward.
	 */
	public void goToNextPage() {
		String message = validatePage();
		if (message != null) {
			new android.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
			return;
		}
		savePage();
		FieldsPagesManager.getInstance().setManualPageFeedOccurred(true);
		if (currentPage < pages.size() - 1) {
			showPage(currentPage + 1);
		} else {
			new ActionQuitFieldsScreen(this, Direction.DIRECTION_FORWARD, true).execute();
		}
	}

	/**
	 * Shows the page before, or leaves the screen backwards from the first page.
	 */
	public void goToPreviousPage() {
		if (currentPage > 0) {
			FieldsPagesManager.getInstance().setManualPageFeedOccurred(true);
			showPage(currentPage - 1);
		} else {
			new ActionQuitFieldsScreen(this, Direction.DIRECTION_BACKWARD, false).execute();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			goToPreviousPage();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private TTComponent getComponentByOrderIndex(int orderIndex) {
		for (TTComponent component : components) {
			if (component.getField().getOrderIndex() == orderIndex) {
				return component;
			}
		}
		return null;
	}

	/**
	 * A value a scanner or the NFC reader read for a field becomes the field's answer; any other
	 * result goes to the base.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		TTComponent component = getComponentByOrderIndex(requestCode);
		String value = resultCode == Activity.RESULT_OK ? readValue(data) : null;
		if (component != null && value != null) {
			try {
				component.setAnswer(value);
				component.notifyValueChangedByUser();
			} catch (Exception refused) {
				new android.app.AlertDialog.Builder(this).setMessage(refused.getMessage()).setPositiveButton(android.R.string.ok, null).show();
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private String readValue(Intent data) {
		if (data == null) {
			return null;
		}
		String[] keys = { "scanditResult", "solvilioResult", "SCAN_RESULT", "la.droid.qr.result", WaitingNFCActivity.NFC_RESULT };
		for (String key : keys) {
			if (data.hasExtra(key)) {
				return data.getStringExtra(key);
			}
		}
		return null;
	}

	@Override
	public Runnable getComponentRunnableToExecuteAfterAllowAndroidPermission(int requestCode) {
		TTComponent component = getComponentByOrderIndex(requestCode);
		return component == null ? null : component.getComponentRunnableToExecuteAfterAllowAndroidPermission();
	}
}
