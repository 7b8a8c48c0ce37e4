package com.cyvavik.umovandroid.sync.extraction;

import java.util.ArrayList;
import java.util.List;

/**
 * One record of a sync package: the entity name followed by its fields, separated by '|', with
 * '\', '|', line feed and carriage return escaped as "\\", "\p", "\n" and "\r" (docs/sync-format.md).
 * Extractors read the fields in order; a field past the end of the record reads as empty.
 */
public class RecordData {

    public static final char FIELD_SEPARATOR = '|';
    public static final char RECORD_SEPARATOR = '\n';

    private final String entityName;
    private final List<String> fields;
    private int nextFieldIndex;

    public RecordData(String record) {
        fields = split(record);
        // The first field is the entity name. For example, "ITEM|7|Box" gives entity "ITEM" and
        // fields ["7", "Box"]. An empty record gives entity "" and no fields.
        entityName = fields.isEmpty() ? "" : fields.remove(0);
    }

    /**
     * Splits on the separator and undoes the escapes of each field; a record never holds a raw
     * separator inside a field, so a plain split is enough.
     */
    private static List<String> split(String record) {
        List<String> result = new ArrayList<>();
        int start = 0;
        // The loop runs up to length inclusive, so the text after the last separator is also a
        // field. For example, "a||" gives ["a", "", ""].
        for (int i = 0; i <= record.length(); i++) {
            if (i == record.length() || record.charAt(i) == FIELD_SEPARATOR) {
                result.add(unescape(record.substring(start, i)));
                start = i + 1;
            }
        }
        return result;
    }

    private static String unescape(String field) {
        // A field without a backslash needs no unescaping and is returned as it is.
        if (field.indexOf('\\') == -1) {
            return field;
        }
        StringBuilder builder = new StringBuilder(field.length());
        for (int i = 0; i < field.length(); i++) {
            char current = field.charAt(i);
            // A backslash at the very end has nothing to escape and is kept as a backslash.
            if (current == '\\' && i + 1 < field.length()) {
                char escaped = field.charAt(++i);
                switch (escaped) {
                    case 'p':
                        builder.append(FIELD_SEPARATOR);
                        break;
                    case 'n':
                        builder.append('\n');
                        break;
                    case 'r':
                        builder.append('\r');
                        break;
                    // Any other escaped character stands for itself: "\\" gives "\" and "\x" gives
                    // "x".
                    default:
                        builder.append(escaped);
                        break;
                }
            } else {
                builder.append(current);
            }
        }
        return builder.toString();
    }

    /**
     * The inverse of unescape, used by the records the app sends.
     */
    public static String escape(String field) {
        // Each character is handled on its own, so the order of the cases does not matter. For
        // example, "a|b" becomes "a\pb", and unescape gives back "a|b".
        StringBuilder builder = new StringBuilder(field.length());
        for (int i = 0; i < field.length(); i++) {
            char current = field.charAt(i);
            switch (current) {
                case '\\':
                    builder.append("\\\\");
                    break;
                case FIELD_SEPARATOR:
                    builder.append("\\p");
                    break;
                case '\n':
                    builder.append("\\n");
                    break;
                case '\r':
                    builder.append("\\r");
                    break;
                default:
                    builder.append(current);
                    break;
            }
        }
        return builder.toString();
    }

    public String getEntityName() {
        return entityName;
    }

    /**
     * Never null: a missing field gives "".
     */
    public String getNextString() {
        String value = nextFieldIndex < fields.size() ? fields.get(nextFieldIndex) : "";
        // The index advances even past the end, so every read after the last field returns "".
        nextFieldIndex++;
        return value;
    }

    public long getNextLong() {
        String value = getNextString().trim();
        // A blank field reads as 0. Non-numeric text throws NumberFormatException, and the record
        // being extracted is then not written.
        return value.length() == 0 ? 0L : Long.parseLong(value);
    }

    public int getNextInt() {
        String value = getNextString().trim();
        // A blank field reads as 0. Non-numeric text or a value outside the int range throws
        // NumberFormatException.
        return value.length() == 0 ? 0 : Integer.parseInt(value);
    }

    /**
     * "1" is true; "0", an empty field or anything else is false.
     */
    public boolean getNextBooleanAs1Or0() {
        return "1".equals(getNextString().trim());
    }

    /**
     * Reads past a field the app does not use, so the following reads stay aligned.
     */
    public void skip() {
        // There is no bound check. Skipping past the end only makes later reads return "".
        nextFieldIndex++;
    }
}
