package br.com.fenvilix;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;

/**
 * The push server as the library sees it, and what the library keeps on the device (this
 * device's token and whether its push messages are blocked).
 * <p>
 * The protocol, in its plainest form: the server's address is the {@code push.url} key of
 * settings.properties (a classpath resource); each request is an HTTP POST of a JSON object to
 * {@code <push.url>/<operation>}, always carrying this device's {@code "token"}; the server answers
 * a JSON object (an empty body counts as {}). The operations and their further fields:
 * <ul>
 * <li>{@code register}: package, platform ("android"), model, osVersion, blocked (a registration
 * replaces the earlier one of the token);</li>
 * <li>{@code block}: blocked (true stops the push messages to this device; they come in again with
 * the next registration);</li>
 * <li>{@code tags/set}: key, value (null deletes the tag); {@code tags/get}: answers
 * {"tags": {key: value}};</li>
 * <li>{@code device}: answers what the server keeps of this device (its registration and tags);</li>
 * <li>{@code zone}: latitude, longitude; answers {"zone": ...}, the nearest zone, if any;</li>
 * <li>{@code track}: event, value;</li>
 * <li>{@code inbox}: unreadOnly, limit; answers {"messages": [{"id", "title", "message", "read",
 * "extra"}]}, newest first; {@code inbox/read}, {@code inbox/hide}: id; {@code inbox/readAll};
 * {@code inbox/extra}: id, answers {"extra": {...}};</li>
 * <li>{@code msisdn}: answers {"msisdn": "..."};</li>
 * <li>{@code apps}: apps, the packages installed on the device.</li>
 * </ul>
 * An action that asks for something gives the answer back as a broadcast to this app:
 * {@code "br.com.fenvilix." + <the request's action>} with the answer's JSON in the extra
 * {@code "result"} (absent when the server could not be reached).
 */
final class PushServerClient {

    /**
     * Name of the app-private preferences file that holds this device's token and its blocked
     * flag.
     */
    static final String PREFERENCES = "br.com.fenvilix";

    static final String TOKEN = "token";

    static final String BLOCKED = "blocked";

    private static final String TAG = "Fenvilix";

    /**
     * Used for both the connect and the read timeout, in milliseconds: 15000 ms is 15 seconds
     * each.
     */
    private static final int TIMEOUT = 15000;

    private final Context context;

    PushServerClient(Context context) {
        this.context = context;
    }

    /**
     * The push server's address, from settings.properties; null when the file or the key is absent.
     */
    static String getServerUrl() {
        // Looked up at the classpath root on every call. Any failure to read it counts as no
        // address, so callers only ever handle null.
        try (InputStream input = PushServerClient.class.getResourceAsStream("/settings.properties")) {
            if (input == null) {
                return null;
            }
            Properties properties = new Properties();
            properties.load(input);
            // A blank value counts as absent, the same as a missing key.
            String url = properties.getProperty("push.url", "").trim();
            return url.isEmpty() ? null : url;
        } catch (Exception e) {
            return null;
        }
    }

    SharedPreferences getPreferences() {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    String getToken() {
        return getPreferences().getString(TOKEN, null);
    }

    /**
     * A request with this device's token and the given fields, as name, value, name, value...
     */
    JSONObject request(Object... fields) {
        JSONObject request = new JSONObject();
        try {
            // The token name is always present, as JSON null before the device has a token.
            request.put(TOKEN, getToken() == null ? JSONObject.NULL : getToken());
            // Fields come in pairs, and an odd last name without a value is dropped. For example,
            // ("key", "k", "value", null) gives {"token": ..., "key": "k", "value": null}.
            for (int i = 0; i + 1 < fields.length; i += 2) {
                // A null value goes in as JSON null so the name stays in the request, since put
                // with plain null would remove it. A name that is not a String throws
                // ClassCastException.
                request.put((String) fields[i], fields[i + 1] == null ? JSONObject.NULL : fields[i + 1]);
            }
        } catch (JSONException e) {
            // JSONException here, such as a non-finite number, comes from the caller's fields, so
            // it is rethrown unchecked.
            throw new IllegalArgumentException(e);
        }
        return request;
    }

    /**
     * Posts the request to the operation.
     *
     * @return the server's answer, or null when the server has no address, can't be reached or
     * answers an error status
     */
    JSONObject post(String operation, JSONObject request) {
        // With no address nothing is sent, and callers get the same null as for an unreachable
        // server.
        String serverUrl = getServerUrl();
        if (serverUrl == null) {
            Log.w(TAG, "No push.url in settings.properties: " + operation + " not sent");
            return null;
        }
        HttpURLConnection connection = null;
        try {
            // Blocks for up to both timeouts, so on Android this must not run on the main thread.
            // The operation follows a slash, as in <push.url>/tags/set.
            connection = (HttpURLConnection) new URL(serverUrl + "/" + operation).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            try (OutputStream output = connection.getOutputStream()) {
                output.write(request.toString().getBytes("UTF-8"));
            }
            // Only statuses 200 to 299 count as an answer, so 204 passes while 404 or 500 give
            // null.
            if (connection.getResponseCode() / 100 != 2) {
                Log.w(TAG, operation + ": the push server answered " + connection.getResponseCode());
                return null;
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            try (InputStream input = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int read; (read = input.read(buffer)) != -1; ) {
                    answer.write(buffer, 0, read);
                }
            }
            // An empty body after trimming counts as {}. A body that is not a JSON object throws
            // and ends as null below.
            String text = answer.toString("UTF-8").trim();
            return text.isEmpty() ? new JSONObject() : new JSONObject(text);
        } catch (Exception e) {
            // Every failure, bad JSON included, is logged and turned into null, so no exception
            // reaches the caller.
            Log.w(TAG, operation + ": the push server could not be reached: " + e);
            return null;
        } finally {
            // Runs on every path, including the early returns.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Gives the answer to the request of the given action back to this app.
     */
    void broadcast(String requestAction, JSONObject answer) {
        Intent intent = new Intent("br.com.fenvilix." + requestAction);
        // Limited to this app's package so other apps don't receive the answer.
        intent.setPackage(context.getPackageName());
        // With no answer the broadcast is still sent, so a waiting receiver learns that the
        // request failed.
        if (answer != null) {
            intent.putExtra("result", answer.toString());
        }
        context.sendBroadcast(intent);
    }
}
