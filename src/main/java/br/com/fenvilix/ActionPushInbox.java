package br.com.fenvilix;

import android.content.Context;
import android.content.Intent;

/**
 * The inbox of the push messages this device was sent, as the push server keeps it. A message is
 * named by the extra "id"; a list or a payload is given back as the broadcast
 * "br.com.fenvilix." + the request's action.
 */
public final class ActionPushInbox {

    /**
     * Used by both "last ten" requests. Changing it does not change their action names.
     */
    private static final int LAST_MESSAGES = 10;

    private ActionPushInbox() {
    }

    /**
     * "action.LAST_10_NOTIF": the last ten messages.
     */
    public static void handleActionLastMessages(Context context, Intent intent) {
        PushServerClient server = new PushServerClient(context);
        server.broadcast(intent.getAction(), server.post("inbox", server.request("unreadOnly", false, "limit", LAST_MESSAGES)));
    }

    /**
     * "action.LAST_10_UNREAD_NOTIF": the last ten messages not read yet.
     */
    public static void handleActionLastUnreadMessages(Context context, Intent intent) {
        PushServerClient server = new PushServerClient(context);
        server.broadcast(intent.getAction(), server.post("inbox", server.request("unreadOnly", true, "limit", LAST_MESSAGES)));
    }

    /**
     * Nothing is broadcast back, so the caller gets no reply.
     */
    public static void handleActionMarkMessageAsRead(Context context, Intent intent) {
        PushServerClient server = new PushServerClient(context);
        // A missing "id" extra is sent as null.
        server.post("inbox/read", server.request("id", intent.getStringExtra("id")));
    }

    /**
     * The message leaves the inbox.
     */
    public static void handleActionHideMessage(Context context, Intent intent) {
        PushServerClient server = new PushServerClient(context);
        server.post("inbox/hide", server.request("id", intent.getStringExtra("id")));
    }

    /**
     * Nothing is broadcast back.
     */
    public static void handleActionMarkAllMessagesAsRead(Context context, Intent intent) {
        PushServerClient server = new PushServerClient(context);
        server.post("inbox/readAll", server.request());
    }

    /**
     * "action.GET_NOTIF_EXTRA_PAYLOAD": the data the message carried beside its text.
     */
    public static void handleActionGetMessageExtraPayload(Context context, Intent intent) {
        PushServerClient server = new PushServerClient(context);
        server.broadcast(intent.getAction(), server.post("inbox/extra", server.request("id", intent.getStringExtra("id"))));
    }
}
