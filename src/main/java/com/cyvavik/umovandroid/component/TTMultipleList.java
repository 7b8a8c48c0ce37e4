/*
 * Multiple-choice list component with one checkbox per item that turns the checked boxes into a
 * list of SimpleModel answers. Items come from the data source, ordered or shuffled by
 * DatasetColumnOrderOrShuffleOnListFieldManager, or, for fake fields, from description and code
 * lists passed to the constructor. The boolean array selectedFlags links answers and views:
 * setAnswer builds it from incoming models, updateCheckBoxesValues pushes it onto the boxes on the
 * main thread, and getSelectedFlagsFromCheckBoxes reads the boxes back into it once valueSet is
 * true. refreshContent reloads the items, re-applies the current selection and rebuilds the boxes.
 */
package com.cyvavik.umovandroid.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.vo.ListableObject;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.service.LanguageService;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class TTMultipleList extends TTList {

	protected Context context;
	/**
	 * Set only in createView once the base view exists; while null, addTextViewWhenEmptyList and
	 * refreshContent skip their view work.
	 */
	private Activity hostActivity;

	private View rootView;
	/**
	 * Read only for fake fields (see getCodes and getDescriptions); data-backed fields use the
	 * ordered lists below.
	 */
	private List<String> codes, descriptions;

	protected LinearLayout checkBoxesContainer;

	/**
	 * Index-aligned item lists: position i in each list refers to the same item. When the
	 * none-of-previous option is enabled, it is appended last to the identifiers, values and
	 * object ids.
	 */
	protected List<String> orderedIdentifiers;
	protected List<String> orderedValues;
	protected List<String> orderedObjectsIds;
	protected List<List<String>> externalValuesList;
	/**
	 * One flag per item, index-aligned with getCodes(); null until an answer is set or the
	 * selection is first read.
	 */
	protected boolean[] selectedFlags;

	public TTMultipleList(String name, Context ctx, List<String> descriptions, List<String> codes,
						  TaskExecutionManager manager) {
		// Builds a fake field of type L. Codes may be null, in which case positional codes are
		// generated.
		this(new Field(true, name, true, 0, "L"), ctx, R.layout.ttmultiplelist_new, descriptions, codes, manager);
	}

	public TTMultipleList(Field sectionField, Context ctx, TaskExecutionManager manager) {
		this(sectionField, ctx, R.layout.ttmultiplelist_new, manager);
	}

	public TTMultipleList(Field sectionField, Context ctx, int layoutId, TaskExecutionManager manager) {
		super(sectionField, layoutId, ctx, manager);
		this.context = ctx;
		// Items are loaded during construction, so the data source must already exist, which the
		// TTList constructor guarantees.
		loadAvailableElements();
	}

	public TTMultipleList(Field sectionField, Context ctx, int layoutId, List<String> descriptions, List<String> codes,
						  TaskExecutionManager manager) {
		this(sectionField, ctx, layoutId, manager);
		this.descriptions = descriptions;
		if(codes == null) {
			// Without codes, each description gets its index as its code, e.g. three descriptions
			// get codes 0, 1 and 2; null descriptions yield no codes and so an empty list.
			createFakeCodes(descriptions);
		}else {
			this.codes = codes;
		}
	}
	
	/**
	 * Appends the synthetic option with identifier and object id -1 after all real items, so it is
	 * always the last checkbox row.
	 */
	private void addNoneOfPreviousOptionWhenConfigurated() {
		if(sectionField.isShowNoneOfPreviousOption()) {
			orderedIdentifiers.add("-1");
			orderedValues.add(LanguageService.getValue(hostActivity, "general.noneOfPreviousOption"));
			orderedObjectsIds.add("-1");
		}
	}

	private void createFakeCodes(List<String> descriptions) {
		codes = new ArrayList<String>();
		if(descriptions == null) {
			descriptions = new ArrayList<String>();
		}
		for(int i = 0; i < descriptions.size(); i++) {
			codes.add(String.valueOf(i));
		}
	}

	private void doNotifications(){
	    notifyValueChangedByUser();
		notifyValueChanged(true);
	}
	
	/**
	 * Splits an '@'-joined string into one SimpleModel per id, with the other two values empty,
	 * e.g. 'a@b' gives two models.
	 */
	private List<SimpleModel> getIdsSeparatedByAt(String content) {
		String[] ids = content.split("@");
		List<SimpleModel> result = new ArrayList<SimpleModel>(ids.length);
		for (String id : ids) {
			result.add(new SimpleModel(id, "", ""));
		}
		return result;
	}

	/**
	 * An expression may yield a single item whose alternative id holds several ids joined by '@';
	 * only that case is expanded, and any other list is returned as is.
	 */
	private List<SimpleModel> getSimpleModels(List<SimpleModel> ttListItems) {
		if (ttListItems.size() == 1) {
			String objectId = ttListItems.get(0).getAlternativeId();
			if(objectId.contains("@")) {
				ttListItems = getIdsSeparatedByAt(objectId);
			} 
		}
		return ttListItems;
	}

	/**
	 * Takes the buffered rows from the data source, or an empty ListableObject when there are
	 * none, orders or shuffles them for the field, and replaces the ordered lists before adding
	 * the none option.
	 */
	private void loadAvailableElements() {
		ListableObject fieldListBundle = getDataSource().getBufferedData().toListableObject();

		if (fieldListBundle == null) {
			fieldListBundle = new ListableObject();
		}

		DatasetColumnOrderOrShuffleOnListFieldManager orderOrShuffleValues = new DatasetColumnOrderOrShuffleOnListFieldManager(
				sectionField, fieldListBundle.getListIdentifiers(), fieldListBundle.getListValues(), fieldListBundle.getListObjectIds(),
				fieldListBundle.getOrderColumnValues(), fieldListBundle.getExternalValuesList());

		orderOrShuffleValues.doOrder();

		orderedIdentifiers = orderOrShuffleValues.getOrderedIdentifiers();
		orderedValues = orderOrShuffleValues.getOrderedValues();
		orderedObjectsIds = orderOrShuffleValues.getOrderedObjectsIds();
		externalValuesList = orderOrShuffleValues.getExternalValuesList();

		addNoneOfPreviousOptionWhenConfigurated();
	}

	/**
	 * Rebuilds the flags from the selection currently read from the boxes, matching both code and
	 * description.
	 */
	private void resetAnswer(){
		setAnswer(getAnswerListValue(), true);
	}

	/**
	 * Flags are always stored, but boxes are touched only when the list has items.
	 */
	private void setSelectedFlags(boolean[] flags) {
		this.selectedFlags = flags;

		if (getListSize() > 0) {
			updateCheckBoxesValues();
		}
	}

	/**
	 * The none-of-previous option is the last child row; while it is checked, all earlier boxes
	 * are cleared and redrawn.
	 */
	private void uncheckedCheckboxSelectedWhenSelectedNonePrevious() {
		if(sectionField.isShowNoneOfPreviousOption()) {
				CheckBox checkBoxNonePrevious = checkBoxesContainer.getChildAt(checkBoxesContainer.getChildCount() - 1)
						.findViewById(R.id.ttMultipleListItemCheckBox);

				if(checkBoxNonePrevious.isChecked()) {
					for(int i = 0; i < checkBoxesContainer.getChildCount() - 1; i++) {
						CheckBox checkBox = checkBoxesContainer.getChildAt(i)
								.findViewById(R.id.ttMultipleListItemCheckBox);
						checkBox.setChecked(false);
						updateCheckBoxImage(checkBox);
					}
				}
		}
	}

	/**
	 * Checked boxes get the true icon and the theme's primary color, or gray when read-only;
	 * unchecked boxes get the not-selected icon on white.
	 */
	private void updateCheckBoxImage(CheckBox checkBox) {
		if (checkBox.isChecked()) {
			checkBox.setButtonDrawable(R.drawable.icon_boolean_true);
			if(sectionField.isEditable())
				checkBox.setBackgroundColor(manager.getCustomTheme().getComponentsPrimaryColor());
			else
				checkBox.setBackgroundColor(ContextCompat.getColor(context, R.color.gray_5));
		} else {
			checkBox.setButtonDrawable(R.drawable.icon_option_not_selected);
			checkBox.setBackgroundColor(Color.WHITE);
		}
	}

	/**
	 * Applies selectedFlags to the boxes and keeps valueSet, which gates
	 * getSelectedFlagsFromCheckBoxes: while valueSet is false the boxes are not read back, so box
	 * states from before a posted update cannot overwrite the flags.
	 */
	private void updateCheckBoxesValues() {

		if(checkBoxesContainer == null || selectedFlags == null) {
			// No flags to apply: the boxes as they show are the answer.
			valueSet = checkBoxesContainer != null;
			return;
	    }

		// Views may only change on the main thread, so from any other thread the work is posted to
		// its looper, and valueSet turns true only after it has run.
		if(Looper.getMainLooper().getThread() == Thread.currentThread()) {
		    setSelectedFlagsToCheckBoxes();
            valueSet = true;
	    }else {
            valueSet = false;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    setSelectedFlagsToCheckBoxes();
                    valueSet = true;
                }
            });

        }
	}
	
    /**
     * Rebuilds one row per item; row position matches the index into codes, descriptions and
     * selectedFlags, which the read and write loops rely on.
     */
    protected void addCheckBoxesToContainerView(Activity activity, boolean isToStartEditing) {
		checkBoxesContainer.removeAllViewsInLayout();

		for (int i = 0; i < getListSize(); i++) {
			View checkBoxItemView = inflater.inflate(R.layout.ttmultiple_list_new_item, null);
			final CheckBox checkBox = checkBoxItemView.findViewById(R.id.ttMultipleListItemCheckBox);
			final Button description = checkBoxItemView.findViewById(R.id.ttMultipleListItemDescription);

			if(sectionField.isEditable()) {
				// Tapping the label toggles the box itself, while tapping the box uses the
				// CheckBox's own toggle. Both then apply the none-of-previous rule, redraw and
				// notify.
				description.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						checkBox.setChecked(!checkBox.isChecked());
						uncheckedCheckboxSelectedWhenSelectedNonePrevious();
						updateCheckBoxImage(checkBox);
						doNotifications();
					}
				});

				checkBox.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						uncheckedCheckboxSelectedWhenSelectedNonePrevious();
						updateCheckBoxImage(checkBox);
						doNotifications();
					}
				});
			}else {
				// Read-only rows hide the box and gray the label, so nothing can be toggled.
				description.setTextColor(ContextCompat.getColor(context, R.color.gray_5));
				checkBox.setClickable(false);
				checkBox.setVisibility(View.GONE);
			}

			description.setText(getDescriptions().get(i));

			// Only the first row receives focus handling.
			if (i == 0) {
				setFocus(checkBox, isToStartEditing);
			}

			checkBoxesContainer.addView(checkBoxItemView);
		}
    }
    
    /**
     * Returns true for an empty list so callers skip building checkboxes. The message row is added
     * only once hostActivity is set, with text chosen by editability.
     */
    protected boolean addTextViewWhenEmptyList() {
    	if(getListSize() > 0) {
    		return false;
		}

    	if (hostActivity != null) {
    		checkBoxesContainer.removeAllViewsInLayout();
			View view = inflater.inflate(R.layout.ttmultiple_list_new_item, null);
			TextView messageWhenEmptyList = view.findViewById(R.id.ttMultipleListItemMessageWhenEmptyList);
			messageWhenEmptyList.setVisibility(View.VISIBLE);

			if(getSectionField().isEditable()) {
				messageWhenEmptyList.setText(context.getResources().getString(R.string.emptyFieldListValuesEditable));
			}else {
				messageWhenEmptyList.setText(context.getResources().getString(R.string.emptyFieldListValuesNotEditable));
			}

			checkBoxesContainer.addView(view);
		}

    	return true;
	}
	
	@Override
	public View createView(Activity activity, boolean isToStartEditing) {
		// hostActivity and the container are set only when the base view was created; otherwise
		// the root is returned unchanged.
		rootView = super.createView(activity);
		if (isComponentViewCreated()) {
			this.hostActivity = activity;

			checkBoxesContainer = rootView.findViewById(R.id.ttMultipleListLayoutCheckBoxes);

			if(!addTextViewWhenEmptyList()) {
				addCheckBoxesToContainerView(activity, isToStartEditing);
				// Pushes any flags set before the view existed onto the new boxes.
				updateCheckBoxesValues();
			}
		}

		return rootView;
	}
	
	@Override
	public List<SimpleModel> getAnswerListValue() {
		List<SimpleModel> list = new ArrayList<SimpleModel>();

		boolean[] selectedFlags = getSelectedFlagsFromCheckBoxes();

		for(int i = 0; i < getListSize(); i++) {
			if(i < selectedFlags.length && selectedFlags[i]) {
				SimpleModel simpleModel = new SimpleModel();
				simpleModel.setAlternativeId(getCodes().get(i));
				
				simpleModel.setDescription(getDescriptions().get(i));
				if (!getSectionField().isFakeField()) {
					simpleModel.setObjectId(getObjectsIds().get(i));
				}			    
				list.add(simpleModel);
			}		
		}

		return list;
	}
	
	protected List<String> getCodes() {
		return (getSectionField().isFakeField()) ? codes : orderedIdentifiers;
	}

	protected List<String> getDescriptions() {
		return (getSectionField().isFakeField()) ? descriptions : orderedValues;
	}

	@Override
	public String getFormattedListElementsWithAnswer() {
		StringBuilder str = new StringBuilder();

		boolean[] selectedFlags = getSelectedFlagsFromCheckBoxes();

		for(int i = 0; i < getListSize(); ) {
			if (i == 0) {
				str.append('\n');
			}
			if (selectedFlags[i]) {
				str.append("[x] ");
				str.append(getDescriptions().get(i));
			} else {
				str.append("[  ] ");
				str.append(getDescriptions().get(i));
			}
			
			i = i + 1;
			if (i < getListSize()) {
				str.append('\n');
			}
		}
			
		return str.toString();
	}

	/**
	 * Counts the codes for fake fields and the ordered identifiers otherwise, including the none
	 * option.
	 */
	protected int getListSize() {
		return getCodes().size();
	}

	protected List<String> getObjectsIds() {
		return (getSectionField().isFakeField()) ? new Vector<String>() : orderedObjectsIds;
	}

	/**
	 * Allocates the flags lazily, sized to the list. For payment-split fields every flag is forced
	 * true; otherwise boxes are copied in only when the container exists and valueSet is true, and
	 * rows beyond the array are ignored. The returned array is the field itself, not a copy.
	 */
	protected boolean[] getSelectedFlagsFromCheckBoxes() {
		if (this.selectedFlags == null) {
			this.selectedFlags = new boolean[getListSize()];
		}

		if(isSectionFieldWithStructuralFunctionPaymentSplit()) {
			for(int i = 0; i < this.selectedFlags.length; i++) {
				this.selectedFlags[i] = true;
			}
		}else {
			if (checkBoxesContainer != null && valueSet) {
				for(int i = 0; i < checkBoxesContainer.getChildCount(); i++) {
					if (i < this.selectedFlags.length) {
						CheckBox finalCheckBox = checkBoxesContainer.getChildAt(i)
								.findViewById(R.id.ttMultipleListItemCheckBox);
						this.selectedFlags[i] = finalCheckBox.isChecked();
					}
				}
			}
		}

		return this.selectedFlags;
	}

    protected boolean isSectionFieldWithStructuralFunctionPaymentSplit() {
        return getSectionField().isStructuralFunctionPaymentSplit();
    }

    /**
     * Order matters: the base refresh reloads the data source, the items are reloaded, and
     * resetAnswer reads the existing boxes before they are rebuilt on the UI thread.
     */
    @Override
    public void refreshContent() {
        super.refreshContent();

        loadAvailableElements();

        resetAnswer();

        if(hostActivity != null) {
            hostActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Boxes are rebuilt only for a non-empty list; the empty message is handled by
                    // addTextViewWhenEmptyList inside resetAnswer.
                    if(getListSize() > 0) {
                        addCheckBoxesToContainerView(hostActivity, false);
                        updateCheckBoxesValues();
                    }
                }
            });
        }
    }
	
	/**
	 * Plain string answers are ignored; the selection is set only through model lists.
	 */
	@Override
	public void setAnswer(String answer) {
	}

	@Override
	public void setAnswer(String answer, String answerExternalValue, List<SimpleModel> ttListItems) {
		// Incoming items must match both code and description to be selected.
		setAnswer(ttListItems, true);
	}	
	
	@Override
	public void setExpressionValueForEachFieldType(ExpressionValue value) {
		// Expression values are matched by code only. Any failure clears the stored expression
		// value and the selection.
		try {
			setLastValueSettedByValueExpressions(value.toJsonString());
			setAnswer(getSimpleModels(value.toList()), false);			
		} catch (Exception e) {
			setLastValueSettedByValueExpressions("");
			setAnswer("", "", new ArrayList<SimpleModel>());
		}
	}

	/**
	 * Needs a non-null container and flags. Payment-split fields get every box checked regardless
	 * of the flags, and rows without a flag are unchecked.
	 */
	protected void setSelectedFlagsToCheckBoxes() {
		for(int i = 0; i < checkBoxesContainer.getChildCount(); i++) {
			CheckBox checkBox = checkBoxesContainer.getChildAt(i)
					.findViewById(R.id.ttMultipleListItemCheckBox);
			
			if (isSectionFieldWithStructuralFunctionPaymentSplit()) {
				checkBox.setChecked(true);
			} else {
				checkBox.setChecked(i < this.selectedFlags.length ? this.selectedFlags[i] : false);
			}
			
			updateCheckBoxImage(checkBox);
		}
	}
	
	/**
	 * Marks item i when any incoming model matches its code, and also its description when
	 * compareWithDescription is true. Example: codes [10, 20] with an input alternative id of 20
	 * give flags [false, true]. For an empty list the array stays empty and the empty message is
	 * shown instead.
	 */
	private void setAnswer(List<SimpleModel> listValue, boolean compareWithDescription) {
		boolean[] selectedFlags = new boolean[getListSize()];

		if(!addTextViewWhenEmptyList()) {
			for (int i = 0; i < selectedFlags.length; i++) {
				String code = getCodes().get(i);
				String description = getDescriptions().get(i);

				for (SimpleModel simpleModel : listValue) {
					if (compareWithDescription ? (simpleModel.getAlternativeId().equals(code)
							&& simpleModel.getDescription().equals(description))
							: simpleModel.getAlternativeId().equals(code)) {
						selectedFlags[i] = true;
						break;
					}
				}
			}
		}

		setSelectedFlags(selectedFlags);
	}

	@Override
	public boolean isMediaType() {
		return false;
	}


	/**
	 * The answer is read through getAnswerListValue; both string forms are always empty.
	 */
	@Override
	public String getAnswer() {
		return "";
	}

	@Override
	public String getAnswerExternalValue() {
		return "";
	}
}
