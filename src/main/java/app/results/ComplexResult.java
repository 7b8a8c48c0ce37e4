package app.results;

import com.solvilio.eldanex.sdk.ResultFlag;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * ComplexResult contains one or more of the following SimpleResults:
 *      Result data (plain data string, read.xml, xmlresults or training results)
 *      Multiple Image/Image Graphics
 *
 * tryJoin() checks if two ComplexResults reference each other (image id, result id
 * of either type). If a reference is found, the SimpleResults of this ComplexResult
 * are added to the other one. This approach runs in n^2.
 */
public class ComplexResult
{
    /**
     * Result ids carried by the added SimpleResults; tryJoin matches them against the other side's
     * referred ids and its contained ids.
     */
    private HashSet<Integer> containedResultIds = new HashSet<>();
    private HashSet<Integer> referredResultIds = new HashSet<>();
    private HashSet<Integer> containedImageIds = new HashSet<>();
    /**
     * Image ids referred to by contained results; isReady needs each one in containedImageIds, but
     * only when IMAGE is among the types.
     */
    private HashSet<Integer> referredImageIds = new HashSet<>();
    // Keys referred to by the contained SimpleResults
    private HashSet<ResultKey> resultKeys = new HashSet<>();

    // The result types of the contained SimpleResults.
    public EnumSet<ResultFlag> types = EnumSet.noneOf(ResultFlag.class);

    // A FLAT map of the contained SimpleResults is maintained.
    public HashMap<ResultKey, SimpleResult> simpleResults = new HashMap<>();


    public String describeContainedImages()
    {
        return joinIds(containedImageIds);
    }

    public String describeContainedResults()
    {
        return joinIds(containedResultIds);
    }

    public String describeReferredImages()
    {
        return joinIds(referredImageIds);
    }

    public String describeReferredResults()
    {
        return joinIds(referredResultIds);
    }

    public HashMap<ResultKey, SimpleResult>getSimpleResults()
    {
        return simpleResults;
    }

    public String describeKeys()
    {
        StringBuilder sb = new StringBuilder();

        for (ResultKey key : simpleResults.keySet())
        {
            // Builds a list like "IMAGE[3],READ_XML[3]"; the comma is added only once something
            // has been appended.
            sb.append(String.format("%s%s[%d]", sb.length() > 0 ? ",":"", key.getType(), key.getResponseId()));
        }

        return sb.toString();
    }

    @Override
    public String toString()
    {
        return String.format("SimpleResults=(%s), Contains: Results=%s, Images=%s; RefersTo: Results=%s, Images=%s",
            describeKeys(), 
            describeContainedResults(), describeContainedImages(),
            describeReferredResults(), describeReferredImages());
    }

    public static boolean hasImageType(EnumSet<ResultFlag> resultType) {
        return resultType.contains(ResultFlag.IMAGE);
    }

    public static boolean hasImageGraphicsType(EnumSet<ResultFlag> resultType) {
        return resultType.contains(ResultFlag.IMAGE_GRAPHICS);
    }

    public static boolean hasReadXmlType(EnumSet<ResultFlag> resultType) {
        return resultType.contains(ResultFlag.READ_XML);
    }

    /**
     * Check if this ComplexResult and the supplied one refer to each other, and if so,
     * add the SimpleResults of this ComplexResult to the supplied one.
     *
     * @param other - candidate ComplexResult
     * @return - returns true if the SimpleResults were added to the other ComplexResult.
     */
    public boolean tryJoin(ComplexResult other)
    {
        // All five checks run because of |=, even after one has matched. The last check joins two
        // groups that already share a contained result id.
        boolean joinFound = anyCommon(containedResultIds, other.referredResultIds);
            joinFound |= anyCommon(containedImageIds, other.referredImageIds);
            joinFound |= anyCommon(other.containedResultIds, referredResultIds);
            joinFound |= anyCommon(other.containedImageIds, referredImageIds);
            joinFound |= anyCommon(containedResultIds, other.containedResultIds);

        // Only this side's SimpleResults are copied into other. The caller must discard this
        // instance after a successful join, or its results will be in two groups.
        if (joinFound)
        {
            for (SimpleResult simpleResult : simpleResults.values())
                other.addSimpleResult(simpleResult);
        }

        return joinFound;
    }



