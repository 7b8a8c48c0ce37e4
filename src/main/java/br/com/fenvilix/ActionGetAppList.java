package br.com.fenvilix;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import org.json.JSONArray;

/**
 * "action.GET_APP_LIST": tells the push server which apps are installed on this device (those
 * this app can see).
 */
public final class ActionGetAppList {

    private ActionGetAppList() {
    }

    public static void handleActionSaveAppsListState(Context context) {
        JSONArray apps = new JSONArray();
        // Flag 0 asks for no extra metadata. Only the apps visible to this app under Android's
        // package visibility rules are listed.
        for (ApplicationInfo application : context.getPackageManager().getInstalledApplications(0)) {
            apps.put(application.packageName);
        }
        PushServerClient server = new PushServerClient(context);
        // Only package names are sent, as a JSON array.
        server.post("apps", server.request("apps", apps));
    }
}
