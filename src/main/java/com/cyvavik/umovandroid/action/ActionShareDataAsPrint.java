/*
 * Builds a plain-text report of the activity in execution from the TaskExecutionManager instance
 * and the stored field answers. It puts a share chooser for that text on the action's result.
 * createText gathers the heading lines and the answers, and doAction only wraps that text in the
 * intent.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.FieldHistoricalService;

import java.util.List;

/**
 * Shares the data collected in the activity in execution as a printable text, through the apps of
 * the device that take text: the place and the activity, then each answer under its section and
 * item, as "field: answer".
 */
public class ActionShareDataAsPrint extends LinkedAction {

	public ActionShareDataAsPrint(Activity activity) {
		super(activity, true);
	}

	private String createText() {
		TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
		Task task = taskExecutionManager.getCurrentTask();
		ActivityHistorical activityHistorical = taskExecutionManager.getCurrentActivityHistorical();
		FieldHistoricalService fieldHistoricalService = new FieldHistoricalService(getActivity());

		StringBuilder text = new StringBuilder();
		// The place line and the activity line are each left out when missing, so the text can
		// begin directly with the answers.
		if (task != null && task.getLocation() != null) {
			text.append(task.getLocation().getDescription()).append('\n');
		}
		if (taskExecutionManager.getCurrentActivityTask() != null) {
			text.append(taskExecutionManager.getCurrentActivityTask().getDescription()).append('\n');
		}

		List<FieldHistorical> fieldHistoricals = fieldHistoricalService.retrieveByActivityHistorical(activityHistorical.getId()).getQueryResult();
		// A heading is written only when the section or item differs from that of the previous
		// answer, so the order of this sort decides how headings fall. For example, answers in
		// sections A, B, A print the heading A twice.
		fieldHistoricalService.sortByItemDescriptionAndLastModification(fieldHistoricals);

		String lastSection = null;
		String lastItem = null;
		for (FieldHistorical fieldHistorical : fieldHistoricals) {
			if (!TextUtils.equals(lastSection, fieldHistorical.getSectionDescription())) {
				lastSection = fieldHistorical.getSectionDescription();
				// Clearing the item on a new section makes the item heading print again under that
				// section, even when its description equals the last one.
				lastItem = null;
				text.append('\n').append(lastSection).append('\n');
			}
			if (!TextUtils.equals(lastItem, fieldHistorical.getItemDescription())) {
				lastItem = fieldHistorical.getItemDescription();
				// An item with an empty description gets no heading line, and its answers follow
				// the section heading directly.
				if (!TextUtils.isEmpty(lastItem)) {
					text.append(lastItem).append('\n');
				}
			}
			// Each answer becomes a line such as "Voltage: 220", formatted by the service for its
			// field type.
			text.append(fieldHistorical.getFieldDescription()).append(": ")
					.append(fieldHistoricalService.getFormattedAnswer(fieldHistorical, getActivity())).append('\n');
		}
		return text.toString();
	}

	@Override
	public void doAction() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, createText());
		// The chooser, titled with the share string, lets the user pick the receiving app each
		// time instead of a default one.
		getResult().setIntent(Intent.createChooser(intent, getActivity().getString(R.string.share)));
	}

	@Override
	public void saveStateForRestore() {
	}

	@Override
	public void undoAction() {
	}
}
