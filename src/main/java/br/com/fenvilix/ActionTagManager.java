package br.com.fenvilix;

import android.content.Context;
import android.content.Intent;

/**
 * The tags the push server keeps for this device (to address messages to groups of devices).
 */
public final class ActionTagManager {

    private ActionTagManager() {
    }

    /**
     * "action.SET_TAG": sets the tag of the extra "key" to the extra "value"; without a value the
     * tag is deleted.
     */
    public static void handleActionSetOrDeleteTag(Context context, Intent intent) {
        PushServerClient server = new PushServerClient(context);
        // A missing "value" extra goes out as null, which deletes the tag. Setting and deleting
        // both use "tags/set".
        server.post("tags/set", server.request("key", intent.getStringExtra("key"), "value", intent.getStringExtra("value")));
    }

    /**
     * "action.GET_TAG": the tags of this device, given back as the broadcast
     * "br.com.fenvilix.action.GET_TAG".
     */
    public static void handleActionGetTagValues(Context context, Intent intent) {
        PushServerClient server = new PushServerClient(context);
        // The reply is broadcast under the incoming intent's action.
        server.broadcast(intent.getAction(), server.post("tags/get", server.request()));
    }
}
