/*
 * Holds a ranking of list options: the options come from the field's data source in the order an
 * order manager gives. The user picks a free position for one option through a list action, and a
 * clear button empties the ranking. The ranking is stored in a TreeMap keyed by 0-based position,
 * so iterating its values gives the ranking order, and each option row shows its 1-based position
 * or nothing. Answers set from outside or kept across a reload are laid out again from position 0,
 * and options the list no longer holds are dropped.
 */
package com.cyvavik.umovandroid.component;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.action.ActionTTRankingListShowListData;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.vo.ListableObject;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * List field whose options are ranked: each option gets a distinct position, picked from the
 * positions still free. answers maps the 0-based position to the option holding it; the answer
 * is the options in position order.
 */
public class TTRankingList extends TTList {

	/**
	 * identifiers, descriptions and objectsIds are filled together by loadAvailableElements and
	 * read by the same index, so index i in each is one option; an option's SimpleModel
	 * alternativeId is matched against identifiers.
	 */
	private List<String> identifiers;
	private List<String> descriptions;
	private List<String> objectsIds;
	/**
	 * A TreeMap, so answers.values() and entrySet() come out in ascending position, which
	 * getAnswerListValue and getFormattedListElementsWithAnswer rely on.
	 */
	private final Map<Integer, SimpleModel> answers = new TreeMap<Integer, SimpleModel>();

	/**
	 * Null until createView builds the view; updateOptionsValues does nothing while it is null.
	 */
	private LinearLayout optionsContainer;

	public TTRankingList(Field field, Context context, TaskExecutionManager taskExecutionManager) {
		super(field, R.layout.ttrankinglist, context, taskExecutionManager);
		// Runs in the constructor so the option lists exist before any setAnswer or createView
		// reads them.
		loadAvailableElements();
	}

	private void loadAvailableElements() {
		ListableObject listableObject = getDataSource().getBufferedData().toListableObject();
		// With no buffered data the lists come out empty, so the field shows no options instead of
		// failing.
		if (listableObject == null) {
			listableObject = new ListableObject();
		}

		DatasetColumnOrderOrShuffleOnListFieldManager orderManager = new DatasetColumnOrderOrShuffleOnListFieldManager(
				sectionField, listableObject.getListIdentifiers(), listableObject.getListValues(), listableObject.getListObjectIds(),
				listableObject.getOrderColumnValues(), listableObject.getExternalValuesList());
		orderManager.doOrder();

		identifiers = orderManager.getOrderedIdentifiers();
		descriptions = orderManager.getOrderedValues();
		objectsIds = orderManager.getOrderedObjectsIds();
	}

	public List<String> getIdentifiers() {
		return identifiers;
	}

	public List<String> getDescriptions() {
		return descriptions;
	}

	public List<String> getObjectsIds() {
		return objectsIds;
	}

	public Map<Integer, SimpleModel> getAnswers() {
		return answers;
	}

	/**
	 * Gives the option at elementIndex the 0-based position; the option leaves the position it
	 * held before.
	 */
	public void setAnswerOnSelectRankingValue(int elementIndex, int position, SimpleModel value) {
		if (TextUtils.isEmpty(value.getDescription())) {
			value.setDescription(descriptions.get(elementIndex));
		}
		// Dropping the option's old entry first keeps each option at one position. The put then
		// replaces any other option already holding that position, so that option loses its
		// ranking: with A at 0 and B at 1, putting B at 0 leaves only B at 0.
		removeAnswerOf(value.getAlternativeId());
		answers.put(position, value);

		updateOptionsValues();
		notifyValueChangedByUser();
		notifyValueChanged(true);
	}

	private void removeAnswerOf(String alternativeId) {
		// Removing through the values iterator deletes the map entry without the
		// ConcurrentModificationException that removing inside a for-each loop would raise.
		Iterator<SimpleModel> iterator = answers.values().iterator();
		while (iterator.hasNext()) {
			if (iterator.next().getAlternativeId().equals(alternativeId)) {
				iterator.remove();
			}
		}
	}

	/**
	 * The position (1-based, as shown) held by the option, or 0 when it has none.
	 */
	private int getShownPositionOf(String alternativeId) {
		for (Map.Entry<Integer, SimpleModel> answer : answers.entrySet()) {
			if (answer.getValue().getAlternativeId().equals(alternativeId)) {
				// Keys are 0-based, so key 2 is shown as 3.
				return answer.getKey() + 1;
			}
		}
		return 0;
	}

