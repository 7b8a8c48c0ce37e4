/*
 * Reads a dataset element of a connector result into the Result's DataSet with a pull reader,
 * checking each element as it is closed. Each parse method requires its own tag, handles known
 * child tags until nextTag returns 3, requires the tag again, then runs its validator. Nesting
 * runs dataset to data, then data to values to valueEntry and data to destinations to destination.
 * Any violation is thrown as a plain Exception with a message naming the tag.
 */
package br.com.alrorel.umov.eca.serialization;

import br.com.alrorel.umov.eca.connector.ReturnType;
import br.com.alrorel.umov.eca.connector.context.output.Data;
import br.com.alrorel.umov.eca.connector.context.output.DataSet;
import br.com.alrorel.umov.eca.connector.context.output.Destination;
import br.com.alrorel.umov.eca.connector.context.output.Destinations;
import br.com.alrorel.umov.eca.connector.context.output.Result;
import br.com.alrorel.umov.eca.connector.context.output.ValueEntry;
import br.com.alrorel.umov.eca.connector.context.output.Values;

import lib.xml.pull.XmlPullReader;

public class AdditionalResultParser {

    public AdditionalResultParser() {
    }

    /**
     * With "values" this gives "values tag must contain at least one element".
     */
    private String getEmptyListErrorMessage(String tData) {
        return tData + " tag must contain at least one element";
    }

    private String getMandatoryButEmptyErrorMessage(String tElement, String tParent) {
        return tElement + " element is mandatory in " + tParent + " tag and must contain at least one element";
    }

    private String getMandatoryErrorMessage(String tElement, String tParent) {
        return tElement + " element is mandatory in " + tParent + " tag";
    }

    /**
     * Expects the reader on a data tag. dataType takes only the first character of its text, so an
     * empty text makes charAt throw.
     */
    protected void parseData(Data data, XmlPullReader kxml) throws Exception {
        kxml.require(2, null, TAG_DATA);
        while (kxml.nextTag() != 3) { 
            if (kxml.getName().equals(TAG_DATATYPE))
                data.setDataType(ReturnType.getByValue(kxml.nextText().charAt(0)));
            else if (kxml.getName().equals(TAG_VALUE_COLLECTION))
                parseValues(data.getValues(), kxml);
            else if (kxml.getName().equals(TAG_DESTINATION_COLLECTION))
                parseDestinations(data.getDestinations(), kxml);
        }

        kxml.require(3, null, TAG_DATA);
        
        // Checks after the whole element is read, since dataType may come after values in the XML.
        validateData(data);
    }

    /**
     * Each data element is added to the Result's own DataSet, so repeated calls add to the same
     * list. The literal "dataset" equals TAG_DATASET.
     */
    public void readAdditionalResult(Result resultado, XmlPullReader kxml) throws Exception {
        kxml.require(2, null, "dataset");
        while (kxml.nextTag() != 3) { 
            if (kxml.getName().equals(TAG_DATA)) {
                Data data = new Data();
                parseData(data, kxml);
                resultado.getDataSet().add(data);
            }
        }

        kxml.require(3, null, "dataset");
        
        validateDataSet(resultado.getDataSet());
    }

    /**
     * An empty values tag fails here with "values tag must contain at least one element", before
     * validateData sees it.
     */
    protected void parseValues(Values values, XmlPullReader kxml) throws Exception {
        kxml.require(2, null, TAG_VALUE_COLLECTION);
        while (kxml.nextTag() != 3) {
            if (kxml.getName().equals(TAG_VALUE_ENTRY)) {
                ValueEntry entry = new ValueEntry();
                parseValueEntry(entry, kxml);
                values.add(entry);
            }
        }

        kxml.require(3, null, TAG_VALUE_COLLECTION);
        
        validateValues(values);
    }

    /**
     * A child tag other than value or internalValue is not read by this loop.
     */
    protected void parseValueEntry(ValueEntry entry, XmlPullReader kxml) throws Exception {
        kxml.require(2, null, TAG_VALUE_ENTRY);
        while (kxml.nextTag() != 3) { 
            if (kxml.getName().equals(TAG_VALUE))
                entry.setValue(kxml.nextText());
            else if (kxml.getName().equals(TAG_INTERNAL_VALUE)) {
                entry.setInternalValue(kxml.nextText());
            }
        }

        kxml.require(3, null, TAG_VALUE_ENTRY);
        
        // No data type is known yet, so only the value is checked here. The list rule for
        // internalValue waits for validateData.
        validateValueEntry(null, entry);
    }

