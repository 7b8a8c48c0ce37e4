package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;

import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.view.draw.ActivityDrawNew;

/**
 * Action for Open New TTDraw component
 *  
 *
 */
public class ActionOpenNewDraw extends ActionBehavior {
	
	private Field field;
	private String textToDrawOnCanvas;

	/**
	 * Constructor of this action
	 * @param activity The current activity
	 * @param field Field the drawing belongs to, may be null
	 * @param executeOnCurrentThread If the action must be executed in a different or the same thread
	 */
	public ActionOpenNewDraw(Activity activity, Field field, boolean executeOnCurrentThread, String textToDrawOnCanvas) {
		super(activity, executeOnCurrentThread);
		
		this.field = field;
		this.textToDrawOnCanvas = textToDrawOnCanvas;
	}

	/**
	 * Runnable for this action
	 */
	@Override
	public void run() {
		Intent activityDrawNewIntent = new Intent(getActivity(), ActivityDrawNew.class);
		// A null field sends id 0L and request code 0.
		activityDrawNewIntent.putExtra(ActivityDrawNew.Companion.getINTENT_FIELD_ID(), (this.field == null ? 0L : this.field.getId()));
		activityDrawNewIntent.putExtra(ActivityDrawNew.Companion.getINTENT_TEXT_TO_DRAW_ON_CANVAS(), this.textToDrawOnCanvas);

		// When field isn't null, its order index is used as request code
		getActivity().startActivityForResult(activityDrawNewIntent, (this.field == null ? 0 : this.field.getOrderIndex()));
	}

}
