package br.com.fenvilix;

import android.content.Context;
import android.os.Build;

/**
 * "action.REGISTRATION": registers this device's token with the push server.
 */
public final class ActionPushSubscribe {

    private ActionPushSubscribe() {
    }

    /**
     * Keeps the token, then registers it with the package and the device, and whether this
     * device's push messages are blocked (ActionPushBlock).
     */
    public static void sendRegistrationToServer(Context context, String token) {
        // A null or empty token is neither stored nor sent.
        if (token == null || token.isEmpty()) {
            return;
        }
        PushServerClient server = new PushServerClient(context);
        // Stored before posting, so ActionPushBlock finds the token even if the post fails.
        server.getPreferences().edit().putString(PushServerClient.TOKEN, token).commit();
        // "blocked" is the last choice stored by ActionPushBlock, or false when none was stored.
        server.post("register", server.request("package", context.getPackageName(), "platform", "android",
                "model", Build.MODEL, "osVersion", Build.VERSION.RELEASE,
                "blocked", server.getPreferences().getBoolean(PushServerClient.BLOCKED, false)));
    }
}
