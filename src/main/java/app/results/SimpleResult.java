package app.results;

import com.solvilio.eldanex.sdk.ResultFlag;

import java.util.Date;
import java.util.HashSet;

/**
 * SimpleResults represent the (normally raw) data for a single result type contained
 * in a ComplexResult.
 */
public class SimpleResult
{
    // Result entry data (timestamp, key, associated value)
    private ResultEntry entry;
    // If < 1, the entry is reported to the listener when it is dropped undelivered.
    private int position = 0;

    /**
     * Result ids this result contains; ComplexResult matches them against other results' graphic
     * ids.
     */
    public HashSet<Integer> resultIds = new HashSet<>();
    public HashSet<Integer> imageIds = new HashSet<>();
    /**
     * Result ids referenced from image graphics; ComplexResult records them as referred result
     * ids.
     */
    public HashSet<Integer> graphicIds = new HashSet<>();
    /**
     * Image ids this result points to but does not carry; they must be matched by an IMAGE
     * result's imageIds.
     */
    public HashSet<Integer> imageRefIds = new HashSet<>();
    // Keys of other results this result refers to
    public HashSet<ResultKey> relatedKeys;

    // Accessors
    public ResultEntry getEntry()
    {
        return entry;
    }

    public int getPosition()
    {
        return position;
    }

    public void addRelatedKey(ResultKey key)
    {
        relatedKeys.add(key);
    }

    public void addImageRef(int id)
    {
        imageRefIds.add(id);
    }

    public void addImageId(int id)
    {
        imageIds.add(id);
    }

    public void addImageRefIds(Iterable<Integer> ids)
    {
        for (int id : ids)
        {
            imageRefIds.add(id);
        }
    }

    /**
     * Every stored result is set to 0, which makes it reported when dropped before delivery.
     */
    public void setPosition(int value)
    {
        position = value;
    }

    public void addGraphicIds(Iterable<Integer> ids)
    {
        for (int id : ids)
        {
            graphicIds.add(id);
        }
    }

    public void addResultId(int id)
    {
        resultIds.add(id);
    }

    public void addResultIds(Iterable<Integer> ids)
    {
        for (int id : ids)
        {
            resultIds.add(id);
        }
    }

    public SimpleResult(ResultFlag flag, int responseId, Object data, Date stamp)
    {
        this(new ResultEntry(new ResultKey(flag, responseId), data, stamp));
    }

    public SimpleResult()
    {
        relatedKeys = new HashSet<>();
    }

    public SimpleResult(ResultEntry entry)
    {
        this();
        this.entry = entry;
    }
}
