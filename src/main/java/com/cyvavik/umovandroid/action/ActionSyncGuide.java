/*
 * Runs a foreground sync with stat 17 and, when it ends, decides what to show. If the sync
 * succeeded and GuideExtractor holds no guides, the result carries the localized
 * "message.noItineraries" text. If guides are present, the result carries an intent opening
 * ActivityGuidesNew. A failed sync leaves the result untouched. The constructor registers a
 * DowntimeConstraint on the action.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;

import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.model.SyncResult;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.sync.ForegroundSyncController;
import com.cyvavik.umovandroid.sync.SyncListener;
import com.cyvavik.umovandroid.sync.extraction.GuideExtractor;
import com.cyvavik.umovandroid.view.ActivityGuidesNew;

public class ActionSyncGuide extends LinkedAction {

	public ActionSyncGuide(Activity activity, boolean appInForeground) {
		super(activity, appInForeground);
		
		// The constraint is added at construction, before doAction can run.
		addConstraint(new DowntimeConstraint(getActivity()));
	}
	
	@Override
	public void saveStateForRestore() {
	}

	@Override
	public void undoAction() {
	}

	@Override
	public void doAction() {
		new ForegroundSyncController(getActivity(), getProcessingDialog(), 17, new SyncListener() {
			
			@Override
			public void onSyncEnd(final boolean success, SyncResult result, boolean syncCanceled) {
				
				// The result is filled inside runAndCheckResult, because the sync reports its end
				// through this callback rather than by returning from doAction.
				ActionSyncGuide.this.runAndCheckResult(new Runnable() {
					
					@Override
					public void run() {
						if(success){
							// Consults the guides held statically by GuideExtractor once the sync
							// has ended.
							if(GuideExtractor.getGuides().isEmpty()){
								ActionSyncGuide.this.getResult().setMessage(LanguageService.getValue(ActionSyncGuide.this.getActivity(), "message.noItineraries"));
							}else{
								ActionSyncGuide.this.getResult().setIntent(new Intent(ActionSyncGuide.this.getActivity(), ActivityGuidesNew.class));	
							}
						}
					}
				});
			}
			
			@Override
			public void onSyncBegin() {
			}
			
			@Override
			public String getDataOnlineQuery() {
				return null;
			}

			@Override
			public ActionBehavior getActionBehavior() {
				return null;
			}
		}).sync();
	}
}
