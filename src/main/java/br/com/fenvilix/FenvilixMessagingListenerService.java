package br.com.fenvilix;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import android.content.Intent;

/**
 * Base of the app's listener of push messages: each message goes to the app's handleMessage,
 * and each new token of this device is kept and announced to the app as the broadcast
 * "br.com.fenvilix.action.NEW_TOKEN" with the extra "token" (the app registers it with
 * "action.REGISTRATION" while its push messages are enabled).
 */
public abstract class FenvilixMessagingListenerService extends FirebaseMessagingService {

    public static final String ACTION_NEW_TOKEN = "br.com.fenvilix.action.NEW_TOKEN";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        handleMessage(remoteMessage);
    }

    @Override
    public void onNewToken(String token) {
        // commit() writes synchronously, so the token is stored before any receiver acts on the
        // broadcast.
        new PushServerClient(this).getPreferences().edit().putString(PushServerClient.TOKEN, token).commit();
        Intent intent = new Intent(ACTION_NEW_TOKEN);
        // Limits the broadcast to this app, so other apps do not receive the token.
        intent.setPackage(getPackageName());
        intent.putExtra("token", token);
        sendBroadcast(intent);
    }

    protected abstract void handleMessage(RemoteMessage remoteMessage);
}
