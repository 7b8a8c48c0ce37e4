/*
 * Opens url in an external browser tab from a fixed package name, styled with the app's custom
 * theme. initialize starts the service binding and builds a first builder. When
 * ChromeServiceConnection reports the connection, onServiceConnected keeps the client, calls
 * client.a(0L) and rebuilds the builder so it can use a session. getSession returns null until a
 * client exists and creates one session per client. run must follow initialize because it uses
 * builder, and any failure while launching shows the invalid-URL message.
 */
package com.cyvavik.umovandroid.component.chromecustomtabs;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import b.c.b.b_2;
import b.c.b.c_2;
import b.c.b.d_2;
import b.c.b.e_2;
import b.c.b.f_2;

import br.com.fenvilix.R;

import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.service.MaterialDesignShowMessageService;

public class TTChromeCustomTab implements ChromeServiceConnectionCallback {

    private c_2 client;
    private e_2 connection;
    private f_2 session;
    private d_2.a_2 builder;

    private Context context;
    private String url;
    private String packageName;


    public TTChromeCustomTab(Context context, String url) {
        this.context = context;
        this.url = url;
        //Name of the package providing the Custom Tabs Implementation
        this.packageName = "com.android.chrome";

    }


    /**
     * Skips binding once a client is held; if c_2.a returns false, the connection reference is
     * dropped and client stays null.
     */
    private void bindCustomTabsService() {
        if (client != null)
            return;
        connection = new ChromeServiceConnection(this);
        if (!c_2.a(context, packageName, connection)) connection = null;
    }

    /**
     * Without a client, the cached session is discarded; with one, the session is created once
     * with a NavigationCallback and then called with the parsed url and two nulls.
     */
    private f_2 getSession() {
        if (client == null) {
            session = null;
        } else if (session == null) {
            session = client.a(new NavigationCallback());

            session.a(Uri.parse(url), null, null);
        }
        return session;
    }


    /**
     * Logs each navigation event code at warning level under the tag NAVIGATION.
     */
    private static class NavigationCallback extends b_2 {
        @Override
        public void a(int navigationEvent, Bundle extras) {
            Log.w("NAVIGATION", "onNavigationEvent: Code = " + navigationEvent);
        }
    }

    /**
     * When called from initialize before any client exists, the builder gets a null session;
     * onServiceConnected calls it again to rebuild with a real session. Each build applies the
     * theme's primary color, a true flag, two animation pairs and the theme's icon bitmap.
     */
    public void configureBuilder() {
        builder = new d_2.a_2(getSession());
        builder.a(new CustomThemeService(context).getCustomTheme().getComponentsPrimaryColor());
        builder.a(true);
        builder.b(context, R.anim.slide_in_right, R.anim.slide_out_left);
        builder.a(context, com.cyvavik.ability.R.anim.slide_in_left, com.cyvavik.ability.R.anim.slide_out_right);
        builder.a(BitmapFactory.decodeResource(context.getResources(),
                new CustomThemeService(context).getCustomTheme().getButtonsIconsGroup()));

    }


    public void initialize() {

        bindCustomTabsService();
        configureBuilder();
    }


    @Override
    public void onServiceConnected(c_2 client) {
        this.client = client;
        this.client.a(0L);
        configureBuilder();
    }

    @Override
    public void onServiceDisconnected() {
        // Dropping the client makes the next getSession discard the cached session as well.
        client = null;
    }


    public void run() {

        Uri uri = Uri.parse(url);


        // The icon bitmap is decoded again here, so run uses the theme's current icon even if the
        // builder was configured earlier.
        builder.a(BitmapFactory.decodeResource(context.getResources(),
                new CustomThemeService(context).getCustomTheme().getButtonsIconsGroup()));


        final d_2 customTabsIntent = builder.a();
        // Any exception from launching is reported to the user as an invalid URL format message
        // instead of being propagated.
        try {
            customTabsIntent.a(context, uri);
        }catch (Exception e){
            MaterialDesignShowMessageService.getInstance(context).showSimpleMessage(null,context.getResources().getString(com.cyvavik.ability.R.string.urlInvalidFormat), null, false, null);
        }
    }
}
