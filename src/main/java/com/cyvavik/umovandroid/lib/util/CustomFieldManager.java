/*
 * Converts custom fields between a JSON array text and a Hashtable of CustomField keyed by field
 * id, and turns a stored field into an ExpressionValue. getCustomFields parses the text with
 * getCustomFieldFromJson, and getCustomFieldsAsJSON writes the same keys back, so the two
 * round-trip. Each CustomField holds two parallel vectors, where identifiers at index i pairs with
 * values at index i, and identifiers stays empty when the JSON entries carry no id. The
 * relationship lookups resolve a value either against those vectors or against rows fetched
 * through CustomFieldValueService.
 */
package com.cyvavik.umovandroid.lib.util;

import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.vo.CustomField;
import com.cyvavik.umovandroid.lib.vo.CustomFieldValue;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.service.CustomFieldValueService;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import lib.data.json.JsonArray;
import lib.data.json.JsonObject;
import lib.data.json.JsonWriter;
import lib.data.json.StringOutput;

public class CustomFieldManager {

    /**
     * Builds one SimpleModel per identifier, pairing it with the value at the same index and an
     * empty third argument; values must be at least as long as identifiers.
     */
    private Vector createListOfSimpleModels(Vector identifiers, Vector values) {
        Vector models = new Vector();

        for (int index = 0; index < identifiers.size(); index++) {
            models.addElement(new SimpleModel((String) identifiers.elementAt(index), (String) values.elementAt(index), ""));
        }

        return models;
    }

    /**
     * The id must be non-null. For example, "$12" counts as an entity field and "12" does not.
     */
    public static synchronized boolean isEntityCustomField(String customFieldId) {
        return customFieldId.startsWith("$");
    }

    /**
     * Returns ExpressionValue(null, "") when the map is null, the id is absent or the field has no
     * values. Otherwise the result's shape depends on whether the field has identifiers, and it
     * then passes through the service conversion.
     */
    public ExpressionValue getCustomFieldExpressionValue(Hashtable customFields, String customFieldId, boolean returnsSingleModel) {
        if (customFields == null || !customFields.containsKey(customFieldId))
            return new ExpressionValue(null, "");

        CustomField fieldContainer = (CustomField) customFields.get(customFieldId);

        Vector identifiers = fieldContainer.getIdentifiers();
        Vector values = fieldContainer.getValues();

        if (values.size() <= 0)
            return new ExpressionValue(null, "");

        ExpressionValue expressionValue;

        // For example, identifiers ["7"] and values ["Red"] with returnsSingleModel true give
        // SimpleModel("7", "Red", ""). With returnsSingleModel false, every pair becomes a list
        // entry, and without identifiers only the first value is used, as plain text.
        if (identifiers.size() > 0) {
            if (returnsSingleModel) {
                expressionValue = new ExpressionValue(new SimpleModel((String) identifiers.elementAt(0), (String) values.elementAt(0), ""), true);
            } else {
                expressionValue = new ExpressionValue(createListOfSimpleModels(identifiers, values));
            }
        } else
            expressionValue = new ExpressionValue((String) values.elementAt(0));

        // The description is set before conversion, so the value handed to the service already
        // carries it.
        expressionValue.setFieldDescription(fieldContainer.getDescription());

        // Convert the internal ID to a value with the custom entity entry.
        return new CustomFieldValueService(UMovApplication.getInstance()).convertExpressionValueWithInternalIdToValueWithCustomEntityEntry(expressionValue,
                fieldContainer);
    }

