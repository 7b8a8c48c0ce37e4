package br.com.fenvilix;

import android.content.Context;
import android.content.Intent;

/**
 * "action.GET_DEVICE_USER_INFO": what the push server keeps of this device, given back as the
 * broadcast "br.com.fenvilix.action.GET_DEVICE_USER_INFO".
 */
public final class ActionGetDeviceInfo {

    private ActionGetDeviceInfo() {
    }

    public static void handleActionGetDeviceUserInfo(Context context, Intent intent) {
        PushServerClient server = new PushServerClient(context);
        // The reply is broadcast under the incoming intent's action.
        server.broadcast(intent.getAction(), server.post("device", server.request()));
    }
}
