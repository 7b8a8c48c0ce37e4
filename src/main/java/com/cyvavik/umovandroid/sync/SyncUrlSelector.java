/*
 * Chooses which of up to three configured server addresses sync traffic goes to and builds the
 * request URLs for it. The choice is the current URL index held in the SystemParameters object
 * loaded at construction, and switchToNextUrl writes it back through SystemParametersService when
 * it rotates. URLs are built in layers: getBaseUrl gives protocol, host, port and complement,
 * getServerUrl appends the server executable path, getUrlForPacket appends a slash and a number,
 * and buildSyncUrl adds the cached header query string and a pacote parameter. The index in use
 * when rotation or URL building first happens is remembered, so rotation can tell when it is back
 * where it began.
 */
package com.cyvavik.umovandroid.sync;

import android.content.Context;
import android.text.TextUtils;

import com.cyvavik.umovandroid.model.SyncHeader;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.SettingsPropertiesService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.util.AppRuntime;
import com.cyvavik.umovandroid.util.HTTPProtocol;

class SyncUrlSelector {

    private Context context;
    private SystemParameters systemParameters;
    private SystemParametersService systemParametersService;
    /**
     * Query string built from the first SyncHeader passed to buildSyncUrl and reused for every
     * later URL of this instance, so later headers are not read.
     */
    private String urlParameters = null;
    /**
     * -1 means not recorded yet. It is set by the first switchToNextUrl or buildSyncUrl call, and
     * since both write it only while it is -1, it stays fixed for the life of this instance.
     */
    private int initialUrlIndex = -1;

    public SyncUrlSelector(Context context) {
        this.context = context;
        systemParametersService = new SystemParametersService(context);
        systemParameters = systemParametersService.getSystemParameters();
    }

    /**
     * Counts usable addresses by comparing each one to the one before it, ignoring case. url1 "a"
     * with url2 "A" gives 1; url2 "b" with url3 empty gives 2; url3 counts only when url2 also
     * counts. The result is at least 1 even when url1 is empty.
     */
    private int getUrlCount() {
        String url1 = systemParameters.getUrl1();
        String url2 = systemParameters.getUrl2();
        String url3 = systemParameters.getUrl3();
        if (!TextUtils.isEmpty(url2) && !url2.equalsIgnoreCase(url1)) {
            if (!TextUtils.isEmpty(url3) && !url3.equalsIgnoreCase(url2)) {
                return 3;
            } else {
                return 2;
            }
        } else {
            return 1;
        }
    }

    /**
     * Moves to the next index, wrapping back to 1 past the count, and persists it. It returns
     * false once the new index equals the recorded starting index. With 3 addresses starting at 2,
     * the calls give 3 (true), then 1 (true), then 2 (false).
     */
    public boolean switchToNextUrl() {
        int currentIndex = systemParameters.getCurrentUrlIndex();

        if (initialUrlIndex == -1)
            initialUrlIndex = currentIndex;

        int newIndex = currentIndex + 1;
        if (newIndex > getUrlCount()) {
            newIndex = 1;
        }
        systemParameters.setCurrentUrlIndex(newIndex);
        // Persisting makes the new index the starting point for any SyncUrlSelector created later,
        // because the constructor reads it back from the service.
        systemParametersService.update(systemParameters);
        boolean continueSearch = newIndex != initialUrlIndex;
        return continueSearch;
    }

    /**
     * Uses the index currently selected in systemParameters rather than an index given by the
     * caller.
     */
    public String getPacketUrl(int packetNo) {
        int currentIndex = systemParameters.getCurrentUrlIndex();
        return getUrlForPacket(packetNo, currentIndex);
    }

    public boolean isOnPrimaryUrl() {
        int currentIndex = systemParameters.getCurrentUrlIndex();
        return (currentIndex == 1);
    }

    /**
     * Builds the base URL for index 1 to 3; any other index yields an empty string. With
     * blue-green mode on, every index uses the blue-green host of the settings
     * (blueGreenModeHost) but keeps its own port and complement.
     */
    public String getBaseUrl(int urlIndex) {
        // The blue-green host is read from settings on every call, even when blue-green mode is
        // off.
        boolean secureConnection = systemParameters.isSecureConnection();
        AppRuntime appRuntime = new AppRuntime(context);
        String blueGreenUrl = new SettingsPropertiesService(context).getSettingsProperties().getBlueGreenModeHost();

        String url = "";
        switch (urlIndex) {
            case 1:
                url = new HTTPProtocol(appRuntime.isBlueGreenModeOn() ? blueGreenUrl : systemParameters.getUrl1(), secureConnection).getCompleteURLWithProtocol(systemParameters.getPort1(), systemParameters.getComplement1());
                break;
            case 2:
                url = new HTTPProtocol(appRuntime.isBlueGreenModeOn() ? blueGreenUrl : systemParameters.getUrl2(), secureConnection).getCompleteURLWithProtocol(systemParameters.getPort2(), systemParameters.getComplement2());
                break;
            case 3:
                url = new HTTPProtocol(appRuntime.isBlueGreenModeOn() ? blueGreenUrl : systemParameters.getUrl3(), secureConnection).getCompleteURLWithProtocol(systemParameters.getPort3(), systemParameters.getComplement3());
                break;
            default:
                url = "";
        }

        return url;
    }



    /**
     * Records the starting index if no switch has happened yet, so a later switchToNextUrl
     * compares against the index in use when URL building began.
     */
    public String buildSyncUrl(int packetNo, int urlIndex, SyncHeader syncHeader) {
        if (initialUrlIndex == -1)
            initialUrlIndex = systemParameters.getCurrentUrlIndex();
        StringBuffer trackerURL = new StringBuffer();
        trackerURL.append(getPacketUrl(urlIndex));

        if (urlParameters == null)
            urlParameters = syncHeader.toUrlParametersString();

        // The result has the form <packet URL>?<header parameters>&pacote=<packetNo>.
        trackerURL.append("?");
        trackerURL.append(urlParameters);
        trackerURL.append("&pacote=");
        trackerURL.append(packetNo);

        String url = trackerURL.toString();
        return url;
    }

    public String getUrlForPacket(int packetNo, int urlIndex) {
        StringBuilder url = new StringBuilder();

        url.append(getServerUrl(urlIndex));
        url.append('/');
        url.append(packetNo);

        return url.toString();
    }

    public String getServerUrl(int urlIndex) {
        // An index outside 1 to 3 yields only this path, because getBaseUrl returns an empty
        // string for it.
        return this.getBaseUrl(urlIndex) + "/FieldSuiteServer/FieldSuiteServer.exe";
    }
}
