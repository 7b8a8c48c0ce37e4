package br.com.fenvilix;

import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

/**
 * What the notifications of FenvilixNotificationManager do when touched.
 */
public final class ActionPushManager {

    private ActionPushManager() {
    }

    /**
     * "action.CANCEL": removes the notification of the bundle's "notificationId".
     */
    public static void handleActionCancelNotification(Context context, Bundle bundle) {
        // A missing bundle or id is ignored, and nothing is logged.
        if (bundle == null || bundle.getString(FenvilixNotificationManager.NOTIFICATION_ID) == null) {
            return;
        }
        try {
            // The id must be a decimal int, as FenvilixNotificationManager writes it. Any other
            // text is logged and skipped.
            int notificationId = Integer.parseInt(bundle.getString(FenvilixNotificationManager.NOTIFICATION_ID));
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);
        } catch (NumberFormatException e) {
            Log.w("Fenvilix", "Not a notification id: " + bundle.getString(FenvilixNotificationManager.NOTIFICATION_ID));
        }
    }

    /**
     * First step of "action.REDIRECT": the touched notification goes away and, where the system
     * still lets an app do it (before Android 12), the notification center closes.
     *
     * @return the data of the notification, never null
     */
    public static Bundle closeNotificationCenter(Context context, Intent intent) {
        // Missing extras become an empty bundle, so the redirect step never gets null.
        Bundle bundle = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        handleActionCancelNotification(context, bundle);
        // From Android 12 apps may no longer send this broadcast, so it is only sent on earlier
        // versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }
        return bundle;
    }

    /**
     * Second step of "action.REDIRECT": opens the notification's "url" or, without one, the app,
     * with the notification's data as extras.
     */
    public static void handleActionRedirectNotification(Context context, Bundle bundle) {
        String url = bundle.getString("url");
        // An empty url counts as none. The launch intent is null when the app has no launcher
        // activity.
        Intent intent = url != null && !url.isEmpty() ? new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                : context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            return;
        }
        // The notification's data is also passed when a url is opened.
        intent.putExtras(bundle);
        // Starting an activity from a context that is not an Activity requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("Fenvilix", "Nothing opens " + url);
        }
    }
}
