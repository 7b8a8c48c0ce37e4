package br.com.fenvilix;

import android.content.Context;
import android.content.Intent;

/**
 * "action.BLOCK_PUSH": the boolean extra of the same name, true to stop the push messages to this
 * device, false to let them in again.
 */
public final class ActionPushBlock {

    private ActionPushBlock() {
    }

    /**
     * Keeps the choice, so that a later registration carries it too, and tells the push server
     * when this device has a token.
     */
    public static void handleActionBlockPush(Context context, Intent intent) {
        boolean blocked = intent.getBooleanExtra("action.BLOCK_PUSH", false);
        PushServerClient server = new PushServerClient(context);
        server.getPreferences().edit().putBoolean(PushServerClient.BLOCKED, blocked).commit();
        if (server.getToken() != null) {
            server.post("block", server.request("blocked", blocked));
        }
    }
}
