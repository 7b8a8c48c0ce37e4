package app.results;

import android.graphics.Bitmap;
import android.util.Log;

import com.solvilio.eldanex.sdk.EldaNexClient;
import com.solvilio.eldanex.sdk.ResultFlag;

import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executor;

/**
 * <h1>Camera ResultListener</h1>
 * Collects incoming EldaNex results into SimpleResults and joins them by their
 * result and image IDs.
 *
 * Any number of result items (String, XML, Statistics, Image, Image Graphics, ...) can
 * be collected. SimpleResults are collected from these, as well as other
 * SimpleResults referred by them (via any result or image id).
 *
 * When the configured set of result types is complete, a ResultBatch is assembled.
 *
 * In this implementation, simpleResults are added to a FIFO buffer until they're
 * consumed, a timeout occurs or too many are stored; undelivered entries are then
 * reported individually.
 *
 * Setting a ResultListener to receive complete or individual items.
 */
public class ResultCollector
implements
        EldaNexClient.CommandStringListener,
        EldaNexClient.ReadStringListener,
        EldaNexClient.CommandAckListener,
        EldaNexClient.AutoResultListener,
        EldaNexClient.ImageListener,
        EldaNexClient.ResultStringListener,
        EldaNexClient.StatusEventListener
{
    // Event notification receiver
    public interface ResultListener
    {
        // Notification for a single entry that is skipped, overwritten or dropped
        // without having been delivered.
        void onEntryReady(ResultEntry entry);
        // Notification will be called for each ID-joined group of Readings, or for
        // each single result when only one result type is collected.
        void onBatchReady(ResultBatch batch);
    }

    private long expiryMillis;
    private long cleanupIntervalMillis;
    private int maxEntries;
    private ResultListener listener;
    private CleanupTask cleanupTask;
    private Object lock;

    // Pending simpleResults + Keys
    private LinkedList<SimpleResult> pending;
    private HashMap<ResultKey, Boolean> storedKeys;
    private EnumSet<ResultFlag> collectedTypes;
    // Foreground task executor
    private Executor executor;
    private Timer timer;
    private EldaNexClient client;
    private boolean released;

    // Bulk changes: triggered when cleaning up / reset. A list is compiled and traversed,
    // and the entries are sent as failed separately.
    private void clearAll()
    {
        // A threshold of Long.MAX_VALUE with maxrecords 0 makes every entry eligible; bulkdelete
        // already forces removal on its own.
        removeSimpleResults(true, Long.MAX_VALUE, 0);
    }

    // Called by the cleanup task to expire aged entries.
    private void removeExpired()
    {
        // Entries stamped before now minus expiryMillis expire, for example anything older than
        // 10000 ms. Surplus entries above maxEntries are also dropped.
        removeSimpleResults(false, new Date().getTime() - expiryMillis, maxEntries);
    }

    // The cleanup timer thread is created on demand if any results are collected, and cleaned up
    // if empty.
    private void stopCleanupTimer()
    {
        if (cleanupTask != null)
        {
            // Cancelling only the task leaves the Timer thread alive for later restarts.
            cleanupTask.cancel();
            cleanupTask = null;
            Log.d(ResultCollector.class.getSimpleName(), "Result timeout timer cancelled");
        }
    }

    // Small internal timer task to watch out for expired results.
    // Note: this is started/stopped on demand depending on activity.
    private class CleanupTask extends TimerTask
    {
        @Override
        public void run()
        {
            Log.d(CleanupTask.class.getSimpleName(), "Periodic cleanup started");
            removeExpired();

            // Stopping the timer when the queue is empty means the next collected result restarts
            // it through dispatchResult.
            synchronized (lock)
            {
                if (pending.isEmpty())
                    stopCleanupTimer();
            }
        }
    }

    // Start a periodic timer to touch-up the SimpleResult queue if necessary.
    private void startCleanupTimer()
    {
        // No task is scheduled once release() has cancelled the Timer.
        if (released)
            return;
        // Any previous task is cancelled first, so at most one cleanup task runs at a time.
        if (cleanupTask != null)
            cleanupTask.cancel();

        cleanupTask = new CleanupTask();
        // Purge expired results: first run after {expiryMillis} ms, then every
        // {cleanupIntervalMillis} ms; expire simple results older than {expiryMillis} ms,
        // and purge entries above max number.
        timer.scheduleAtFixedRate(cleanupTask, expiryMillis, cleanupIntervalMillis);
        Log.d(ResultCollector.class.getSimpleName(), "Result timeout timer started");
    }

    // Parse any incoming message into a SimpleResult carrying its result and image references.
    private SimpleResult createSimpleResult(ResultFlag flag, int responseId, Object data)
    {
        SimpleResult simpleResult = null;
        Date timestamp = new Date();
        int dataSize = data instanceof String ? ((String)data).length() : 0;

        // A read string that carries result XML is treated as READ_XML.
        if (flag == ResultFlag.READ_STRING && dataSize > 50 && ((String)data).startsWith("<?xml version=\"1.0\"?><results>"))
            flag = ResultFlag.READ_XML;

        // Types without a case here return null, and parseAndStore logs them and drops them
        // without notifying the listener.
        switch (flag)
        {
            // Simple result requires no parsing
            case READ_STRING:
                simpleResult = new SimpleResult(ResultFlag.READ_STRING, responseId, data, timestamp);
                simpleResult.addResultId(responseId);
                break;
            // Parse out implicit result+image references (if any):
            case READ_XML:
                simpleResult = new SimpleResult(ResultFlag.READ_XML, responseId, data, timestamp);
                ResultParser.ParsedResults parsedResults = ResultParser.parseResultXml(simpleResult.getEntry().getText());
                simpleResult.addResultIds(parsedResults.resultIds);
                simpleResult.addImageRefIds(parsedResults.imageIds);
                // This must follow addImageRefIds. It makes the READ_XML result wait for the IMAGE
                // and IMAGE_GRAPHICS entries with the same image ids, but only for types that are
                // collected.
                addDerivedKeys(simpleResult, parsedResults.imageIds);
                break;
            case XML_STATISTICS:
                simpleResult = new SimpleResult(ResultFlag.XML_STATISTICS, responseId, data, timestamp);
                simpleResult.addResultId(responseId);
                break;
            case IMAGE:
                simpleResult = new SimpleResult(ResultFlag.IMAGE, responseId, data, timestamp);
                simpleResult.addImageId(responseId);
                break;
            // Filter out and add any unique image+result references:
            case IMAGE_GRAPHICS:
                simpleResult = new SimpleResult(ResultFlag.IMAGE_GRAPHICS, responseId, data, timestamp);
                ResultParser.ParsedGraphics parsedGraphics = ResultParser.parseSvgGraphics(simpleResult.getEntry().getText());
                // An svg without a valid image id adds no image reference; it can still join
                // through its graphic ids.
                if (parsedGraphics.imageId > 0)
                    simpleResult.addImageRef(parsedGraphics.imageId);
                simpleResult.addGraphicIds(parsedGraphics.graphicIds);
                break;
            case TRAINING_RESULTS:
                simpleResult = new SimpleResult(ResultFlag.TRAINING_RESULTS, responseId, data, timestamp);
                simpleResult.addResultId(responseId);
                break;
            case CODE_QUALITY_DATA:
                simpleResult = new SimpleResult(ResultFlag.CODE_QUALITY_DATA, responseId, data, timestamp);
                simpleResult.addResultId(responseId);
                break;
        }

        return simpleResult;
    }

    /**
     * Add listener to receive results
     * @param listener Listener that will receive result entries / batches
     */
    public void setListener(ResultListener listener)
    {
        this.listener = listener;
    }

    // Registers this collector as listener for the result types on the client.
    public ResultCollector(EldaNexClient client, EnumSet<ResultFlag> flags, Executor executor)
    {
        lock                 = new Object();
        maxEntries           = 1024;
        expiryMillis         = 10000;
        cleanupIntervalMillis = 1000;
        pending              = new LinkedList<>();
        storedKeys           = new HashMap<>();

        // NONE among the flags is rejected, even when other types are also present.
        if (flags.contains(ResultFlag.NONE))
            throw new IllegalArgumentException("No result type was set for the ResultCollector.");
        
        this.collectedTypes  = flags;
        this.executor        = executor;
        this.timer           = new Timer();
        this.client          = client;

        // The casts select which overloaded registration is used for each callback interface;
        // there is one call per implemented interface.
        client.setCommandStringListener(this);
        client.setImageListener(this);
        client.setReadStringListener(this);
        client.setCommandAckListener(this);
        client.setAutoResultListener(this);
        client.setResultStringListener(this);
        client.setStatusEventListener(this);
    }

    // Call to detach the listener, stop the cleanup timer and drop all pending results.
    public void release()
    {
        // The listener is cleared before clearAll, so pending entries are dropped without
        // onEntryReady calls.
        listener = null;
        client.setCommandStringListener(null);
        client.setImageListener(null);
        client.setReadStringListener(null);
        client.setCommandAckListener(null);
        client.setAutoResultListener(null);
        client.setResultStringListener(null);
        client.setStatusEventListener(null);
        synchronized (lock)
        {
            released = true;
            stopCleanupTimer();
            timer.cancel();
        }
        clearAll();
    }

    // === ELDANEX SDK CALLBACKS ===

    @Override
    public void onCommandString(EldaNexClient eldaNexCLient, int responseId, final String data)
    {
        dispatchResult(ResultFlag.READ_XML, responseId, data);
    }

    @Override
    public void onReadString(EldaNexClient eldaNexCLient, final String data)
    {
        // These callbacks carry no response id, so their keys always use 0, and a later result of
        // the same type overwrites an earlier pending one.
        dispatchResult(ResultFlag.CODE_QUALITY_DATA, 0, data);
    }

    @Override
    public void onCommandAck(EldaNexClient eldaNexCLient, int responseId, final String data)
    {
        dispatchResult(ResultFlag.IMAGE_GRAPHICS, responseId, data);
    }

    @Override
    public void onAutoResult(EldaNexClient eldaNexCLient, String data)
    {
        dispatchResult(ResultFlag.TRAINING_RESULTS, 0, data);
    }

    @Override
    public void onImage(EldaNexClient eldaNexCLient, int responseId, final Bitmap data)
    {
        dispatchResult(ResultFlag.IMAGE, responseId, data);
    }

    @Override
    public void onResultString(EldaNexClient eldaNexCLient, int responseId, final String data)
    {
        dispatchResult(ResultFlag.READ_STRING, responseId, data);
    }

    @Override
    public void onStatusEvent(EldaNexClient eldaNexCLient, String data)
    {
        dispatchResult(ResultFlag.XML_STATISTICS, 0, data);
    }

    // Incoming result: verify that the right kind of result type is collected; notify the entry
    // immediately if not - otherwise, start the periodic cleanup timer if needed, and
    // aggregate the result on the executor.
    private void dispatchResult(final ResultFlag flag, final int responseId, final Object data)
    {
        // Types that are not collected bypass the queue and reach the listener at once, as a
        // single entry.
        if (!collectedTypes.contains(flag))
        {
            // This is an automatic result type that is not desired. Notify the client
            // to clean up any related references.
            Log.d(ResultCollector.class.getSimpleName(), String.format("OnAutomaticResponseArrived: Incoming automatic result skipped: this type of data is not collected now (type=%s, responseId=%d)", flag.toString(), responseId));
            ResultEntry entry = new ResultEntry(new ResultKey(flag, responseId), data, new Date());
            notifyEntry(entry);
        }
        else
        {
            // Start a recurring timer task if not yet present.
            synchronized (lock)
            {
                if (cleanupTask == null)
                    startCleanupTimer();
            }

            // Here: low priority, semi-expensive processing takes place: execute
            // on supplied task manager thread.
            executor.execute(new Runnable()
            {
                public void run()
                {
                    // Parsing and storing run on the executor, so results reach the listener on
                    // the executor's threads, in whatever order it runs them.
                    parseAndStore(flag, responseId, data);
                }
            });
        }
    }

    /**
     * Parse and store the incoming result data.<br>
     *
     * @param flag Type of result data
     * @param responseId Unique Result ID
     * @param data Payload: some representation of the result data, e.g. decoded symbols,
     *             (read) XML string, image object, ..
     */
    public void parseAndStore(ResultFlag flag, int responseId, Object data)
    {
        Log.d(ResultCollector.class.getSimpleName(), String.format("=====ParseAndStoreResponse: Type=%s, responseId=%d=====", flag.toString(), responseId));
        final SimpleResult simpleResult = createSimpleResult(flag, responseId, data);

        if (simpleResult == null)
        {
            Log.d(ResultCollector.class.getSimpleName(), String.format("ParseAndStoreResponse: Incoming simple result skipped: invalid data (type=%s, responseId=%d)", flag.toString(), responseId));
        }
        else if (collectedTypes.size() == 1)
        {
            // Special case optimization: If only one result type is active, there's no need to
            // decode further, and the SimpleResult can be considered "complete"
            Log.d(ResultCollector.class.getSimpleName(), String.format("ParseAndStoreResponse: Incoming simple result complete: only one type of result is collected (type=%s, responseId=%d)", flag.toString(), responseId));
            ResultBatch batch = new ResultBatch();
            batch.getEntries().add(simpleResult.getEntry());
            notifyBatch(batch);
        }
        else
        {
            // Complex case: Store this SimpleResult, and build as many ComplexResults as possible.
            // A set of READY complexResults is returned, and notified to the client - if none
            // are ready, the list is empty and no notification is sent.

            // Output objects:
            List<ComplexResult> readyResults = new ArrayList<>();
            List<ResultEntry> invalidatedEntries = new ArrayList<>();

            // Keep pending work together - and lock the pending array.
            synchronized (lock)
            {
                Log.d(getClass().getSimpleName(), String.format("ParseAndStoreResponse: Storing incoming simple result %s[%d], NoOfSimpleresults=%d", simpleResult.getEntry().getKey().getType().toString(), simpleResult.getEntry().getKey().getResponseId(), pending.size()));

                // Find and remove any older instances of this new SimpleResult.
                final SimpleResult oldInstance = findSimpleResult(simpleResult.getEntry().getKey());
                if (oldInstance != null)
                {
                    Log.d(getClass().getSimpleName(), String.format("ParseAndStoreResponse: *** Overwriting a previous simple result: %s[%d] ***", simpleResult.getEntry().getKey().getType().toString(), simpleResult.getEntry().getKey().getResponseId()));

                    // Every stored result gets position 0, so an overwritten result is always
                    // reported as a lone entry before its replacement is stored.
                    if (oldInstance.getPosition() < 1)
                        invalidatedEntries.add(oldInstance.getEntry());
                    removeSimpleResult(oldInstance);
                }

                simpleResult.setPosition(0);
                storeSimpleResult(simpleResult);
                if (cleanupTask == null)
                    startCleanupTimer();
                Log.d(getClass().getSimpleName(), String.format("ParseAndStoreResponse: Incoming simple result stored %s[%d]", simpleResult.getEntry().getKey().getType().toString(), simpleResult.getEntry().getKey().getResponseId()));

                // Now - build a list of complex results, and get a copy of COMPLETE instances.
                List<ComplexResult> completedResults = buildComplexResults();
                // Reduce the simpleResults to the (possibly remaining) readings not added to ready-results:
                for (ComplexResult complexResult : completedResults)
                {
                    readyResults.add(complexResult);

                    // Remove the used simpleResults from the base cache.
                    removeResultsFor(complexResult.getSimpleResults());
                }
            }

            // Outside the lock: notify any invalidation of previous entries.
            for (ResultEntry entry : invalidatedEntries)
            {
                notifyEntry(entry);
            }

            // Notify any ComplexResults added.
            for (ComplexResult complexResult : readyResults)
            {
                notifyComplex(complexResult);
            }
        }
    }

    /**
     * Iterate through available simpleResults and if possible build them into complex simpleResults.
     *
     * @return list of the complete complex simpleResults; empty if none are complete.
     */
    private List<ComplexResult> buildComplexResults()
    {
        // Form complex simpleResults from as many of the result chains as possible. To avoid
        // an n^2 type iteration, the simpleResults are joined transitively the first time around:
        LinkedList<ComplexResult> complexResults = new LinkedList<>();
        // The first pass only tries to merge each result into the most recent group, so adjacent
        // related results combine in linear time. For example, READ_XML[3] followed by IMAGE[3]
        // ends up as a single group.
        for (SimpleResult simpleResult : pending)
        {
            Log.d(ResultCollector.class.getSimpleName(), String.format("buildCompletedComplexResultsList: complex entry created: Type=%s, responseId=%d", simpleResult.getEntry().getKey().getType().toString(), simpleResult.getEntry().getKey().getResponseId()));
            ComplexResult simpleSet = new ComplexResult();
            simpleSet.addSimpleResult(simpleResult);

            // First: try applying the one-pass rule
            boolean join = false;
            if (complexResults.size() > 0)
            {
                join = simpleSet.tryJoin(complexResults.getLast());

                if (join)
                    Log.d(ResultCollector.class.getSimpleName(), String.format("Join succeeded, result: [%s]", complexResults.getLast().describeKeys()));
            }

            // No one-pass join sufficed: add the new SimpleResult chain.
            if (!join)
                complexResults.addLast(simpleSet);
        }

        // After any successful merge, the scan starts again from the beginning, because the merged
        // group may now match earlier groups. It stops when a full scan finds no join, or when
        // fewer than two groups remain.
        filterComplexResults: while (complexResults.size() >= 2)
        {
            boolean matchFound = false;

            for (int i = 0; i < complexResults.size() && !matchFound; i++)
            {
                ComplexResult simpleSet = complexResults.get(i);

                for (int j = i + 1; j < complexResults.size() && !matchFound; j++)
                {
                    ComplexResult joinSet = complexResults.get(j);

                    Log.d(ResultCollector.class.getSimpleName(), String.format("Join test for complex result [%s] into [%s]", simpleSet.describeKeys(), joinSet.describeKeys()));

                    matchFound = simpleSet.tryJoin(joinSet);

                    if (matchFound)
                    {
                        Log.d(ResultCollector.class.getSimpleName(), String.format("Join succeeded, result: [%s]", joinSet.describeKeys()));
                        // tryJoin copied simpleSet into joinSet, so removing simpleSet leaves each
                        // result in exactly one group.
                        complexResults.remove(simpleSet);
                    }
                }
            }

            if (!matchFound)
                break filterComplexResults;
        }

        List<ComplexResult> completedResults = new ArrayList<>();
        for (ComplexResult complexResult : complexResults)
        {
            if (complexResult.isReady(collectedTypes))
            {
                Log.d(ResultCollector.class.getSimpleName(), "buildCompletedComplexResultsList: *** complex entry ready ***: " + complexResult.toString());
                completedResults.add(complexResult);
            }
            else
            {
                Log.d(ResultCollector.class.getSimpleName(), "buildCompletedComplexResultsList: complex entry not ready, skipped: " + complexResult.toString());
            }
        }

        // completedResults can contain 0 or more elements.
        return completedResults;
    }

    /**
     * Add any keys referred to by a reference dependency. This set can be used to detect
     * when a set of results is complete.
     *
     * @param baseResult - simple result entry
     * @param imageIds - list of image IDs to apply as a referred set
     */
    private void addDerivedKeys(SimpleResult baseResult, HashSet<Integer> imageIds)
    {
        // One awaited key is added per image id and per collected image type. An empty id set adds
        // none.
        for (int imageId : imageIds)
        {
            // Expect:
            //  image IMAGE + image id
            if (ComplexResult.hasImageType(collectedTypes))
                baseResult.addRelatedKey(new ResultKey(ResultFlag.IMAGE, imageId));
            //  image graphics
            if (ComplexResult.hasImageGraphicsType(collectedTypes))
                baseResult.addRelatedKey(new ResultKey(ResultFlag.IMAGE_GRAPHICS, imageId));
        }
    }

    /**
     * Remove any simpleResults that are expired or have excess count, and notify the client
     * of the undelivered ones.
     *
     * @param bulkdelete - if true, all simpleResults are removed.
     * @param thresholdMs - Expiration threshold in milliseconds UTC.
     * @param maxrecords - The number of entries above which entries are removed regardless of expiration.
     */
    private void removeSimpleResults(boolean bulkdelete, long thresholdMs, int maxrecords)
    {
        ArrayList<ResultEntry> invalidatedEntries = new ArrayList<>();

        synchronized (lock)
        {
            // The loop works on a copy because removeSimpleResult changes pending during
            // iteration.
            SimpleResult[] pm = new SimpleResult[pending.size()];
            pm = pending.toArray(pm);

            for (SimpleResult source : pm)
            {
                boolean purge = bulkdelete;
                boolean expired = source.getEntry().getTimestamp().getTime() < thresholdMs;

                if (!purge)
                    purge = expired;

                // pending.size() shrinks as items are removed, so only the oldest surplus entries
                // go. For example, with 1030 queued and a maximum of 1024, the first 6 are
                // removed.
                if (!purge)
                    purge = pending.size() > maxrecords;

                if (purge)
                {
                    Log.d(getClass().getSimpleName(), String.format("Remove simple result: %s[%d] {%s}", source.getEntry().getKey().getType().toString(), source.getEntry().getKey().getResponseId(), bulkdelete ? "" : expired ? "expired" : "too many items"));
                    // Entries with position below 1 are collected for onEntryReady; they are sent
                    // after the lock is released.
                    if (source.getPosition() < 1)
                        invalidatedEntries.add(source.getEntry());
                    removeSimpleResult(source);
                }
            }
        }

        // Outside the lock, notify each expired / failed (invalid) SimpleResult: partially
        // collected Results are useless here and need to be flushed.
        for (final ResultEntry expired : invalidatedEntries)
            notifyEntry(expired);
    }

    /**
     * Remove a simpleResult from the array
     *
     * @param source array element
     */
    private void removeSimpleResult(SimpleResult source)
    {
        if (source == null)
            return;

        ResultKey key = source.getEntry().getKey();
        // storedKeys and pending must change together; findSimpleResult uses storedKeys as a quick
        // pre-check.
        storedKeys.remove(key);
        Log.d(ResultCollector.class.getSimpleName(), String.format("Removing simple result: %s[%d] (num simple results=%d)", key.getType(), key.getResponseId(), pending.size()));
        pending.remove(source);
    }

    /**
     * Send a complex entry, which will contain one or more of the possible types:
     *      READ XML, MESSAGE, IMAGE, IMAGE GRAPHICS
     *
     * Singular types are combined correctly to
     *      xml + image
     *      xml + image graphics
     *
     * @param complexSet - The set to send
     */
    private void notifyComplex(ComplexResult complexSet)
    {
        // A local copy is taken so a concurrent release() between the check and the call cannot
        // null the listener mid-call.
        ResultListener listener = this.listener;
        if (listener != null)
            listener.onBatchReady(ComplexResult.buildBatch(complexSet, false));
    }

    private void notifyBatch(ResultBatch batch)
    {
        ResultListener listener = this.listener;
        if (listener != null)
            listener.onBatchReady(batch);
    }

    private void notifyEntry(ResultEntry entry)
    {
        ResultListener listener = this.listener;
        if (listener != null)
            listener.onEntryReady(entry);
    }

    private void storeSimpleResult(SimpleResult source)
    {
        pending.addLast(source);
        storedKeys.put(source.getEntry().getKey(), true);
    }

    private void removeResultsFor(HashMap<ResultKey, SimpleResult> simpleResults)
    {
        // The copy allows removal while iterating. Results are matched by key, not by instance.
        SimpleResult[] res = new SimpleResult[pending.size()];
        res = pending.toArray(res);
        for (SimpleResult simpleResult : res)
        {
            if (simpleResults.containsKey(simpleResult.getEntry().getKey()))
                removeSimpleResult(simpleResult);
        }
    }

    /**
     * Find existing simple result to allow overwriting
     *
     * @param key - The associated ResultKey key
     * @return Returns the matching SimpleResult, or null if none was found.
     */
    private SimpleResult findSimpleResult(ResultKey key)
    {
        // The map lookup skips the linear scan when the key is absent.
        if (!storedKeys.containsKey(key))
            return null;

        for (SimpleResult pendingSimpleResult : pending)
        {
            if (pendingSimpleResult.getEntry().getKey().equals(key))
                return pendingSimpleResult;
        }

        return null;
    }
}
