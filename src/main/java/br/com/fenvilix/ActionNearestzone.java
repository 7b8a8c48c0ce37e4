package br.com.fenvilix;

import android.content.Context;
import android.content.Intent;

/**
 * "action.NEARESTZONE": the zone of the push server nearest to the double extras "latitude" and
 * "longitude", given back as the broadcast "br.com.fenvilix.action.NEARESTZONE".
 */
public final class ActionNearestzone {

    private ActionNearestzone() {
    }

    public static void handleActionNearestZone(Context context, Intent intent) {
        PushServerClient server = new PushServerClient(context);
        // Missing extras default to 0, so the server gets 0,0 instead of an error.
        server.broadcast(intent.getAction(), server.post("zone", server.request(
                "latitude", intent.getDoubleExtra("latitude", 0), "longitude", intent.getDoubleExtra("longitude", 0))));
    }
}
