package app.results;

import android.util.Log;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashSet;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

final class ResultParser
{
    private ResultParser(){ }

    static class ParsedResults
    {
        public HashSet<Integer> resultIds = new HashSet<>();
        public HashSet<Integer> imageIds = new HashSet<>();
        public int version = -1;
    }

    static class ParsedGraphics
    {
        public int imageId = -1;
        public HashSet<Integer> graphicIds = new HashSet<>();
    }

    private static class XmlCursor
    {
        private XmlPullParser xpp;
        int depth = -1;

        public XmlCursor(String xml) throws XmlPullParserException
        {
            XmlPullParserFactory xppFactory = XmlPullParserFactory.newInstance();
            xpp = xppFactory.newPullParser();
            xpp.setInput(new StringReader(xml));
        }

        public String getAttribute(String name)
        {
            return xpp.getAttributeValue(null, name);
        }

        /**
         * Returns null when the attribute is missing or not an integer, so callers must check for
         * null before unboxing.
         */
        public Integer getIntAttribute(String name)
        {
            Integer intval = null;

            try
            {
                intval = Integer.valueOf(getAttribute(name));
            }
            catch (Exception exc)
            {
            }

            return intval;
        }

        /**
         * On the first call (depth -1) the current event is examined, so the root tag is counted
         * at depth 0. Later calls advance first, so the element just returned is not matched
         * again.
         */
        public boolean seekElement(String name) throws XmlPullParserException, IOException
        {
            int eventType = depth < 0 ? xpp.getEventType() : xpp.next();
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                if(eventType == XmlPullParser.START_TAG)
                {
                    String tagName = xpp.getName();
                    // Depth rises on each start tag and falls on each end tag. After a match it is
                    // the depth of the matched element: 0 for the root, 1 for its direct children.
                    depth++;
                    if (tagName.equals(name))
                        return true;
                }
                else if(eventType == XmlPullParser.END_TAG)
                {
                    depth--;
                }
                eventType = xpp.next();
            }

            return false;
        }
    }

    /**
     * Parse a read.xml response to gather distinct result and image IDs. If no version
     * attribute and no specific image IDs are contained, the first result ID is used as
     * the image ID.
     */
    public static ParsedResults parseResultXml(String responseText)
    {
        ParsedResults parsed = new ParsedResults();
        int firstResultId = -1;
        try
        {
            XmlCursor cursor = new XmlCursor(responseText);
            Integer resultId = -1, imageId = -1, version = -1;
            // Seek to <result:..>
            while (cursor.seekElement("result"))
            {
                resultId = cursor.getIntAttribute("id");

                // Ids of 0 or below, and missing ids, are ignored. firstResultId keeps the first
                // accepted id in document order.
                if (resultId != null && resultId > 0)
                {
                    parsed.resultIds.add(resultId);
                    if (firstResultId <= 0)
                        firstResultId = resultId;
                }


                imageId = cursor.getIntAttribute("image_id");

                if (imageId != null && imageId > 0)
                {
                    parsed.imageIds.add(imageId);
                }

                version = cursor.getIntAttribute("version");
                // The last result element that has a version attribute wins.
                if (version != null)
                    parsed.version = version;
            }
        }
        catch (Exception exc)
        {

        }

        // If no element had a version attribute, the response is treated as version 1, where the
        // result id also serves as its image id. For example, results with ids 5 and 7 and no
        // image_id give imageIds {5}.
        if (parsed.version == -1)
        {
            // Version sniffing: known versions are
            //  1.0, without specific version attribute
            //  2.0, with explicit version attribute
            //  3.0, with explicit version attribute
            parsed.version = 1;          // No version specified: implicit 1.0

            // Disambiguate result+image vs result-with-image-ref.
            if (parsed.resultIds.size() > 0 && parsed.imageIds.size() == 0)
                parsed.imageIds.add(firstResultId);
        }
        else if (parsed.version != 2 && parsed.version != 3)
        {
            Log.w(ResultParser.class.getSimpleName(), "Unexpected result xml version");
        }

        return parsed;
    }

    /**
     * Parse EldaNex Image Graphics data:
     *      Image ID and Zero or more Graphic (Result) IDs are parsed and distributed accordingly.
     */
    static ParsedGraphics parseSvgGraphics(String responseText)
    {
        ParsedGraphics parsed = new ParsedGraphics();
        int imageId = -1;

        try
        {
            XmlCursor cursor = new XmlCursor(responseText);
            if (cursor.seekElement("svg"))
            {
                // First the root tag must be <svg id="image_id">:
                if (cursor.depth == 0)
                {
                    try
                    {
                        imageId = Integer.valueOf(cursor.getAttribute("id"));
                    }
                    catch (Exception exc)
                    {
                        // Missing or malformed image id: graphics are still collected.
                    }
                }

                // Then collect all unique <g id="result_id"> results:
                while (cursor.seekElement("g"))
                {
                    // Skip expanding graphic primitives on the next level
                    if (cursor.depth != 1)
                        continue;

                    try
                    {
                        int graphicsId = Integer.valueOf(cursor.getAttribute("id"));
                        parsed.graphicIds.add(graphicsId);
                    }
                    catch (Exception exc)
                    {
                        // Skip <g> elements without a numeric id.
                    }
                }
            }
        }
        catch (Exception exc)
        {

        }

        // Ids of 0 or below are not stored, so parsed.imageId stays -1 and the warning below
        // fires.
        if (imageId > 0)
            parsed.imageId = imageId;

        if (parsed.imageId <= 0)
        {
            Log.w(ResultParser.class.getSimpleName(), "Bogus EldaNex SVG detected: lacks image_id");
        }

        return parsed;
    }
}