	@Override
	public View createView(Activity activity, boolean isToStartEditing) {
		View view = super.createView(activity);

		if (isComponentViewCreated()) {
			optionsContainer = view.findViewById(R.id.ttRankingOptionsContainer);

			View clearAnswer = view.findViewById(R.id.rankingClearAnswer);
			// The clear button is hidden on read-only fields; when it is clicked, the whole
			// ranking is emptied and both change notifications are sent, as for a single pick.
			clearAnswer.setVisibility(sectionField.isEditable() ? View.VISIBLE : View.GONE);
			clearAnswer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					answers.clear();
					updateOptionsValues();
					notifyValueChangedByUser();
					notifyValueChanged(true);
				}
			});

			addOptionsToContainerView(isToStartEditing);
		}

		return view;
	}

	private void addOptionsToContainerView(boolean isToStartEditing) {
		// Removing the old rows first lets refreshContent call this again after a reload without
		// doubling the rows.
		optionsContainer.removeAllViews();

		for (int i = 0; i < identifiers.size(); i++) {
			final int elementIndex = i;
			View optionView = inflater.inflate(R.layout.ttrankinglist_item, null);

			TextView description = optionView.findViewById(R.id.rankingItemDescription);
			description.setText(descriptions.get(i));

			View combo = optionView.findViewById(R.id.rankingItemCombo);
			combo.setEnabled(sectionField.isEditable());
			combo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// elementIndex is final per row, so each click opens the position list for its
					// own option.
					new ActionTTRankingListShowListData(TTRankingList.this, elementIndex).execute();
				}
			});

			if (i == 0) {
				// Only the first option's combo takes focus when editing starts.
				setFocus(combo, isToStartEditing);
			}

			optionsContainer.addView(optionView);
		}

		updateOptionsValues();
	}

	private void updateOptionsValues() {
		if (optionsContainer == null) {
			return;
		}
		// runOnUiThread runs at once on the UI thread and otherwise posts, so callers such as
		// setAnswer need not be on the UI thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Bounded by both sizes because after a reload the rows and the identifiers can
				// differ in count until addOptionsToContainerView rebuilds the rows.
				for (int i = 0; i < optionsContainer.getChildCount() && i < identifiers.size(); i++) {
					TextView value = optionsContainer.getChildAt(i).findViewById(R.id.rankingItemValue);
					int position = getShownPositionOf(identifiers.get(i));
					value.setText(position > 0 ? String.valueOf(position) : "");
				}
			}
		});
	}

	/**
	 * The ranked options, first position first.
	 */
	@Override
	public List<SimpleModel> getAnswerListValue() {
		// A new list, so callers can change it without touching answers.
		return new ArrayList<SimpleModel>(answers.values());
	}

	/**
	 * "\n1 - A\n2 - B" for A ranked first and B second.
	 */
	@Override
	public String getFormattedListElementsWithAnswer() {
		StringBuilder text = new StringBuilder();
		for (Map.Entry<Integer, SimpleModel> answer : answers.entrySet()) {
			// Positions are printed as key + 1 even with gaps: one option alone at key 2 gives
			// "\n3 - A".
			text.append('\n').append(answer.getKey() + 1).append(" - ").append(answer.getValue().getDescription());
		}
		return text.toString();
	}

	/**
	 * A ranking is answered only through its list of options.
	 */
	@Override
	public String getAnswer() {
		return "";
	}

	@Override
	public String getAnswerExternalValue() {
		return "";
	}

	@Override
	public void setAnswer(String answer) {
	}

	/**
	 * The options given take the positions in their order; options the list no longer has are
	 * left out.
	 */
	@Override
	public void setAnswer(String answer, String answerExternalValue, List<SimpleModel> selectedItems) {
		answers.clear();
		if (selectedItems != null) {
			int position = 0;
			for (SimpleModel selectedItem : selectedItems) {
				// Positions are packed by list order, not kept from before: for items X, Y (no
				// longer listed), Z, X gets 0 and Z gets 1.
				int elementIndex = identifiers.indexOf(selectedItem.getAlternativeId());
				if (elementIndex >= 0) {
					if (TextUtils.isEmpty(selectedItem.getDescription())) {
						selectedItem.setDescription(descriptions.get(elementIndex));
					}
					answers.put(position++, selectedItem);
				}
			}
		}
		updateOptionsValues();
	}

	@Override
	public void setExpressionValueForEachFieldType(ExpressionValue value) {
		setLastValueSettedByValueExpressions(value.toJsonString());
		setAnswer("", "", value.toList());
	}

	/**
	 * Reloads the options and keeps the ranking of those still there.
	 */
	@Override
	public void refreshContent() {
		super.refreshContent();

		// Taken before the reload because setAnswer clears answers.
		List<SimpleModel> rankedOptions = getAnswerListValue();
		loadAvailableElements();
		setAnswer("", "", rankedOptions);

		// The rows are rebuilt because the number and order of options may have changed.
		if (optionsContainer != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					addOptionsToContainerView(false);
				}
			});
		}
	}

	@Override
	public boolean isMediaType() {
		return false;
	}
}
