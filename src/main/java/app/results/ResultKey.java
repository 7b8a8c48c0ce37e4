package app.results;

import com.solvilio.eldanex.sdk.ResultFlag;

public class ResultKey
{
    // Type of result read data.
    private ResultFlag type;
    // Result associated ID
    private int responseId;
    // Hash code of ID + Type
    private int hash;

    public int getResponseId()
    {
        return responseId;
    }

    public ResultFlag getType()
    {
        return type;
    }

    // Confirm that key is of the correct type, then delegate to static sameKey.
    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof ResultKey))
            return false;

        return sameKey((ResultKey)obj, this);
    }

    @Override
    public int hashCode()
    {
        // The hash is fixed at construction because the fields never change after it.
        return hash;
    }

    public ResultKey(ResultFlag type, Integer responseId)
    {
        this.type = type;
        this.responseId = responseId;
        // A null responseId throws NullPointerException here on unboxing.
        this.hash = type.hashCode() ^ responseId.hashCode();
    }

    public static boolean sameKey(ResultKey a, ResultKey b)
    {
        // Two keys are equal when their response ids match and getCode() gives the same value for both
        // types.
        return a.responseId == b.responseId && a.type.getCode() == b.type.getCode();
    }
}