    /**
     * Reads each key only when present. An exception is printed and swallowed, so the returned
     * container may be only partly filled, with every key after the failing one left unset.
     */
    public CustomField getCustomFieldFromJson(String id, JsonObject fieldJSONObject) {
        CustomField fieldContainer = new CustomField();

        try {
            if (fieldJSONObject.has("type"))
                fieldContainer.setType(fieldJSONObject.getString("type"));

            if (fieldJSONObject.has("desc"))
                fieldContainer.setDescription(fieldJSONObject.getString("desc"));

            // Only the exact string "1" enables viewing. Any other string disables it, and an
            // absent key leaves the default.
            if (fieldJSONObject.has("view"))
                fieldContainer.setAllowedToView(fieldJSONObject.getString("view").equals("1"));
            if (fieldJSONObject.has("value"))
                fieldContainer.setValue(fieldJSONObject.getString("value"));

            if (fieldJSONObject.has("customEntityDataSourceId"))
                fieldContainer.setCustomEntityDataSourceId(Long.valueOf(fieldJSONObject.getString("customEntityDataSourceId")));

            if (fieldJSONObject.has("values")) {
                JsonArray array = fieldJSONObject.getArray("values");

                for (int index = 0; index < array.length(); index++) {
                    JsonObject valueJSON = array.getObject(index);

                    // An entry without "id" appends only a value, so the vectors stay
                    // index-aligned only when every entry has an id or none does.
                    if (valueJSON.has("id"))
                        fieldContainer.getIdentifiers().addElement(valueJSON.getString("id"));

                    fieldContainer.getValues().addElement(valueJSON.getString("value"));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return fieldContainer;
    }

    /**
     * Scans the rows the service retrieves for the field and returns the external value of the
     * first row whose internal value equals the argument, ignoring case. An unknown id or no match
     * yields ExpressionValue(""), and customFields and value must be non-null.
     */
    public ExpressionValue getCustomFieldValueWithRelationshipFromDatabase(Hashtable customFields, String customFieldId, String value,
                                                                           TaskExecutionManager taskExecutionManager) {
        if (customFields.containsKey(customFieldId)) {
            CustomField fieldContainer = (CustomField) customFields.get(customFieldId);

            CustomFieldValueService customFieldValueService = new CustomFieldValueService(UMovApplication.getInstance().getApplicationContext());

            Iterator<CustomFieldValue> iterator = customFieldValueService.retrieveByCustomField(fieldContainer, taskExecutionManager).getQueryResult().iterator();

            while (iterator.hasNext()) {
                CustomFieldValue customFieldValue = iterator.next();

                if (value.equalsIgnoreCase(customFieldValue.getInternalValue())) {
                    ExpressionValue expressionValue = new ExpressionValue(customFieldValue.getExternalValue());

                    expressionValue.setFieldDescription(fieldContainer.getDescription());

                    return expressionValue;
                }
            }
        }

        return new ExpressionValue("");
    }

    /**
     * Same lookup as the database variant, but against the field's own identifiers. The matching
     * index is read from values, which relies on the two vectors being aligned.
     */
    public ExpressionValue getCustomFieldValueWithRelationshipFromJSON(Hashtable customFields, String customFieldId, String value) {
        if (customFields.containsKey(customFieldId)) {
            CustomField fieldContainer = (CustomField) customFields.get(customFieldId);

            Vector identifiers = fieldContainer.getIdentifiers();

            for (int index = 0; index < identifiers.size(); index++) {
                String identifier = (String) identifiers.elementAt(index);

                // Case is ignored, so a value "ab" matches identifier "AB".
                if (identifier.equalsIgnoreCase(value)) {
                    ExpressionValue expressionValue = new ExpressionValue((String) fieldContainer.getValues().elementAt(index));

                    expressionValue.setFieldDescription(fieldContainer.getDescription());

                    return expressionValue;
                }
            }
        }

        return new ExpressionValue("");
    }

    /**
     * Null or whitespace-only input gives an empty table. A later element with a duplicate id
     * replaces the earlier one in the table.
     */
    public Hashtable getCustomFields(String customFieldsJSON) {
        Hashtable customFields = new Hashtable(0);

        if (customFieldsJSON == null || customFieldsJSON.trim().length() <= 0)
            return customFields;

        try {
            JsonArray array = new JsonArray(customFieldsJSON);

            for (int index = 0; index < array.length(); index++) {
                JsonObject fieldJSONObject = array.getObject(index);

                String id = fieldJSONObject.getString("id");

                CustomField fieldContainer = getCustomFieldFromJson(id, fieldJSONObject);

                customFields.put(id, fieldContainer);
            }

        } catch (Exception e) {
            // Clearing makes parsing all-or-nothing, so one bad element yields an empty table
            // instead of a partial one.
            customFields.clear();

            e.printStackTrace();
        }

        return customFields;
    }

    /**
     * Return the custom fields in the next JSON format:
     * <p/>
     * [{id, type, desc, view, value, customEntityDataSourceId, values: [{id, value}, ...]}, ...]
     *
     * @return JSON, or an empty string on error
     */
    public String getCustomFieldsAsJSON(Hashtable customFields) {
        // Hashtable enumeration order is unspecified, so the order of fields in the output array
        // can differ from the order they were parsed in.
        try {
            Enumeration customFieldIdentifiers = customFields.keys();

            StringOutput writer = new StringOutput();
            JsonWriter jsonWriter = new JsonWriter(writer);

            jsonWriter.array();

            while (customFieldIdentifiers.hasMoreElements()) {
                String id = (String) customFieldIdentifiers.nextElement();

                CustomField fieldContainer = (CustomField) customFields.get(id);

                jsonWriter.object();

                jsonWriter.key("id");
                jsonWriter.value(id);
                jsonWriter.key("type");
                jsonWriter.value(fieldContainer.getType());
                jsonWriter.key("desc");
                jsonWriter.value(fieldContainer.getDescription());
                jsonWriter.key("view");
                // Written as "1" or "0" to match the parsing rule, where only "1" means viewable.
                jsonWriter.value(fieldContainer.isAllowedToView() ? "1" : "0");
                jsonWriter.key("value");
                jsonWriter.value(fieldContainer.getValue());
                jsonWriter.key("customEntityDataSourceId");
                jsonWriter.value(fieldContainer.getCustomEntityDataSourceId());
                jsonWriter.key("values");
                jsonWriter.array();

                for (int index = 0; index < fieldContainer.getValues().size(); index++) {
                    jsonWriter.object();

                    // The id is emitted only when the field has identifiers, and index-based
                    // access then assumes there are at least as many identifiers as values.
                    if (!fieldContainer.getIdentifiers().isEmpty()) {
                        jsonWriter.key("id");
                        jsonWriter.value(fieldContainer.getIdentifiers().elementAt(index).toString());
                    }

                    jsonWriter.key("value");
                    jsonWriter.value(fieldContainer.getValues().elementAt(index));

                    jsonWriter.endObject();
                }

                jsonWriter.endArray();

                jsonWriter.endObject();
            }

            jsonWriter.endArray();

            return writer.toString();

        } catch (Exception e) {
            // Any failure discards the partial output and returns the empty string.
            return "";
        }
    }

}
