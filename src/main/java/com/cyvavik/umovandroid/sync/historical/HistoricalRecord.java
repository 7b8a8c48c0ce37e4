package com.cyvavik.umovandroid.sync.historical;

import com.cyvavik.umovandroid.sync.extraction.RecordData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The fields of one record the app sends, in order (docs/sync-format.md): each is escaped so it
 * cannot break the record, and free text is URL-encoded on top.
 */
public class HistoricalRecord {

  /**
   * Every field is written as the separator followed by its text, so getData() begins with a
   * separator. A record with n fields holds n separators.
   */
  private StringBuilder data = new StringBuilder();

  /**
   * A null value is sent as an empty field.
   */
  public void addField(Object value) {
    data.append(RecordData.FIELD_SEPARATOR);
    data.append(RecordData.escape(value == null ? "" : String.valueOf(value)));
  }

  public void addFieldWithEscapeOfProtocolCharactersAndUrlEncode(String value) {
    // A null value becomes an empty field before escaping, so null and "" look the same once sent.
    String escaped = RecordData.escape(value == null ? "" : value);
    try {
      data.append(RecordData.FIELD_SEPARATOR);
      // Escaping comes first, so the escape characters are URL-encoded as well. Form encoding
      // turns "a b" into "a+b".
      data.append(URLEncoder.encode(escaped, "UTF-8"));
    } catch (UnsupportedEncodingException e) {
      // UTF-8 is always supported.
      throw new IllegalStateException(e);
    }
  }

  /**
   * The fields, each preceded by the separator.
   */
  public String getData() {
    return data.toString();
  }
}
