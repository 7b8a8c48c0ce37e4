/*
 * Concrete reader whose connection comes from the client factory, given a context, two int
 * addresses and a view group; refreshState just asks that connection to connect.
 */
package eldanex.result;

import android.content.Context;
import android.view.ViewGroup;

import com.solvilio.eldanex.sdk.EldaNexClient;

class ViewReader extends BaseReader {

    ViewReader(Context context, int localIP, int remoteIP, ViewGroup view) {
        super();
        attachConnection(EldaNexClient.create(context, localIP, remoteIP, view));
    }

    @Override
    protected void refreshState() {
        connection.connect();
    }
}
