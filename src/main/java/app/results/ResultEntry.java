/*
 * Holds one received result payload with its key, arrival time and validity; the text form is
 * built from the payload on first request and cached until the data changes.
 */
package app.results;

import java.util.Date;

/**
 * Basic, standalone result entry (e.g. string, xml, image, ..)
 */
public class ResultEntry
{
    private Date timestamp;
    private Object data;
    private ResultKey key;
    private String text;
    private boolean valid;

    public Date getTimestamp()
    {
        return timestamp;
    }

    public Object getData()
    {
        return data;
    }

    public String getText()
    {
        if (text != null)
            return text;

        text = data != null ? data.toString() : "";
        return text;
    }

    public ResultKey getKey()
    {
        return key;
    }

    public boolean isValid()
    {
        return valid;
    }

    public void setData(Object data, Date timestamp)
    {
        this.data = data;
        // Clears the cached text so the next getText call rebuilds it from the new payload.
        text = null;
        if (data != null)
        {
            this.valid = true;
            this.timestamp = timestamp;
        }
        else
        {
            this.valid = false;
            // Null data marks the entry invalid and stamps it at the epoch, so any expiry check
            // treats it as already old.
            this.timestamp = new Date(0);
        }
    }

    public ResultEntry(ResultKey key, Object data, Date timestamp)
    {
        this.key = key;
        setData(data, timestamp);
    }
}
