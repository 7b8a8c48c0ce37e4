/*
 * Turns the section's item list into recycler rows of two view types, header and item, chosen per
 * position by the item's only-header flag. Binding an item row sets its description, sizes and
 * loads its image by display mode, marks the status icon as completed when the current task
 * execution holds any historical for the section and item, fills the section field widgets from
 * answers cached per item id, and then attaches listeners. Typing in the numeric box, tapping a
 * step button or tapping a logic radio shows the save and undo buttons. Save gathers the typed
 * values, drops the item's cached answers and hands off to
 * ActionSaveSectionFieldsEditionsFromItemList; undo hides the buttons and rebinds every row. Grid
 * and banner modes, set through the setters, hide the section fields and the save and undo
 * buttons.
 */
package com.cyvavik.umovandroid.adapter.materialdesign;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.action.ActionOnSelectItemFromAdapter;
import com.cyvavik.umovandroid.action.ActionSaveSectionFieldsEditionsFromItemList;
import com.cyvavik.umovandroid.fragment.materialdesign.ItemsFragmentMD;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.AnswersFromValueExpressionsToSectionFieldsOnItemsList;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.service.ExecutionExpressionsFromItemsListService;
import com.cyvavik.umovandroid.service.FieldHistoricalService;
import com.cyvavik.umovandroid.service.MultimediaLinksService;
import com.cyvavik.umovandroid.service.SystemParametersService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The items of the section on the material design items screen, as a list, a grid or banners.
 * Header items only title the items under them. Besides the item, a row can show one read-only
 * section field and let the user answer one numeric and one logic section field in place; the
 * answers are saved with the save button of the row (ActionSaveSectionFieldsEditionsFromItemList).
 * When the fields have value expressions, their answers are worked out per item once and cached.
 */
