package com.cyvavik.umovandroid.component;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.util.SectionFieldValuesConverter;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;

public class TTLogic extends TTComponent {

	/**
	 * Three-valued state: 0 means no value, 1 means false and 2 means true.
	 */
	private int state = 0;
	private TextView valueView;
	private ImageView trueCheckView, falseCheckView;

	public TTLogic(Field sectionField, TaskExecutionManager manager) {
		super(sectionField, R.layout.ttlogic, manager);
	}
	
	public TTLogic(String name, TaskExecutionManager manager) {
		// A standalone field built by name gets literal "true" and "false" as its stored values.
		this(new Field(true, name, true, 0, "B"), manager);
		
		getSectionField().setTrueBooleanValue("true");
		getSectionField().setFalseBooleanValue("false");
	}

	public void copyPropertiesFromRestauredComponent(TTComponent oldComponent){
		super.copyPropertiesFromRestauredComponent(oldComponent);
		// Only state is carried over here; views are rebuilt by createView.
		state = ((TTLogic)oldComponent).state;
	}
	
	@Override
	public View createView(Activity activity, boolean isToStartEditing) {
		View view = super.createView(activity);
		if (isComponentViewCreated()) {
				
			this.valueView = view.findViewById(R.id.ttLogicalValue);
			trueCheckView = view.findViewById(R.id.ttLogicalCheckTrue);
			falseCheckView = view.findViewById(R.id.ttLogicalCheckFalse);
			
			if (sectionField.isEditable()) {
				// Registra o listener quando o usuário clicar False
				falseCheckView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						checkFalseClicked();
					}
				});
				
				// Registra o listener quando o usuário clicar True
				trueCheckView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						checkTrueClicked();
					}
				});
			} else {
				view.findViewById(R.id.view2).setBackgroundColor(ContextCompat.getColor(activity,
						R.color.white_1));
				valueView.setTypeface(valueView.getTypeface(), Typeface.ITALIC);
			}
			// Define a cor de fundo
			view.setBackgroundColor(Color.WHITE);
			// Text is cleared first, then set from state, so a reused view never shows a leftover
			// value.
			valueView.setText("");

			updateStateOnView();
		}
		return view;
	}
	
	/**
	 * Quando o usuário clicar na parte False do editor lógico, alterna o valor
	 * atual
	 */
	private void checkFalseClicked() {
		// Se o valor é false então define como nulo
		if (state == 1) {
			// Clicking an already active side clears the value: false then false gives 0, true
			// then true gives 0.
			state = 0;
		} else {
			// Senão então define como false
			state = 1;
		}
		
		// Marks the value as set by the user before listeners are notified.
		valueSet = true;

		notifyValueChanged(true);
		notifyValueChangedByUser();
		
		// Atualiza o editor pela mudança do valor
		updateStateOnView();
	}

	/**
	 * Quando o usuário clicar na parte True do editor lógico, alterna o valor
	 * atual
	 */
	private void checkTrueClicked() {
		// Se o valor é true então define como nulo
		if (state == 2) {
			state = 0;
		} else {
			// Senão então define como true
			state = 2;
		}
		
		valueSet = true;
		
		notifyValueChanged(true);
		notifyValueChangedByUser();
		
		// Atualiza o editor pela mudança do valor
		updateStateOnView();
	}

	@Override
	protected void doBackupComponentProperties(Parcel dest) {
		dest.writeInt(state);
	}

	@Override
	public String getAnswer() {

		String result = "";

		// With no value (state 0) the answer is an empty string, not the field's false value.
		if(state != 0) {
			result = new SectionFieldValuesConverter()
					.convertBooleanToString(state == 2 , sectionField.getTrueBooleanValue(),
							sectionField.getFalseBooleanValue());
		}
		
		return validateAnswer(result);
	}

	@Override
	public String getAnswerExternalValue() {
		return "";
	}
	
	@Override
	public boolean hasValidContent() {
		return true;
	}

	@Override
	public boolean isMediaType() {
		return false;
	}

	@Override
	public void onEditingEnded() {}

	@Override
	public void refreshContent() {}

	@Override
	public void setAnswer(String value) {
		// An empty string clears the value; any other text is mapped through the field's true and
		// false strings. A null value throws here.
		if(value.isEmpty()) {
			state = 0;
		}else {
			boolean isTrueValue = new SectionFieldValuesConverter().convertStringValueToBoolean(value,
					sectionField.getTrueBooleanValue(), sectionField.getFalseBooleanValue());
			state = isTrueValue ? 2 : 1;
		}
		
		updateStateOnView();
	}

	@Override
	public void setExpressionValueForEachFieldType(ExpressionValue value) {
		// The raw JSON is stored before the answer is applied.
		setLastValueSettedByValueExpressions(value.toJsonString());

		setAnswer(value.toString());
	}
	
	/**
	 * Atualiza o estado da view (layout) com o estado lógico do editor
	 */
	protected void updateStateOnView() {
		// Verifica se está na Thread principal (Thread de UI do Android), se não estiver
		// então cria um runnable para ser chamado aí.
		if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
			// View updates must run on the main thread; calls from other threads are posted to the
			// main looper.
			updateView();
		} else {
			// Cria o runnable que atualiza a view.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					updateView();
				}
			});
		}
	}

	/**
	 * Atualiza a view
	 */
	private void updateView() {
		setCheckboxValue();
	}
	
	/**
	 * Atualiza as checkboxes de acordo com o valor lógico atual
	 */
	private void setCheckboxValue() {
		// Without a created view only state changes; the view shows it when createView later calls
		// updateStateOnView.
		if (isComponentViewCreated()) {
			if (state == 2) { // True
				// Marca o componente select
				if (sectionField.isEditable())
					trueCheckView.setBackgroundColor(ContextCompat.getColor(activity, R.color.green_true_logic));
				else
					trueCheckView.setBackgroundColor(ContextCompat.getColor(activity, R.color.gray_5));

				valueView.setText(sectionField.getTrueBooleanValue());
			} else {
				// Desmarca o componente select
				trueCheckView.setBackgroundColor(Color.LTGRAY);
			}
			if (state == 1) { // False
				if (sectionField.isEditable())
					falseCheckView.setBackgroundColor(ContextCompat.getColor(activity, R.color.red_2));
				else
					falseCheckView.setBackgroundColor(ContextCompat.getColor(activity, R.color.gray_5));
				valueView.setText(sectionField.getFalseBooleanValue());
			} else {
				// Desmarca o componente select
				falseCheckView.setBackgroundColor(Color.LTGRAY);
			}
			// State 0 resets the checks to gray in the branches above, and here the text is
			// cleared.
			if (state == 0) { // Null
				valueView.setText("");
			}
		}
	}
	
	@Override
	protected void writeComponentTypeToParcel(Parcel dest) {
		dest.writeInt(ComponentBaseType.LOGIC_BASE_COMPONENT.getType());
	}
	
	public TTLogic(Parcel parcel) {
		super(parcel);
		
		// Reads the int written by doBackupComponentProperties; the two must stay in the same
		// order in the parcel.
		state = parcel.readInt();
	}
	
}
