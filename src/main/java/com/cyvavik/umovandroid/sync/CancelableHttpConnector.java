package com.cyvavik.umovandroid.sync;

import android.content.Context;

/**
 * HttpConnector that can be canceled.
 * */
public class CancelableHttpConnector {

    private volatile boolean canceled = false;
    private boolean executed;
    private volatile boolean finished = false;
    private HttpConnector connector;

    public CancelableHttpConnector(Context context) {
        connector = new HttpConnector(context);
    }

    /**
     * Each instance is single-use; a second connect call throws even after cancel.
     */
    private void checkAlreadyExecuted() {
        if (executed) {
            throw new IllegalStateException(
                    "CancelableHttpConnector was already used, create a new instance to use it again.");
        }

        executed = true;
    }

    private HttpConnectorResult createCanceledResult() {
        HttpConnectorResult result = new HttpConnectorResult();
        result.setSuccess(false);
        result.setCanceled(true);

        return result;
    }

    /**
     * Polls every 250 ms until the worker finishes or cancel is called; interruptions are ignored
     * so waiting continues.
     */
    private void waitThread() {
        while (!finished) {
            try {
                Thread.sleep(250);
            } catch (InterruptedException ie) {
                // ignore interruption
            }
        }
    }

    /**
     * Has no effect once finished; the worker thread is not stopped and keeps running its request.
     */
    public synchronized void cancel() {
        if (!finished) {
            canceled = true;
            finished = true;
        }
    }

    /**
     * Does the connection on a new thread allowing cancelation.
     * @param url - server url
     * @param data - data to be sent
     * @param timeOut - timeout
     * @param packetId - packet id
     * @param encodeData - if the data should be encoded
     * @return result of the connection
     */
    public HttpConnectorResult connect(final String url, final String data,
                                        final int timeOut, final int packetId,
                                        final boolean encodeData) {
        checkAlreadyExecuted();
        Thread thread = new Thread() {
            public void run() {
                connector.connect(url, data, timeOut, packetId, encodeData);
                // Locked so that finishing and cancelling do not race over the flags.
                synchronized (CancelableHttpConnector.this) {
                    finished = true;
                }
            }
        };
        thread.start();
        waitThread();

        // A cancel that wins the race gives a canceled result even if the request later completes.
        if (canceled) {
            return createCanceledResult();
        }

        return connector.getResult();
    }

    /**
     * Does the connection on calling thread without allowing cancelation.
     * @param url - server url
     * @param data - data to be sent
     * @param timeOut - timeout
     * @param packetId - packet id
     * @param encodeData - if the data should be encoded
     * @return result of the connection
     */
    public HttpConnectorResult connectWithoutThread(String url, String data,
                                                    int timeOut, int packetId,
                                                    boolean encodeData) {
        return connector.connect(url, data, timeOut, packetId, encodeData);
    }
}
