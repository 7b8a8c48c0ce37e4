/*
 * Sends pending data through the sync flow before switching the signed-in person or logging off,
 * then opens the change-person login. The constructor passes fixed arguments to ActionSync.
 * getSyncListener supplies the listener whose onSyncEnd picks the next step once the sync
 * finishes. The workspace, user and password are only held here to pass on to the login action.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.model.SyncResult;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.sync.SyncListener;

public class ActionChangePersonSendData extends ActionSync {

	private static final long serialVersionUID = 1L;
	private boolean onlyLogoff;
	private String workspace;
	private String user;
	private String password;

	public ActionChangePersonSendData(Activity activity, String workspace, String user, String password, boolean onlyLogoff) {
		super(activity, false, 21, false);
		this.workspace = workspace;
		this.user = user;
		this.password = password;
		this.onlyLogoff = onlyLogoff;
	}

	@Override
	protected SyncListener getSyncListener() {

		return new SyncListener() {

			@Override
			public void onSyncBegin() {
			}

			@Override
			public void onSyncEnd(final boolean success, final SyncResult result, boolean displaySyncTrafficDialog) {
				runAndCheckResult(new Runnable() {

					@Override
					public void run() {

						// Goes on when the sync succeeded and the status is OK, or when the server
						// reported an invalid login from inside the application. Any other outcome
						// shows the translated generic response message instead.
						if (success && (result.isStatusOk() || result.isInvalidLoginFromInsideApplication())) {
							if (onlyLogoff) {
								ActionActivityLoginChangePerson actionActivityLoginChangePerson = new ActionActivityLoginChangePerson(getActivity(), false);

								// After an invalid login, the login screen is told to force the
								// deletion of local data.
								if (result.isInvalidLoginFromInsideApplication()) {
									actionActivityLoginChangePerson.setMustForceDeleteData(true);
								}

								executeProxyAction(actionActivityLoginChangePerson);
							} else {
								// When switching the person, passes the new workspace, user and
								// password on to the login screen.
								executeProxyAction(new ActionActivityLoginChangePerson(getActivity(), false, workspace, user, password, false));
							}
						} else {
							showMessage(LanguageService.getValue(getActivity(), "translateresponse.0"));
						}
					}
				});
			}

			@Override
			public String getDataOnlineQuery() {
				return null;
			}

			@Override
			public ActionBehavior getActionBehavior() {
				return null;
			}
		};
	}
}
