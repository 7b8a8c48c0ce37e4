package com.cyvavik.umovandroid.lib.expressions.operand;

import com.cyvavik.umovandroid.lib.vo.SimpleModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The value an operand yields: a text, optionally with the list of options it stands for (list
 * fields, custom entity entries, SPLIT). Numbers, dates and times are read from the text on demand.
 */
public class ExpressionValue {

    /** Accepted date texts, tried in this order. */
    private static final String[] DATE_FORMATS = {"yyyy-MM-dd", "dd/MM/yyyy"};
    private static final String[] TIME_FORMATS = {"HH:mm:ss", "HH:mm"};
    private static final String[] DATE_TIME_FORMATS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "dd/MM/yyyy HH:mm:ss", "dd/MM/yyyy HH:mm"};

    /**
     * Null for a list value; toString then builds the text from the options.
     */
    private String value;
    private String description;
    private String fieldDescription = "";
    private List<SimpleModel> listValue;
    /**
     * Only createInvalidValue and a stored JSON with "valid" false clear it.
     */
    private boolean valid = true;
    private boolean legacyMode;
    private boolean valueFromCustomEntity;

    public ExpressionValue(String value) {
        this.value = value;
    }

    public ExpressionValue(String value, String description) {
        this.value = value;
        this.description = description;
    }

    public ExpressionValue(SimpleModel model) {
        this(model, false);
    }

    /**
     * The model's alternative id is the text, its description the description.
     */
    public ExpressionValue(SimpleModel model, boolean valueFromCustomEntity) {
        // A null model gives an empty option list and a null text, so toString gives "".
        this.listValue = new ArrayList<SimpleModel>();
        if (model != null) {
            this.listValue.add(model);
            this.value = model.getAlternativeId();
            this.description = model.getDescription();
        }
        this.valueFromCustomEntity = valueFromCustomEntity;
    }

    public ExpressionValue(List<SimpleModel> list) {
        this(list, false);
    }

    /**
     * A list value has no text of its own: toString joins the options (see toString).
     */
    public ExpressionValue(List<SimpleModel> list, boolean legacyMode) {
        // Copied, so later changes to the caller's list do not reach this value.
        this.listValue = list == null ? new ArrayList<SimpleModel>() : new ArrayList<SimpleModel>(list);
        this.legacyMode = legacyMode;
    }

    public static ExpressionValue createInvalidValue() {
        ExpressionValue invalid = new ExpressionValue("");
        invalid.valid = false;
        return invalid;
    }

    /**
     * Reads what toJsonString wrote. An empty text gives an empty value; a text that is not such a
     * JSON object is taken as a plain value.
     */
    public static ExpressionValue createFromJsonString(String json) {
        // A null or blank text gives a valid empty value.
        if (json == null || json.trim().length() == 0) {
            return new ExpressionValue("");
        }
        try {
            JSONObject object = new JSONObject(json);
            if (!object.has("value")) {
                // A JSON object without a "value" key is not one that toJsonString wrote, so the
                // whole text becomes the value.
                return new ExpressionValue(json);
            }
            ExpressionValue result = new ExpressionValue(object.isNull("value") ? null : object.getString("value"));
            result.description = object.isNull("description") ? null : object.getString("description");
            result.fieldDescription = object.optString("fieldDescription", "");
            result.valid = object.optBoolean("valid", true);
            result.legacyMode = object.optBoolean("legacyMode", false);
            result.valueFromCustomEntity = object.optBoolean("valueFromCustomEntity", false);
            JSONArray list = object.optJSONArray("list");
            if (list != null) {
                result.listValue = new ArrayList<SimpleModel>();
                for (int i = 0; i < list.length(); i++) {
                    SimpleModel model = new SimpleModel();
                    model.fromJsonObject(list.getJSONObject(i));
                    result.listValue.add(model);
                }
            }
            return result;
        } catch (Exception e) {
            return new ExpressionValue(json);
        }
    }

    public String toJsonString() {
        try {
            JSONObject object = new JSONObject();
            // JSONObject.NULL keeps a null text apart from "" through the round trip, so a list
            // value still builds its text from the options.
            object.put("value", value == null ? JSONObject.NULL : value);
            object.put("description", description == null ? JSONObject.NULL : description);
            object.put("fieldDescription", fieldDescription);
            object.put("valid", valid);
            object.put("legacyMode", legacyMode);
            object.put("valueFromCustomEntity", valueFromCustomEntity);
            if (listValue != null) {
                JSONArray list = new JSONArray();
                for (SimpleModel model : listValue) {
                    list.put(model.toJsonObject());
                }
                object.put("list", list);
            }
            return object.toString();
        } catch (Exception e) {
            // createFromJsonString reads this "" back as a valid empty value.
            return "";
        }
    }

    /**
     * The text; a list value without text gives its options' alternative ids joined by "@" in
     * legacy mode, else their descriptions joined by ", ". Never null.
     */
    @Override
    public String toString() {
        // A set text wins over the options: a value built from a model gives its alternative id.
        if (value != null) {
            return value;
        }
        if (listValue == null || listValue.isEmpty()) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        for (SimpleModel model : listValue) {
            if (text.length() > 0) {
                text.append(legacyMode ? "@" : ", ");
            }
            text.append(legacyMode ? model.getAlternativeId() : model.getDescription());
        }
        return text.toString();
    }

    public boolean isValid() {
        return valid;
    }

    public boolean isEmpty() {
        // Empty only when both the text and the options are empty; options whose descriptions are
        // all empty still make a non-empty value.
        return toString().length() == 0 && (listValue == null || listValue.isEmpty());
    }

    public String getDescription() {
        return description != null ? description : toString();
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFieldDescription() {
        return fieldDescription;
    }

    public void setFieldDescription(String fieldDescription) {
        this.fieldDescription = fieldDescription == null ? "" : fieldDescription;
    }

    /**
     * The options of a list value; a plain non-empty text gives one option whose id and
     * description are the text.
     */
    public List<SimpleModel> toList() {
        if (listValue != null && !listValue.isEmpty()) {
            // The held list itself, not a copy, so changes to it change this value.
            return listValue;
        }
        List<SimpleModel> list = new ArrayList<SimpleModel>();
        if (toString().length() > 0) {
            list.add(createModel(toString(), getDescription()));
        }
        return list;
    }

    /**
     * Only the options the value holds, empty for a plain text.
     */
    public List<SimpleModel> toModelList() {
        // The held list itself when there is one; only a new empty list when there is none.
        return listValue == null ? new ArrayList<SimpleModel>() : listValue;
    }

    public SimpleModel toSimpleModel() {
        if (listValue != null && !listValue.isEmpty()) {
            return listValue.get(0);
        }
        return createModel(toString(), getDescription());
    }

    public void setListValue(List<SimpleModel> listValue) {
        this.listValue = listValue;
    }

    public boolean hasValueFromCustomEntity() {
        return valueFromCustomEntity;
    }

    /**
     * Null when the text is not a number; "1,5" and "1.5" both read as 1.5.
     */
    public BigDecimal toDecimal() {
        String text = toString().trim();
        // Only an optional sign, digits and at most one fraction part: "1e3", ".5", "5." and
        // "1.000,5" give null, and "1,000" reads as 1.000, that is one, not a thousand.
        if (!text.matches("[+-]?\\d+([.,]\\d+)?")) {
            return null;
        }
        return new BigDecimal(text.replace(',', '.'));
    }

    /**
     * Null when the text is not a whole number.
     */
    public BigInteger toInteger() {
        String text = toString().trim();
        // "+7" gives 7; "7.0" is not whole and gives null.
        return text.matches("[+-]?\\d+") ? new BigInteger(text.startsWith("+") ? text.substring(1) : text) : null;
    }

    /**
     * The date, time or date and time the text holds, or null.
     */
    public Date toDate() {
        // The whole text must match one format. A time alone is read as that time on 1 January
        // 1970 in the default time zone, so it compares against full dates by that instant.
        Date date = parse(DATE_TIME_FORMATS);
        if (date == null) {
            date = parse(DATE_FORMATS);
        }
        return date != null ? date : parse(TIME_FORMATS);
    }

    public boolean isDecimalValue() {
        return toDecimal() != null;
    }

    public boolean isIntegerValue() {
        return toInteger() != null;
    }

    public boolean isYearMonthDayValue() {
        return parse(DATE_FORMATS) != null;
    }

    public boolean isTimeValue() {
        return parse(TIME_FORMATS) != null;
    }

    /**
     * Replaces the text, keeping the options; used by the operands' substring step.
     */
    void setValue(String value) {
        this.value = value;
    }

    private Date parse(String[] formats) {
        String text = toString().trim();
        for (String format : formats) {
            // A new formatter on every call, since SimpleDateFormat keeps state while parsing and
            // is not safe to share between threads.
            SimpleDateFormat dateFormat = new SimpleDateFormat(format);
            // Strict parsing rejects impossible dates such as 31/02/2020 instead of rolling them
            // into March.
            dateFormat.setLenient(false);
            ParsePosition position = new ParsePosition(0);
            Date date = dateFormat.parse(text, position);
            // The parse must use up the whole text, so "2020-01-02x" matches no format and gives
            // null.
            if (date != null && position.getIndex() == text.length()) {
                return date;
            }
        }
        return null;
    }

    private static SimpleModel createModel(String id, String description) {
        SimpleModel model = new SimpleModel();
        model.setAlternativeId(id);
        model.setDescription(description);
        // The external value is set to the description as well.
        model.setExternalValue(description);
        return model;
    }
}
