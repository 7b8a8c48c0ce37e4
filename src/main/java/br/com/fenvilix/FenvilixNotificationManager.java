package br.com.fenvilix;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONArray;

import java.util.Map;

/**
 * Shows a push message as a notification. The message's data (all texts): "title", "message",
 * "notificationId" (a number; the same id replaces the notification), "url" (what opening it
 * shows; without it the app opens) and, for an updatable notification, "pages" (a JSON array of
 * texts shown one at a time in place of the message) and "page" (the index shown). Opening it and
 * its buttons go to FenvilixService: "action.REDIRECT", and "action.UPDATABLE_PREV" /
 * "action.UPDATABLE_NEXT", which carry the page before / after and rebuild it here.
 */
public class FenvilixNotificationManager {

    /**
     * Package-private because ActionPushManager reads the same key.
     */
    static final String NOTIFICATION_ID = "notificationId";

    /**
     * Changing the id creates a new channel, and the user's settings for the old channel are not
     * carried over.
     */
    private static final String CHANNEL_ID = "fenvilix";

    private final Context context;

    public FenvilixNotificationManager(Context context) {
        this.context = context;
    }

    /**
     * Null, non-numeric or out-of-range text gives the default. Surrounding spaces are trimmed, so
     * " 7 " gives 7.
     */
    private static int parseInt(String value, int defaultValue) {
        try {
            return value == null ? defaultValue : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Invalid JSON, or JSON that is not an array, gives null, which counts as having no pages.
     */
    private static JSONArray parsePages(String value) {
        try {
            return value == null ? null : new JSONArray(value);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The request code is notificationId, so each notification gets its own PendingIntent for each
     * action. A repeat replaces the extras through FLAG_UPDATE_CURRENT. Android 12 and later
     * require a mutability flag.
     */
    private PendingIntent toService(String action, Bundle data, int notificationId) {
        Intent intent = new Intent(context, FenvilixService.class);
        intent.setAction(action);
        intent.putExtras(data);
        return PendingIntent.getService(context, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private Bundle withPage(Bundle data, int page) {
        // A copy, so the previous and next buttons carry different pages without changing the data
        // behind the content intent.
        Bundle copy = new Bundle(data);
        copy.putString("page", String.valueOf(page));
        return copy;
    }

    /**
     * @param remoteMessage the push message, or null when the notification is rebuilt from the
     *                      data of its own buttons
     * @param bundle        the data, or more data beside the message's
     */
    public void onMessageReceived(RemoteMessage remoteMessage, Bundle bundle) {
        // A copy, so the caller's bundle is never changed. The message's data overrides bundle
        // keys of the same name.
        Bundle data = bundle == null ? new Bundle() : new Bundle(bundle);
        if (remoteMessage != null) {
            for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
                data.putString(entry.getKey(), entry.getValue());
            }
        }

        // Without a valid id, the low 31 bits of the clock give a non-negative one. It is written
        // back so the buttons rebuild the same notification.
        int notificationId = parseInt(data.getString(NOTIFICATION_ID), (int) (System.currentTimeMillis() & 0x7fffffff));
        data.putString(NOTIFICATION_ID, String.valueOf(notificationId));

        String text = data.getString("message");
        JSONArray pages = parsePages(data.getString("pages"));
        int page = 0;
        if (pages != null && pages.length() > 0) {
            // floorMod wraps both ways. With 3 pages, page -1 becomes 2 and page 3 becomes 0, so
            // the previous and next buttons cycle.
            page = Math.floorMod(parseInt(data.getString("page"), 0), pages.length());
            // A page that is not a string is shown as its JSON text.
            text = pages.optString(page);
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating an existing channel again does not reset the user's settings for it.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.push_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // A notification needs a small icon. Apps without an icon get the system chat icon.
        int icon = context.getApplicationInfo().icon;
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(data.getString("title"))
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(toService("action.REDIRECT", data, notificationId));
        // Buttons appear only with two or more pages. A single page simply replaces the message.
        if (pages != null && pages.length() > 1) {
            builder.addAction(new Notification.Action.Builder(null, context.getString(R.string.push_previous),
                    toService("action.UPDATABLE_PREV", withPage(data, page - 1), notificationId)).build());
            builder.addAction(new Notification.Action.Builder(null, context.getString(R.string.push_next),
                    toService("action.UPDATABLE_NEXT", withPage(data, page + 1), notificationId)).build());
        }
        // The same id replaces the shown notification, so paging updates it in place.
        notificationManager.notify(notificationId, builder.build());
    }
}
