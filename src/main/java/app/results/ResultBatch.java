package app.results;

import java.util.ArrayList;
import java.util.List;

/**
 * The result entries that belong together (one read with its XML, image, graphics, ...), as
 * handed to ResultCollector.ResultListener.onBatchReady.
 */
public class ResultBatch
{
    /**
     * The list is created once and never replaced, so it is never null.
     */
    private final List<ResultEntry> entries = new ArrayList<>();

    /**
     * Returns the live list, not a copy, so callers fill the batch through it.
     */
    public List<ResultEntry> getEntries()
    {
        return entries;
    }
}
