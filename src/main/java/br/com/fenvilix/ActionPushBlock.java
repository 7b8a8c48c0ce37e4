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
     * Keeps the choice and, when this device has a token, tells the push server: a block as such,
     * an unblock as a new registration of the token (which may have come while the messages were
     * blocked, before the app registers tokens).
     */
    public static void handleActionBlockPush(Context context, Intent intent) {
        // A missing extra counts as false, which unblocks.
        boolean blocked = intent.getBooleanExtra("action.BLOCK_PUSH", false);
        PushServerClient server = new PushServerClient(context);
        // Stored before the token check, so the choice is kept even without a token.
        // sendRegistrationToServer reads it later.
        server.getPreferences().edit().putBoolean(PushServerClient.BLOCKED, blocked).commit();
        String token = server.getToken();
        // Without a token the server is not told. The stored choice goes out with the next
        // registration.
        if (token == null) {
            return;
        }
        if (blocked) {
            server.post("block", server.request("blocked", true));
        } else {
            ActionPushSubscribe.sendRegistrationToServer(context, token);
        }
    }
}
