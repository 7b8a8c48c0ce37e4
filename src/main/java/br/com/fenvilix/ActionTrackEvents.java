package br.com.fenvilix;

import android.content.Context;
import android.content.Intent;

/**
 * "action.TRACK_ACTION": tells the push server of an event of the app (the extras "event" and
 * "value").
 */
public final class ActionTrackEvents {

    private ActionTrackEvents() {
    }

    public static void handleActionTrackAction(Context context, Intent intent) {
        PushServerClient server = new PushServerClient(context);
        // Missing extras go out as null, and nothing is broadcast back.
        server.post("track", server.request("event", intent.getStringExtra("event"), "value", intent.getStringExtra("value")));
    }
}
