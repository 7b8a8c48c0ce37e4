package com.cyvavik.umovandroid.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.action.ActionShareContentField;
import com.cyvavik.umovandroid.component.address.TTAddress;
import com.cyvavik.umovandroid.component.duration.TTChronometer;
import com.cyvavik.umovandroid.component.duration.TTDuration;
import com.cyvavik.umovandroid.component.input.InputMethodFactory;
import com.cyvavik.umovandroid.component.input.InputMethodInterface;
import com.cyvavik.umovandroid.lib.expressions.ExpressionsController;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldManipulationException;
import com.cyvavik.umovandroid.lib.theme.CustomTheme;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.service.MaterialDesignShowMessageService;
import com.cyvavik.umovandroid.type.ShareContentFieldType;
import com.cyvavik.umovandroid.util.ExternalStorageAnalyzer;
import com.cyvavik.umovandroid.view.lib.FieldsPagesManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the field components: one section field shown with its label and tip, answered by the
 * user or by expressions. The component is Parcelable so a screen can save it when Android
 * destroys it: the parcel starts with the component type (writeComponentTypeToParcel), then the
 * properties kept here, then the subclass's own (doBackupComponentProperties), and CREATOR reads
 * them back in that order through the subclass's Parcel constructor.
 */
public abstract class TTComponent implements Parcelable {

	/**
	 * Free space, in bytes, below which no media is recorded.
	 */
	private static final double MINIMUM_AVAILABLE_SPACE_IN_BYTES = 10 * 1024 * 1024;

	/**
	 * The same field under the two names the subclasses use.
	 */
	protected Field sectionField;
	/**
	 * setField assigns both together; assigning one alone would make them differ.
	 */
	protected Field field;

	protected ComponentManager manager;
	protected Activity activity;
	protected Context context;
	protected LayoutInflater inflater;

	/**
	 * Set by subclasses once the value they hold is applied to their views.
	 */
	protected boolean valueSet;
	/**
	 * Cleared by text components while a setText posted from another thread has not run, so the
	 * cached answer is read instead of the text shown.
	 */
	protected boolean answerReadFromEditText = true;
	/**
	 * The button that starts the field's input method (scanner, NFC...), when the layout has one.
	 */
	protected ImageButton readerButton;

	private int layoutResId;
	private View componentView;

	private boolean visible = true;
	private boolean hiddenByExpressions;
	private boolean canBeHiddenIfWithoutContent;
	private boolean mustBlockExitFromFieldsScreen;
	private String lastValueSettedByValueExpressions = "";

	private FieldsPagesManager fieldsPagesManager;
	private ExpressionsController expressionsController;

	public TTComponent(Field field, int layoutResId, TaskExecutionManager taskExecutionManager) {
		setField(field);
		this.layoutResId = layoutResId;
		// The application context, so the component can outlive a screen; activity is set only
		// when a view is built.
		this.context = UMovApplication.getInstance();
		this.manager = new ComponentManager(taskExecutionManager, context);
	}

	/**
	 * Reads what writeToParcel wrote after the component type; the subclass reads its own
	 * properties next.
	 */
	public TTComponent(Parcel parcel) {
		setField((Field) parcel.readSerializable());
		// Read in the exact order writeToParcel writes: field, four flags as 1/0 ints, then the
		// last expression value. Changing one side alone misreads everything after it.
		this.visible = parcel.readInt() == 1;
		this.hiddenByExpressions = parcel.readInt() == 1;
		this.canBeHiddenIfWithoutContent = parcel.readInt() == 1;
		this.mustBlockExitFromFieldsScreen = parcel.readInt() == 1;
		this.lastValueSettedByValueExpressions = parcel.readString();
		this.context = UMovApplication.getInstance();
		// The execution manager is not in the parcel, so a restored component takes the shared
		// one.
		this.manager = new ComponentManager(TaskExecutionManager.getInstance(), context);
	}

