package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.model.Location;
import com.cyvavik.umovandroid.model.SyncResult;
import com.cyvavik.umovandroid.sync.ForegroundSyncController;
import com.cyvavik.umovandroid.sync.SyncListener;

/**
 * The analytical query of a place: an online query (sync type 10) asks the server for the
 * executions done at the place, by its alternative identifier, and the sync opens their list (or
 * tells why it could not). With no place given, the executions of the person are asked for.
 */
public class ActionShowAnaliticalQuery extends ActionBehavior {

	private static final long serialVersionUID = 1L;

	/**
	 * Passed to ForegroundSyncController as the sync type.
	 */
	private static final int ONLINE_QUERY_SYNC = 10;

	private transient Location location;

	public ActionShowAnaliticalQuery(Activity activity, Location location) {
		super(activity, true);
		addConstraint(new DowntimeConstraint(getActivity()));
		this.location = location;
	}

	/**
	 * The data of the online query the server answers.
	 */
	protected String getOnlineQueryData() {
		// No place, or no alternative id, sends an empty string, which asks for the person's
		// executions.
		return location == null || location.getAlternativeId() == null ? "" : location.getAlternativeId();
	}

	@Override
	public void run() {
		// Begin and end are left to the controller and its processing dialog; the listener only
		// gives the query data and no action behavior.
		new ForegroundSyncController(getActivity(), getProcessingDialog(), ONLINE_QUERY_SYNC, new SyncListener() {

			@Override
			public void onSyncEnd(boolean success, SyncResult result, boolean syncCanceled) {
			}

			@Override
			public void onSyncBegin() {
			}

			@Override
			public String getDataOnlineQuery() {
				return getOnlineQueryData();
			}

			@Override
			public ActionBehavior getActionBehavior() {
				return null;
			}
		}).sync();
	}
}