    protected void parseDestinations(Destinations destinations, XmlPullReader kxml) throws Exception {
        kxml.require(2, null, TAG_DESTINATION_COLLECTION);
        while (kxml.nextTag() != 3) { 
            if (kxml.getName().equals(TAG_DESTINATION)) {
                Destination destination = new Destination();
                parseDestination(destination, kxml);
                destinations.add(destination);
            }
        }

        kxml.require(3, null, TAG_DESTINATION_COLLECTION);
        
        validateDestinations(destinations);
    }

    /**
     * itemIdentifier and sectionIdentifier are optional, and only entity and identifier are
     * checked.
     */
    protected void parseDestination(Destination destination, XmlPullReader kxml) throws Exception {
        kxml.require(2, null, TAG_DESTINATION);
        while (kxml.nextTag() != 3) {
            if (kxml.getName().equals(TAG_ENTITY))
                destination.setEntity(kxml.nextText());
            else if (kxml.getName().equals(TAG_IDENTIFIER))
                destination.setIdentifier(kxml.nextText());
            else if (kxml.getName().equals(TAG_ITEM_IDENTIFIER))
                destination.setItemIdentifier(kxml.nextText());
            else if (kxml.getName().equals(TAG_SECTION_IDENTIFIER))
                destination.setSectionIdentifier(kxml.nextText());
        }


        kxml.require(3, null, TAG_DESTINATION);
        
        validateDestination(destination);
    }

    protected void validateDataSet(DataSet dataSet) throws Exception {
        // A dataset with no data children fails.
        if ( dataSet.isEmpty() )
            throw new Exception( getEmptyListErrorMessage(TAG_DATASET) );
    }

    /**
     * Checks dataType, then values, then destinations, then every entry. The emptiness checks fire
     * only when a tag is absent entirely, since empty tags were already rejected while parsing. A
     * data element without a values tag gives "values element is mandatory in data tag and must
     * contain at least one element".
     */
    protected void validateData(Data data) throws Exception {
        if (data.getDataType() == null)
            throw new Exception( getMandatoryErrorMessage(TAG_DATATYPE, TAG_DATA));

        if (data.getValues().isEmpty())
            throw new Exception( getMandatoryButEmptyErrorMessage(TAG_VALUE_COLLECTION, TAG_DATA) );

        if (data.getDestinations().isEmpty())
            throw new Exception( getMandatoryButEmptyErrorMessage(TAG_DESTINATION_COLLECTION, TAG_DATA) );

        for (int i = 0; i < data.getValues().size(); i++)
            validateValueEntry(data.getDataType(), data.getValues().get(i));
    }

    protected void validateValues(Values values) throws Exception {
        if (values.isEmpty())
            throw new Exception( getEmptyListErrorMessage(TAG_VALUE_COLLECTION) );
    }

    protected void validateValueEntry(ReturnType dataType, ValueEntry valueEntry) throws Exception {
        if (valueEntry.getValue() == null)
            throw new Exception( getMandatoryErrorMessage(TAG_VALUE, TAG_VALUE_ENTRY) );

        // Only the type whose value is 'L' needs internalValue. A list-typed entry without one
        // fails with the internalValue message and " when data type is a list" appended.
        if (dataType != null && dataType.getValue() == 'L' && valueEntry.getInternalValue() == null) {
            throw new Exception( getMandatoryErrorMessage(TAG_INTERNAL_VALUE, TAG_VALUE_ENTRY) + " when data type is a list");
        }
    }

    protected void validateDestinations(Destinations destinations) throws Exception {
        if (destinations.isEmpty())
            throw new Exception( getEmptyListErrorMessage(TAG_DESTINATION_COLLECTION) );
    }

    protected void validateDestination(Destination destination) throws Exception {
        if (destination.getEntity() == null)
            throw new Exception( getMandatoryErrorMessage(TAG_ENTITY, TAG_DESTINATION) );

        if (destination.getIdentifier() == null)
            throw new Exception( getMandatoryErrorMessage(TAG_IDENTIFIER, TAG_DESTINATION) );
    }

    /**
     * Tag names are matched with equals, so case counts.
     */
    public static final String TAG_DATASET = "dataset";

    public static final String TAG_DATA = "data";

    public static final String TAG_DATATYPE = "dataType";

    public static final String TAG_VALUE_COLLECTION = "values";

    public static final String TAG_VALUE_ENTRY = "valueEntry";

    public static final String TAG_VALUE = "value";

    public static final String TAG_DESTINATION_COLLECTION = "destinations";

    public static final String TAG_DESTINATION = "destination";

    public static final String TAG_ENTITY = "entity";

    public static final String TAG_IDENTIFIER = "identifier";

    public static final String TAG_ITEM_IDENTIFIER = "itemIdentifier";

    public static final String TAG_SECTION_IDENTIFIER = "sectionIdentifier";

    public static final String TAG_INTERNAL_VALUE = "internalValue";
}