public class ItemsAdapterForRecyclerViewMD extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * View types returned by getItemViewType and matched in onCreateViewHolder; header rows
	 * inflate their own layout, show only a description and get no listeners.
	 */
	private static final int VIEW_TYPE_HEADER = 0;
	private static final int VIEW_TYPE_ITEM = 1;

	private final Activity activity;
	private final List<Item> items;
	private final Section section;
	/**
	 * When false, onBindViewHolder sets a null click listener, which also clears a listener left
	 * on a recycled holder by an earlier bind.
	 */
	private final boolean selectable;
	private final ItemsFragmentMD sectionFragment;
	/**
	 * Besides being passed on, whether it is non-null is the boolean flag handed to
	 * ActionOnSelectItemFromAdapter.
	 */
	private final Section sectionBeforeSelectItemOfAnotherSectionBySectionFieldType;
	/**
	 * Each of these three fields may be null; bindSectionFields then hides its widget on every
	 * row.
	 */
	private final Field readOnlySectionField;
	private final Field editableNumericTextField;
	private final Field editableLogicField;
	/**
	 * When false, getAnswers returns null without running expressions, and the visible widgets
	 * start empty.
	 */
	private final boolean mustExecuteExpression;
	/**
	 * Filled lazily by getAnswers and emptied per item by removeValueExpressionFromCache, which
	 * saveSectionFields also calls just before saving.
	 */
	private final Map<Long, AnswersFromValueExpressionsToSectionFieldsOnItemsList> answersByItemId = new HashMap<Long, AnswersFromValueExpressionsToSectionFieldsOnItemsList>();
	private final MultimediaLinksService multimediaLinksService;
	private final SystemParameters systemParameters;
	/**
	 * Read once at construction and used to tint the save button of every item row.
	 */
	private final int primaryColor;
	/**
	 * The setters do not notify the adapter, so a mode change shows only on rows bound afterwards;
	 * when both flags are set, bindImage sizes the icon as a banner.
	 */
	private boolean showAsGrid;
	private boolean showAsBanner;

	/**
	 * @param selectable false when the section's items are executed only by search, so a tap on
	 *                   a row does nothing
	 * @param sectionBeforeSelectItemOfAnotherSectionBySectionFieldType the section to come back to
	 *                   when the items were opened from a section field type; null otherwise
	 */
	public ItemsAdapterForRecyclerViewMD(Activity activity, List<Item> items, Section section, boolean selectable,
			ItemsFragmentMD sectionFragment, Section sectionBeforeSelectItemOfAnotherSectionBySectionFieldType,
			Field readOnlySectionField, Field editableNumericTextField, Field editableLogicField, boolean mustExecuteExpression) {
		this.activity = activity;
		this.items = items;
		this.section = section;
		this.selectable = selectable;
		this.sectionFragment = sectionFragment;
		this.sectionBeforeSelectItemOfAnotherSectionBySectionFieldType = sectionBeforeSelectItemOfAnotherSectionBySectionFieldType;
		this.readOnlySectionField = readOnlySectionField;
		this.editableNumericTextField = editableNumericTextField;
		this.editableLogicField = editableLogicField;
		this.mustExecuteExpression = mustExecuteExpression;
		this.multimediaLinksService = new MultimediaLinksService(activity);
		// Fetched once here; its default item image URL is the fallback for every row's icon.
		this.systemParameters = new SystemParametersService(activity).getSystemParameters();
		this.primaryColor = new CustomThemeService(activity).getCustomTheme().getComponentsPrimaryColor();
	}

	public void setShowAsGrid(boolean showAsGrid) {
		this.showAsGrid = showAsGrid;
	}

	public void setShowAsBanner(boolean showAsBanner) {
		this.showAsBanner = showAsBanner;
	}

	/**
	 * Forgets the answers worked out for that item, so they are worked out again on the next bind.
	 */
	public void removeValueExpressionFromCache(long itemId) {
		answersByItemId.remove(itemId);
	}

	@Override
	public int getItemViewType(int position) {
		return items.get(position).isOnlyHeader() ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(activity);
		if (viewType == VIEW_TYPE_HEADER) {
			return new ViewHolderHeader(inflater.inflate(R.layout.items_adapter_md_header, parent, false));
		}
		return new ViewHolderItem(inflater.inflate(R.layout.items_adapter_md_item, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		final Item item = items.get(position);
		if (holder instanceof ViewHolderHeader) {
			((ViewHolderHeader) holder).headerDescription.setText(item.getDescription());
			return;
		}

		final ViewHolderItem viewHolderItem = (ViewHolderItem) holder;
		viewHolderItem.itemDescription.setText(item.getDescription());
		bindImage(item, viewHolderItem);

		// A new FieldHistoricalService is made on each bind, so the completed mark follows
		// whatever historical the execution holds at the time of binding.
		boolean executed = new FieldHistoricalService(activity).hasSomeHistoricalFromSectionAndItem(section.getId(), item.getId(), TaskExecutionManager.getInstance());
		viewHolderItem.itemStatus.setImageResource(executed ? R.drawable.icon_completed : R.drawable.icon_item);

		bindSectionFields(item, viewHolderItem);

		// The listener keeps the position the row had when it was bound.
		viewHolderItem.itemView.setOnClickListener(selectable ? new ActionOnSelectItemFromAdapter(activity, position, section, item,
				sectionBeforeSelectItemOfAnotherSectionBySectionFieldType != null,
				sectionBeforeSelectItemOfAnotherSectionBySectionFieldType) : null);
	}

	private void bindImage(Item item, ViewHolderItem viewHolderItem) {
		// Example: with a 48 px dimension, a list row gets a 48 px square icon, a grid row 96 px,
		// and a banner row an icon 192 px tall spanning the row's width.
		int dimension = (int) activity.getResources().getDimension(R.dimen.imageIconSizeForListViewItem);
		if (showAsBanner) {
			dimension = dimension * 4;
		} else if (showAsGrid) {
			dimension = dimension * 2;
		}
		ViewGroup.LayoutParams layoutParams = viewHolderItem.itemIcon.getLayoutParams();
		// A banner icon fills the width, yet the image load below still asks for the square size
		// in both directions.
		layoutParams.width = showAsBanner ? ViewGroup.LayoutParams.MATCH_PARENT : dimension;
		layoutParams.height = dimension;
		viewHolderItem.itemIcon.setLayoutParams(layoutParams);
		multimediaLinksService.setImageByUrlOrDefaultImage(systemParameters.getUrlItemImageDefault(), item.getUrlIconDownload(),
				viewHolderItem.itemIcon, false, 0, dimension, dimension);
	}

	private AnswersFromValueExpressionsToSectionFieldsOnItemsList getAnswers(Item item) {
		if (!mustExecuteExpression) {
			return null;
		}
		// Answers are computed at most once per item id until that id is removed from the cache.
		AnswersFromValueExpressionsToSectionFieldsOnItemsList answers = answersByItemId.get(item.getId());
		if (answers == null) {
			ExecutionExpressionsFromItemsListService service = new ExecutionExpressionsFromItemsListService(activity);
			// The expressions run on a copy of the execution, so the item being worked out does not
			// become the current one of the screen.
			answers = service.getFieldAnswerAfterToRunExpressions(item.getId(), readOnlySectionField, editableNumericTextField,
					editableLogicField, service.cloneTaskExecutionManager(TaskExecutionManager.getInstance()));
			// A null result is stored but reads back as null, so it is computed again on the next
			// bind.
			answersByItemId.put(item.getId(), answers);
		}
		return answers;
	}

	private void bindSectionFields(final Item item, final ViewHolderItem viewHolderItem) {
		AnswersFromValueExpressionsToSectionFieldsOnItemsList answers = getAnswers(item);
		// Section fields appear only in list mode, which means neither grid nor banner is set.
		boolean showFields = !showAsGrid && !showAsBanner;

		// The read-only line shows when the field exists, the row is in list mode and no
		// validation expression hid it; without answers it reads as the field description followed
		// by ": " and nothing.
		if (readOnlySectionField != null && showFields && (answers == null || !answers.isReadOnlyComponentHiddenAfterValidationExpression())) {
			String value = answers != null ? answers.getReadOnlyComponentAnswerFromValueExpression() : null;
			viewHolderItem.readOnlySectionField.setText(readOnlySectionField.getDescription() + ": " + (value == null ? "" : value));
			viewHolderItem.readOnlySectionField.setVisibility(View.VISIBLE);
		} else {
			viewHolderItem.readOnlySectionField.setVisibility(View.GONE);
		}

		// The previous bind's watcher is removed before setText, so filling the box here is not
		// taken for a user edit that shows the save buttons; a new watcher is added once the box
		// is filled.
		viewHolderItem.editTextValue.removeTextChangedListener(viewHolderItem.textWatcher);
		if (editableNumericTextField != null && showFields && (answers == null || !answers.isEditTextComponentHiddenAfterValidationExpression())) {
			viewHolderItem.editTextSectionFieldDescription.setText(editableNumericTextField.getDescription());
			String value = answers != null ? answers.getEditTextComponentAnswerFromValueExpression() : null;
			viewHolderItem.editTextValue.setText(value == null ? "" : value);
			viewHolderItem.editTextSectionFieldContainer.setVisibility(View.VISIBLE);
		} else {
			viewHolderItem.editTextSectionFieldContainer.setVisibility(View.GONE);
		}

		if (editableLogicField != null && showFields && (answers == null || !answers.isLogicComponentHiddenAfterValidationExpression())) {
			viewHolderItem.logicSectionFieldDescription.setText(editableLogicField.getDescription());
			String value = answers != null ? answers.getLogicComponentAnswerFromValueExpression() : null;
			// "1" checks true and "0" checks false; any other value, null included, leaves both
			// unchecked.
			viewHolderItem.logicTrueCheck.setChecked("1".equals(value));
			viewHolderItem.logicFalseCheck.setChecked("0".equals(value));
			viewHolderItem.logicSectionFieldContainer.setVisibility(View.VISIBLE);
		} else {
			viewHolderItem.logicSectionFieldContainer.setVisibility(View.GONE);
		}

		// Kept on the holder so the next bind of this recycled holder can remove it.
		viewHolderItem.textWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				manageEditableSectionFieldsButtons(item, viewHolderItem, true);
			}
		};
		viewHolderItem.editTextValue.addTextChangedListener(viewHolderItem.textWatcher);

		// Minus and plus step the typed number by one and count as an edit.
		viewHolderItem.editTextMinus.setOnClickListener(stepClickListener(item, viewHolderItem, -1));
		viewHolderItem.editTextPlus.setOnClickListener(stepClickListener(item, viewHolderItem, 1));
		View.OnClickListener logicListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both radios are set by hand, so after a tap exactly the tapped one is checked.
				viewHolderItem.logicTrueCheck.setChecked(v == viewHolderItem.logicTrueCheck);
				viewHolderItem.logicFalseCheck.setChecked(v == viewHolderItem.logicFalseCheck);
				manageEditableSectionFieldsButtons(item, viewHolderItem, true);
			}
		};
		viewHolderItem.logicTrueCheck.setOnClickListener(logicListener);
		viewHolderItem.logicFalseCheck.setOnClickListener(logicListener);

		viewHolderItem.saveFields.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveSectionFields(item, viewHolderItem);
			}
		});
		viewHolderItem.undoEdition.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				manageEditableSectionFieldsButtons(item, viewHolderItem, false);
				// Rebinding every row refills the fields from the cached answers, or empties them,
				// which discards the typed values.
				notifyDataSetChanged();
			}
		});
		viewHolderItem.saveFields.setColorFilter(primaryColor);
		// A freshly bound row has no unsaved edits, so its save and undo buttons start hidden.
		manageEditableSectionFieldsButtons(item, viewHolderItem, false);
	}

	private View.OnClickListener stepClickListener(final Item item, final ViewHolderItem viewHolderItem, final int step) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: text "7" with plus becomes "8"; text "abc" or an empty box with minus
				// becomes "-1".
				long value = 0;
				try {
					value = Long.parseLong(viewHolderItem.editTextValue.getText().toString().trim());
				} catch (NumberFormatException notANumber) {
					// An empty or non-numeric text counts as zero.
				}
				viewHolderItem.editTextValue.setText(String.valueOf(value + step));
				manageEditableSectionFieldsButtons(item, viewHolderItem, true);
			}
		};
	}

	private void saveSectionFields(Item item, ViewHolderItem viewHolderItem) {
		// The answers are read before the cache is cleared, so the last values set by expressions
		// can still be passed to the save action.
		AnswersFromValueExpressionsToSectionFieldsOnItemsList answers = getAnswers(item);
		// Null when there is no numeric field; the logic value below is likewise null without a
		// logic field.
		String editTextValue = editableNumericTextField != null ? viewHolderItem.editTextValue.getText().toString() : null;
		String logicValue = null;
		if (editableLogicField != null) {
			// "1" when true is checked, "0" when false is checked, and an empty string when
			// neither is checked.
			logicValue = viewHolderItem.logicTrueCheck.isChecked() ? "1" : viewHolderItem.logicFalseCheck.isChecked() ? "0" : "";
		}
		// Clearing the cache here makes the next bind of this item rerun the expressions, so the
		// row reflects the saved answers.
		removeValueExpressionFromCache(item.getId());
		new ActionSaveSectionFieldsEditionsFromItemList(activity, item, editableNumericTextField, editTextValue, editableLogicField, logicValue,
				viewHolderItem, this,
				answers != null ? answers.getEditTextComponentLastValueSettedByValueExpressions() : null,
				answers != null ? answers.getLogicComponentLastValueSettedByValueExpressions() : null,
				viewHolderItem.editTextValue).execute();
	}

	/**
	 * Shows the save and undo buttons of the row while it holds answers not saved yet.
	 */
	public void manageEditableSectionFieldsButtons(Item item, ViewHolderItem viewHolderItem, boolean edited) {
		// The buttons show only in list mode, with at least one editable field, and only while
		// edited is true.
		boolean hasEditableFields = (editableNumericTextField != null || editableLogicField != null) && !showAsGrid && !showAsBanner;
		int visibility = hasEditableFields && edited ? View.VISIBLE : View.GONE;
		viewHolderItem.saveFields.setVisibility(visibility);
		viewHolderItem.undoEdition.setVisibility(visibility);
	}

	/**
	 * A row of an item, with the section fields it may show.
	 */
	public static class ViewHolderItem extends RecyclerView.ViewHolder {

		final ImageView itemIcon;
		final TextView itemDescription;
		final ImageView itemStatus;
		final TextView readOnlySectionField;
		final View editTextSectionFieldContainer;
		final TextView editTextSectionFieldDescription;
		final EditText editTextValue;
		final View editTextMinus;
		final View editTextPlus;
		final View logicSectionFieldContainer;
		final TextView logicSectionFieldDescription;
		final RadioButton logicTrueCheck;
		final RadioButton logicFalseCheck;
		final ImageView saveFields;
		final View undoEdition;
		/**
		 * Not final, because each bind replaces it with a watcher tied to that bind's item.
		 */
		TextWatcher textWatcher;

		public ViewHolderItem(View itemView) {
			super(itemView);
			itemIcon = (ImageView) itemView.findViewById(R.id.itemIcon);
			itemDescription = (TextView) itemView.findViewById(R.id.itemDescription);
			itemStatus = (ImageView) itemView.findViewById(R.id.itemStatus);
			readOnlySectionField = (TextView) itemView.findViewById(R.id.readOnlySectionField);
			editTextSectionFieldContainer = itemView.findViewById(R.id.editTextSectionFieldContainer);
			editTextSectionFieldDescription = (TextView) itemView.findViewById(R.id.editTextSectionFieldDescription);
			editTextValue = (EditText) itemView.findViewById(R.id.editTextValue);
			editTextMinus = itemView.findViewById(R.id.editTextMinus);
			editTextPlus = itemView.findViewById(R.id.editTextPlus);
			logicSectionFieldContainer = itemView.findViewById(R.id.logicSectionFieldContainer);
			logicSectionFieldDescription = (TextView) itemView.findViewById(R.id.logicSectionFieldDescription);
			logicTrueCheck = (RadioButton) itemView.findViewById(R.id.logicTrueCheck);
			logicFalseCheck = (RadioButton) itemView.findViewById(R.id.logicFalseCheck);
			saveFields = (ImageView) itemView.findViewById(R.id.saveFields);
			undoEdition = itemView.findViewById(R.id.undoEdition);
		}
	}

	/**
	 * A row that titles the items under it.
	 */
	static class ViewHolderHeader extends RecyclerView.ViewHolder {

		final TextView headerDescription;

		ViewHolderHeader(View itemView) {
			super(itemView);
			headerDescription = (TextView) itemView.findViewById(R.id.headerDescription);
		}
	}
}
