package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.view.lib.TTActivityBase;

/**
 * Action responsavel por solicitar foco e limpar pesuisa para a tela anterior,
 * quando falhar algo.
 * 
 */
class FocusAfterMessageAction extends ActionBehavior {

	/**
	 * The ActionSearchItems argument is not stored; only the activity is used.
	 */
	FocusAfterMessageAction(ActionSearchItems actionSearchItems,
			Activity activity, boolean isAccelerated) {
		super(activity, isAccelerated);
	}

	@Override
	public void run() {
		TTActivityBase activity = (TTActivityBase) getActivity();
		// Posting to the handler defers the focus change until the message handling has finished
		// and keeps it on the handler's thread.
		activity.getHandler().post(new RequestSearchFocusRunnable(this));
	}
}
