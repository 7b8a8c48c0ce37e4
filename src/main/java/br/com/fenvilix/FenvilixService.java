/*
 * Routes background work requests to static handler classes by matching the intent's action
 * string. The service extends IntentService, so each request runs on one worker thread, in arrival
 * order. Each handler receives the application context, and most also receive the intent or its
 * extras. An action string that matches no case is ignored.
 */
package br.com.fenvilix;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * An IntentService subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public final class FenvilixService extends IntentService {
    public static final int SERVICE_ID = 456123;

    public FenvilixService() {
        // IntentService uses this name for the worker thread it creates, which helps when reading
        // thread dumps.
        super("FenvilixService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent is skipped, so no handler runs for it.
        if(intent != null) {
            final String action = intent.getAction();
            // The application context outlives this service, which stops itself once its queue is
            // empty. Handlers that keep the context therefore do not hold the stopped service.
            final Context context = getApplicationContext();
            // Cases use exact string matching, so a differently spelled action reaches no handler
            // and is silently dropped.
            switch (action) {
                case "action.REGISTRATION": {
                    // The registration token travels in an extra whose key is the same string as
                    // the action.
                    final String token = intent.getStringExtra("action.REGISTRATION");
                    ActionPushSubscribe.sendRegistrationToServer(context, token);
                    break;
                }
                case "action.SET_TAG": {
                    ActionTagManager.handleActionSetOrDeleteTag(context, intent);
                    break;
                }
                case "action.GET_TAG": {
                    ActionTagManager.handleActionGetTagValues(context, intent);
                    break;
                }
                case "action.BLOCK_PUSH": {
                    ActionPushBlock.handleActionBlockPush(context, intent);
                    break;
                }
                case "action.GET_DEVICE_USER_INFO": {
                    ActionGetDeviceInfo.handleActionGetDeviceUserInfo(context, intent);
                    break;
                }
                case "action.NEARESTZONE": {
                    ActionNearestzone.handleActionNearestZone(context, intent);
                    break;
                }
                case "action.TRACK_ACTION": {
                    ActionTrackEvents.handleActionTrackAction(context, intent);
                    break;
                }
                case "action.LAST_10_NOTIF": {
                    ActionPushInbox.handleActionLastMessages(context, intent);
                    break;
                }
                case "action.LAST_10_UNREAD_NOTIF": {
                    ActionPushInbox.handleActionLastUnreadMessages(context, intent);
                    break;
                }
                case "action.MARK_NOTIF_AS_READ": {
                    ActionPushInbox.handleActionMarkMessageAsRead(context, intent);
                    break;
                }
                case "action.HIDE_NOTIF": {
                    ActionPushInbox.handleActionHideMessage(context, intent);
                    break;
                }
                case "action.MARK_ALL_NOTIF_AS_READ": {
                    ActionPushInbox.handleActionMarkAllMessagesAsRead(context, intent);
                    break;
                }
                case "action.GET_NOTIF_EXTRA_PAYLOAD": {
                    ActionPushInbox.handleActionGetMessageExtraPayload(context, intent);
                    break;
                }
                case "action.GET_MSISDN": {
                    ActionGetMsisdn.getMsisdn(context);
                    break;
                }
                case "action.GET_APP_LIST": {
                    ActionGetAppList.handleActionSaveAppsListState(context);
                    break;
                }
                // Three actions share this branch. All of them hand the full extras bundle to a
                // new FenvilixNotificationManager, passing null as the first argument of
                // onMessageReceived.
                case "action.UPDATABLE_NEXT":
                case "action.UPDATABLE_PREV":
                case "action.UPDATABLE": {
                    final Bundle bundle = intent.getExtras();
                    final FenvilixNotificationManager fenvilixNotificationManager = new FenvilixNotificationManager(context);
                    fenvilixNotificationManager.onMessageReceived(null, bundle);
                    break;
                }
                case "action.CANCEL": {
                    // For cancelling, only the extras bundle is passed on, not the intent itself.
                    final Bundle bundle = intent.getExtras();
                    ActionPushManager.handleActionCancelNotification(context, bundle);
                    break;
                }
                case "action.REDIRECT": {
                    // Order matters here: closeNotificationCenter runs first, and the bundle it
                    // returns is what the redirect handler acts on.
                    final Bundle bundle = ActionPushManager.closeNotificationCenter(context, intent);
                    ActionPushManager.handleActionRedirectNotification(context, bundle);
                    break;
                }
            }
        }
    }
}
