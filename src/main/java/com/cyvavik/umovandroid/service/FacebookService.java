/*
 * Holds one shared Facebook CallbackManager and AccessToken so separate parts of the app can reach
 * them through getInstance; the values are only stored and returned here, never created.
 */
package com.cyvavik.umovandroid.service;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;

public class FacebookService {

    private static FacebookService instance;

    private CallbackManager callbackManager;

    private AccessToken accessToken;

    /**
     * Creates the instance lazily on first call, without synchronization; later calls return that
     * same object.
     */
    public static FacebookService getInstance() {
        if(instance == null) {
            instance = new FacebookService();
        }

        return instance;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    public CallbackManager getCallbackManager() {
        return callbackManager;
    }

    public void setAccessToken(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public void setCallbackManager(CallbackManager callbackManager) {
        this.callbackManager = callbackManager;
    }
}
