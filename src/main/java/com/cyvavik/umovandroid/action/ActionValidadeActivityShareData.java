/*
 * Reuses the superclass's finalize-activity validation, limited to mandatory sections, and on
 * success chains to ActionShareDataAsPrint. The messages for missing sections come from
 * share-specific string resources.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.ability.R;

public class ActionValidadeActivityShareData extends ActionFinalizeActivityTask1PrePhotos {

	public ActionValidadeActivityShareData(Activity activity) {
		super(activity);
	}

	@Override
	protected boolean checksMandatorySectionsOnly() {
		return true;
	}

	@Override
	protected void goAhead() {
		getResult().setNextAction(new ActionShareDataAsPrint(getActivity()));
		
	}

	@Override
	protected String getMandatorySectionPart2() {
		return getActivity().getResources().getString(R.string.mandatorySectionPart2Share);
	}

	@Override
	protected String getMandatorySectionsPart2() {
		return getActivity().getResources().getString(R.string.mandatorySectionsPart2Share);
	}

}
