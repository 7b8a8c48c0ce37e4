package br.com.fenvilix;

import android.content.Context;

/**
 * "action.GET_MSISDN": the phone number the push server knows for this device, given back as the
 * broadcast "br.com.fenvilix.action.GET_MSISDN".
 */
public final class ActionGetMsisdn {

    private ActionGetMsisdn() {
    }

    public static void getMsisdn(Context context) {
        PushServerClient server = new PushServerClient(context);
        // No intent is passed here, so the action name is fixed.
        server.broadcast("action.GET_MSISDN", server.post("msisdn", server.request()));
    }
}