	private void setField(Field field) {
		this.sectionField = field;
		this.field = field;
	}

	// Abstract members

	public abstract String getAnswer();

	public abstract String getAnswerExternalValue();

	public abstract void setAnswer(String answer) throws FieldManipulationException;

	/**
	 * Applies a value computed by an expression, in the way the field type stores it.
	 */
	public abstract void setExpressionValueForEachFieldType(ExpressionValue expressionValue) throws FieldManipulationException;

	public abstract boolean hasValidContent();

	public abstract boolean isMediaType();

	public abstract void onEditingEnded();

	public abstract void refreshContent();

	protected abstract void writeComponentTypeToParcel(Parcel dest);

	protected abstract void doBackupComponentProperties(Parcel dest);

	// Views

	/**
	 * Builds the label, the component's layout and the tip, and keeps the activity and its
	 * inflater for the subclass. Subclasses look their views up in the returned view once
	 * isComponentViewCreated() is true.
	 */
	public View createView(Activity activity) {
		return inflateComponentView(activity, true);
	}

	/**
	 * The component's layout alone, for places that show their own label.
	 */
	public View createViewWithoutLabelAndTip(Activity activity) {
		return inflateComponentView(activity, false);
	}

	/**
	 * The view of the component; those that start editing (focus, opening a picker) override it.
	 */
	public View createView(Activity activity, boolean mustRequestFocus) {
		return createView(activity);
	}

