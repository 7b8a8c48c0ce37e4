package me.zenromex.auth.client.model.xml.xstream.converter;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

/**
 * Reads and writes text values that the server may send inside CDATA sections. The XML reader
 * already joins CDATA sections into the element text; a CDATA wrapper that arrives escaped, as
 * plain text, is taken off here. Text is written as is, and the writer escapes what CDATA would
 * have protected.
 */
public class CDATAConverter implements Converter {

    private static final String CDATA_START = "<![CDATA[";

    private static final String CDATA_END = "]]>";

    @Override
    @SuppressWarnings("rawtypes")
    public boolean canConvert(Class type) {
        return String.class.equals(type);
    }

    @Override
    public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {
        writer.setValue((String) source);
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        String value = reader.getValue();
        // The check runs on the trimmed text, so a wrapper with surrounding whitespace is still
        // found. Text without a wrapper is returned untrimmed.
        String trimmed = value.trim();
        if (trimmed.startsWith(CDATA_START) && trimmed.endsWith(CDATA_END)) {
            // For example, "  <![CDATA[a&b]]>  " gives "a&b": 9 characters are cut from the front
            // and 3 from the end.
            return trimmed.substring(CDATA_START.length(), trimmed.length() - CDATA_END.length());
        }
        return value;
    }

}