    /**
     * Iterates the second set and probes the first. Either order gives the same answer; an empty
     * set on either side gives false.
     */
    private static <T> boolean anyCommon(Set<T> reference, Set<T> other)
    {
        for (T id : other)
        {
            if (reference.contains(id))
                return true;
        }

        return false;
    }

    static String joinIds(Iterable<Integer> resultIds)
    {
        StringBuilder sb = new StringBuilder();
        for (Integer id : resultIds)
        {
            sb.append(String.format("%s%s", sb.length() > 0 ? "," : "", id));
        }
        return sb.toString();
    }

    /**
     * Add the data and its references from the supplied SimpleResult to the
     * ComplexResult instance aggregated here.
     *
     * @param simpleResult - SimpleResult instance to add
     */
    public void addSimpleResult(SimpleResult simpleResult)
    {
        // A result with the same key replaces the earlier one in the map, while the id sets only
        // grow. Ids from a replaced result stay recorded.
        simpleResults.put(simpleResult.getEntry().getKey(), simpleResult);
        types.add(simpleResult.getEntry().getKey().getType());

        for (int id : simpleResult.resultIds)
            containedResultIds.add(id);

        for (int id : simpleResult.imageIds)
            containedImageIds.add(id);

        for (int id : simpleResult.graphicIds)
            referredResultIds.add(id);

        for (int id : simpleResult.imageRefIds)
            referredImageIds.add(id);

        for (ResultKey key : simpleResult.relatedKeys)
            resultKeys.add(key);
    }

    /**
     * Check if all data and its references have been added accordingly.
     *
     * @param resultType - The types of Results that we want to be contained:
     * objects are not considered complete until all SimpleResults representing
     * these result types are added.
     * @return - true if the data is complete.
     */
    public boolean isReady(EnumSet<ResultFlag> resultType)
    {
        // Requires the exact set of types, so a group with an extra type is never ready. For
        // example, {READ_XML, IMAGE} against a wanted {READ_XML} fails.
        if (!types.equals(resultType))
        {
            return false;
        }

        // Image references are checked only when images are collected; otherwise an unmatched
        // image reference would block completion forever.
        if (hasImageType(types))
        {
            for (int id : referredImageIds)
            {
                if (!containedImageIds.contains(id))
                {
                    return false;
                }
            }
        }

        // Graphic result ids are checked only when READ_XML is present to supply the matching
        // contained result ids.
        if (hasReadXmlType(types))
        {
            for (int id : referredResultIds)
            {
                if (!containedResultIds.contains(id))
                {
                    return false;
                }
            }
        }

        // Related keys come from addDerivedKeys and name the exact IMAGE or IMAGE_GRAPHICS entries
        // still awaited.
        for (ResultKey key : resultKeys)
        {
            if (!simpleResults.containsKey(key))
                return false;
        }

        return true;
    }

    /**
     * Builds a result batch from a complex result to be distributed on.
     * @param result - ComplexResult instance to be used.
     * @param validOnly - flags if only valid entries should pass
     * @return - built result batch from ComplexResult.
     */
    public static ResultBatch buildBatch(ComplexResult result, boolean validOnly)
    {
        ResultBatch batch = new ResultBatch();
        HashSet<ResultKey> processedKeys = new HashSet<>(result.getSimpleResults().size());

        for (ResultKey key : result.getSimpleResults().keySet())
        {
            if (!processedKeys.contains(key))
            {
                // With validOnly false, every entry is added, including ones whose data was null.
                if (result.getSimpleResults().get(key).getEntry().isValid() || !validOnly)
                {
                    batch.getEntries().add(result.getSimpleResults().get(key).getEntry());
                    processedKeys.add(key);
                }          
            }
        }

        return batch;
    }
}
