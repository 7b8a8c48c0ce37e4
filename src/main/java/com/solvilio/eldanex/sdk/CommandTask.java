/*
 * Holds one request sent through an EldaNexClient: its id, command text, payload, expected
 * response length and an optional callback. The task finishes at most once, through complete (a
 * response), fail (an error) or run (the timeout). run fails the task only if it can still remove
 * it from the client's pending commands. All three, and await, lock the task itself; the done flag
 * lets the first finisher win, notifyAll wakes waiters, and the callback is posted to the client's
 * handler.
 */
package com.solvilio.eldanex.sdk;

import java.util.Date;
import java.util.concurrent.TimeoutException;

/**
 * One request sent on a EldaNexClient. It completes once, either through complete, through fail,
 * or through run acting as the timeout, and it wakes any thread waiting in await.
 */
class CommandTask implements Awaitable<Response>, Runnable {

    /**
     * startedAt is taken here, so the elapsed time later stored in the response is counted from
     * construction.
     */
    CommandTask(EldaNexClient connection, int commandId, String command, byte[] payload, int responseLength, boolean needsResponse, EldaNexClient.CommandResponseListener callback) {
        this.connection = connection;
        this.commandId = commandId;
        this.command = command;
        this.payload = payload;
        this.expectedLength = responseLength;
        this.needsResponse = needsResponse;
        this.callback = callback;

        startedAt = new Date();
    }

    /**
     * Posting runs the callback on the client's handler rather than on the finishing thread;
     * result is set before the post.
     */
    private void notifyCallback() {

        if (callback != null) {
            connection.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    callback.onCommandResponse(connection, result);
                }
            });
        }
    }

    /**
     * Read and written only while holding this task's lock; once true, later complete, fail or run
     * calls do nothing.
     */
    private boolean done;

    int getCommandId() {
        return commandId;
    }

    int getExpectedLength() {
        return expectedLength;
    }


    @Override
    public void run() {
        synchronized (this) {
            // Job completed prior to timeout
            if (done)
                return;

            // If the entry is already gone, run does nothing and leaves completion to whichever
            // path removed it.
            if (connection.getPendingCommands().remove(commandId) != null) {
                log("CommandInfo.run", String.format("Command \"%s\" [#%d] timed out, removing from queue.", command, commandId));

                fail(new TimeoutException());
            }
        }
    }

    byte[] getPayload() {
        return payload;
    }

    String getCommand() {
        return command;
    }

    boolean isNeedsResponse() {
        return needsResponse;
    }

    private EldaNexClient connection;
    private int commandId;
    private int expectedLength;
    private String command;
    private byte[] payload;
    private boolean needsResponse;
    private EldaNexClient.CommandResponseListener callback;

    private Date startedAt;
    private Date completedAt;

    private Response result;

    void complete(
            Response result
    ) {
        // Prevent simultaneous completions.
        synchronized (this) {
            if (done)
                return;

            log("CommandInfo.setComplete", String.format("Command \"%s\" [#%d] completed successfully.", command, commandId));
            completedAt = new Date();
            this.result = result;
            // Stores the elapsed milliseconds, for example started at 1000 and done at 1250 gives
            // 250; result must not be null.
            this.result.setTimeout(completedAt.getTime() - startedAt.getTime());
            done = true;
            notifyAll();
            notifyCallback();
        }
    }

    void fail(
            Exception e
    ) {
        // Prevent simultaneous completion/failure.
        synchronized (this) {
            if (done)
                return;

            log("CommandInfo.setError", String.format("Command \"%s\" [#%d] completed with error.", command, commandId));

            completedAt = new Date();
            // A failure wraps the exception in a Response, and no elapsed time is stored.
            result = new Response(e);
            done = true;
            notifyAll();
            notifyCallback();
        }
    }

    private void log(String tag, String message) {
        Tracer logger = connection.getLogger();
        if (logger != null && logger.isEnabled()) {
            logger.traceMessage(tag, message);
        }
    }

    /**
     * Returns at once if already done; otherwise waits up to timeout milliseconds, with 0 meaning
     * no limit under Object.wait, and throws TimeoutException if the task is still not done.
     */
    public Response await(long timeout) throws InterruptedException, TimeoutException {

        synchronized (this) {
            if (!done) {
                log("CommandInfo.get", String.format("Waiting for command \"%s\" [#%d] to complete with timeout = %d.", command, commandId, timeout));
                wait(timeout);

                if (!done) {
                    log("CommandInfo.get", String.format("Waiting timed out for command \"%s\" [#%d]", command, commandId));
                    throw new TimeoutException();
                }
            }
        }

        return result;
    }
}