	private View inflateComponentView(Activity activity, boolean withLabelAndTip) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);

		// With a null root the layout's own layout_* attributes are not applied.
		View layoutView = inflater.inflate(layoutResId, null);

		if (withLabelAndTip) {
			LinearLayout container = (LinearLayout) inflater.inflate(R.layout.ttcomponent, null);

			TextView title = container.findViewById(R.id.ttcomponent_title);
			title.setText(getLabel());
			applyLabelFont(title);

			// The layout goes between the label and the tip.
			container.addView(layoutView, 1);

			configureShareButton(activity, container.findViewById(R.id.shareContent));

			TextView tip = container.findViewById(R.id.ttLabel);
			if (TextUtils.isEmpty(sectionField.getTip())) {
				container.findViewById(R.id.ttcomponent_tip_and_required_container).setVisibility(View.GONE);
			} else {
				tip.setText(sectionField.getTip());
			}
			componentView = container;
		} else {
			componentView = layoutView;
		}

		// Runs for both variants, after componentView is set, since it searches componentView.
		configureReaderButton(activity);

		// Decided each time a view is built, so a rebuilt hidden component stays hidden.
		componentView.setVisibility(mustShow() ? View.VISIBLE : View.GONE);

		return componentView;
	}

	/**
	 * A required editable field shows "*" after its description.
	 */
	private String getLabel() {
		String label = sectionField.getDescription() == null ? "" : sectionField.getDescription();
		// A read-only field shows no star even when required, since the user cannot answer it.
		if (!sectionField.isAcceptNull() && sectionField.isEditable()) {
			label += " *";
		}
		return label;
	}

	/**
	 * The font style is a Typeface style (0 normal, 1 bold, 2 italic, 3 both); the size is in sp.
	 * An unset or unreadable size keeps the layout's size.
	 */
	private void applyLabelFont(TextView title) {
		int fontType = sectionField.getFontTypeLabelField();
		if (fontType >= Typeface.NORMAL && fontType <= Typeface.BOLD_ITALIC) {
			title.setTypeface(title.getTypeface(), fontType);
		}

		if (!TextUtils.isEmpty(sectionField.getFontSizeLabelField())) {
			try {
				// E.g. "14.5" gives 14.5 sp.
				title.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.parseFloat(sectionField.getFontSizeLabelField()));
			} catch (NumberFormatException e) {
				// keeps the layout's size
			}
		}
	}

	/**
	 * A field marked to share shows the share button, which offers its content to the apps that
	 * take text.
	 */
	private void configureShareButton(final Activity activity, View shareButton) {
		if (sectionField.isShareField()) {
			shareButton.setVisibility(View.VISIBLE);
			shareButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// getAnswer is read at click time, so the current answer is shared, not the
					// one when the view was built.
					new ActionShareContentField(activity, getAnswer(), ShareContentFieldType.SHARE_MULTIMEDIA_URL).execute();
				}
			});
		}
	}

	/**
	 * Layouts with an input method button get the input method of the field (scanner, NFC...);
	 * the default one hides the button.
	 */
	private void configureReaderButton(Activity activity) {
		readerButton = componentView.findViewById(R.id.ttTextBoxInputMethodButtonNew);

		// Layouts without this id get no input method.
		if (readerButton != null) {
			InputMethodInterface inputMethod = new InputMethodFactory().get(activity, sectionField);
			inputMethod.setImageResource(readerButton);
			inputMethod.setOnClickListener(readerButton);
			readerButton.setEnabled(sectionField.isEditable());
		}
	}

	/**
	 * True once a view was built on this instance; a restored component starts without one.
	 */
	public boolean isComponentViewCreated() {
		return componentView != null;
	}

	public void setFocus(View view, boolean mustRequestFocus) {
		if (view != null && mustRequestFocus) {
			view.requestFocus();
		}
	}

	// Answers

	/**
	 * Answers are never null: a component without a value answers "".
	 */
	public String validateAnswer(String answer) {
		return answer == null ? "" : answer;
	}

	/**
	 * The chosen options of list components; other components have none.
	 */
	public List<SimpleModel> getAnswerListValue() {
		// A new list each call; changing it does not change the component.
		return new ArrayList<SimpleModel>();
	}

	/**
	 * Restores an answer with its external value and options; components that keep only the
	 * answer ignore the other two.
	 */
	public void setAnswer(String answer, String answerExternalValue, List<SimpleModel> selectedItems) throws FieldManipulationException {
		setAnswer(answer);
	}

	/**
	 * The answer as expressions read it when they ask for list elements with the answer marked.
	 */
	public String getFormattedListElementsWithAnswer() {
		return getAnswer();
	}

	/**
	 * Copies only the five properties kept here, not the field or the answer.
	 */
	public void copyPropertiesFromRestauredComponent(TTComponent componentToRestaureFrom) {
		this.visible = componentToRestaureFrom.visible;
		this.hiddenByExpressions = componentToRestaureFrom.hiddenByExpressions;
		this.canBeHiddenIfWithoutContent = componentToRestaureFrom.canBeHiddenIfWithoutContent;
		this.mustBlockExitFromFieldsScreen = componentToRestaureFrom.mustBlockExitFromFieldsScreen;
		this.lastValueSettedByValueExpressions = componentToRestaureFrom.lastValueSettedByValueExpressions;
	}

	/**
	 * What a component needs to run once the user grants the Android permission it asked for;
	 * null when it asks for none.
	 */
	public Runnable getComponentRunnableToExecuteAfterAllowAndroidPermission() {
		return null;
	}

	public String getBlockExitFromFieldsScreenMessage() {
		return "";
	}

	public void onEditingEndedCanceled() {
	}

	// Value changes

	/**
	 * With true, the expressions that depend on this field run again.
	 */
	public void notifyValueChanged(boolean mustExecuteExpressions) {
		// Fields made up by a screen (settings, filters) take no part in expressions.
		if (mustExecuteExpressions && !sectionField.isFakeField()) {
			getExpressionsController().executeExpressionsOnFieldChanged(sectionField.getId(), manager.getTaskExecutionManager());
		}
	}

	public void notifyValueChangedByUser() {
		// Null until a pages manager is attached; changes before that are not reported.
		if (fieldsPagesManager != null) {
			fieldsPagesManager.onValueChangedByUser();
		}
	}

	public void notifyValueChangedByExpressionValue() {
		if (fieldsPagesManager != null) {
			fieldsPagesManager.onValueChangedByExpressionValue();
		}
	}

	/**
	 * The value is applied by the field type, then the pages are told an expression changed it.
	 */
	public void setExpressionValue(ExpressionValue expressionValue) throws FieldManipulationException {
		// The pages are told only after the value is applied, and not at all when applying throws.
		setExpressionValueForEachFieldType(expressionValue);
		notifyValueChangedByExpressionValue();
	}

	public void setValueChangedByUserOrExpressionValue(FieldsPagesManager fieldsPagesManager) {
		this.fieldsPagesManager = fieldsPagesManager;
	}

	public void setExpressionsController(ExpressionsController expressionsController) {
		this.expressionsController = expressionsController;
	}

	/**
	 * The controller set on the component, else the execution's.
	 */
	private ExpressionsController getExpressionsController() {
		if (expressionsController != null) {
			return expressionsController;
		}
		return manager.getTaskExecutionManager().getExpressionsController();
	}

	public String getLastValueSettedByValueExpressions() {
		return lastValueSettedByValueExpressions;
	}

	public void setLastValueSettedByValueExpressions(String lastValueSettedByValueExpressions) {
		this.lastValueSettedByValueExpressions = lastValueSettedByValueExpressions;
	}

	/**
	 * Clears what expressions left on the component, before they run again for another item.
	 */
	public void resetComponentStatus() {
		// canBeHiddenIfWithoutContent and mustBlockExitFromFieldsScreen are kept.
		this.visible = true;
		this.hiddenByExpressions = false;
		this.lastValueSettedByValueExpressions = "";
	}

	// Visibility

	public void setCanBeHiddenIfWithoutContent(boolean canBeHiddenIfWithoutContent) {
		this.canBeHiddenIfWithoutContent = canBeHiddenIfWithoutContent;
	}

	/**
	 * Shown unless hidden (by configuration or expressions, which clear visible), or empty when
	 * the field hides without content and the component allows it. hiddenByExpressions is not
	 * asked: ActivityFieldManipulator.showField asks before it clears it.
	 */
	public boolean mustShow() {
		if (!visible) {
			return false;
		}
		// Fields made up by a screen ignore the field's own visibility.
		if (!sectionField.isFakeField() && !sectionField.isVisible()) {
			return false;
		}
		// An empty component hides only when both the component and the field allow hiding without
		// content.
		return !(canBeHiddenIfWithoutContent && sectionField.mustHideIfWithoutContent() && !hasValidContent());
	}

	public void showView() {
		setComponentViewVisibility(View.VISIBLE);
	}

	public void hideView() {
		setComponentViewVisibility(View.GONE);
	}

	private void setComponentViewVisibility(final int visibility) {
		if (componentView == null) {
			return;
		}
		// Views are touched only on the main thread; from other threads the change is posted.
		if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
			componentView.setVisibility(visibility);
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					componentView.setVisibility(visibility);
				}
			});
		}
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isHiddenByExpressions() {
		return hiddenByExpressions;
	}

	public void setHiddenByExpressions(boolean hiddenByExpressions) {
		this.hiddenByExpressions = hiddenByExpressions;
	}

	/**
	 * While set, the fields screen may not be left (a capture is running).
	 */
	public boolean mustBlockExitFromFieldsScreen() {
		return mustBlockExitFromFieldsScreen;
	}

	public void setMustBlockExitFromFieldsScreen(boolean mustBlockExitFromFieldsScreen) {
		this.mustBlockExitFromFieldsScreen = mustBlockExitFromFieldsScreen;
	}

	/**
	 * Media is only recorded with some free space left; otherwise the user is told and false is
	 * returned. Space that cannot be measured does not block.
	 */
	public boolean isAvailableSpaceInSDCard() {
		double availableSpace = new ExternalStorageAnalyzer().getExternalAvailableSpaceInBytes();

		// A negative value means the space could not be measured, which does not block. E.g. 5 MB
		// free is below the 10,485,760-byte limit and blocks.
		if (availableSpace >= 0 && availableSpace < MINIMUM_AVAILABLE_SPACE_IN_BYTES) {
			// Before a view is built there is no activity, so the application context is used.
			Context messageContext = activity != null ? activity : context;
			MaterialDesignShowMessageService.getInstance(messageContext).showSimpleMessage("",
					messageContext.getString(R.string.noAvailableSpaceInSDCard), null, false, null);
			return false;
		}
		return true;
	}

	// Accessors

	public Field getSectionField() {
		return sectionField;
	}

	public Field getField() {
		return field;
	}

	// Parcelable

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The type goes first so CREATOR can pick the class before the rest is read.
		writeComponentTypeToParcel(dest);

		dest.writeSerializable(sectionField);
		dest.writeInt(visible ? 1 : 0);
		dest.writeInt(hiddenByExpressions ? 1 : 0);
		dest.writeInt(canBeHiddenIfWithoutContent ? 1 : 0);
		dest.writeInt(mustBlockExitFromFieldsScreen ? 1 : 0);
		dest.writeString(lastValueSettedByValueExpressions);

		// Subclass properties last, read by the subclass's Parcel constructor after super(parcel).
		doBackupComponentProperties(dest);
	}

	/**
	 * Each base type comes back as the class that writes it; list components all come back as a
	 * unique list, which carries the field and the properties kept here.
	 */
	public static final Parcelable.Creator<TTComponent> CREATOR = new Parcelable.Creator<TTComponent>() {

		@Override
		public TTComponent createFromParcel(Parcel source) {
			// A base type with no case below ends in IllegalArgumentException, so each new type
			// needs a case here.
			ComponentBaseType type = ComponentBaseType.getByType(source.readInt());

			switch (type) {
				case TEXTBOX_BASE_COMPONENT:
					return new TTTextBox(source);
				case LIST_BASE_COMPONENT:
					return new TTUniqueList(source);
				case LOGIC_BASE_COMPONENT:
					return new TTLogic(source);
				case TIME_BASE_COMPONENT:
					return new TTTime(source);
				case IMAGE_BASE_COMPONENT:
					return new TTImage(source);
				case DOCUMENT_BASE_COMPONENT:
					return new TTDocument(source);
				case GEOCOORDINATE_BASE_COMPONENT:
					return new TTGeocoordinateNew(source);
				case VIDEO_RECORDER_COMPONENT:
					return new TTVideoRecorder(source);
				case ADDRESS_BASE_COMPONENT:
					return new TTAddress(source);
				case CHRONOMETER_BASE_COMPONENT:
					return new TTChronometer(source);
				case DURATION_BASE_COMPONENT:
					return new TTDuration(source);
				case DATE_BASE_COMPONENT:
					return new TTDate(source);
				case AUDIO_RECORDER_BASE_COMPONENT:
					return new TTAudioRecorder(source);
				default:
					throw new IllegalArgumentException("Unknown component type in parcel");
			}
		}

		@Override
		public TTComponent[] newArray(int size) {
			return new TTComponent[size];
		}
	};

	/**
	 * The task execution as the components see it, with the theme of the workspace at hand.
	 */
	protected static class ComponentManager {

		private final TaskExecutionManager taskExecutionManager;
		private final Context context;

		ComponentManager(TaskExecutionManager taskExecutionManager, Context context) {
			this.taskExecutionManager = taskExecutionManager;
			this.context = context;
		}

		public TaskExecutionManager getTaskExecutionManager() {
			return taskExecutionManager;
		}

		public CustomTheme getCustomTheme() {
			// The theme is read anew on each call, not cached here.
			return new CustomThemeService(context).getCustomTheme();
		}
	}
}
