/*
 * Builds a ConnectorImpl from each CONNECTOR record. When the record's last field is set, the
 * connector's id is queued for deletion; otherwise the connector is written through
 * ConnectorService. Queued ids are not removed here: EntityExtractor.onExtractEnd passes them to
 * getService().deleteIn once after the last package. The whole record is read before the delete
 * flag because the flag is the final field and each getNext call advances through the record.
 */
package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.model.eca.ConnectorImpl;
import com.cyvavik.umovandroid.service.CrudService;
import com.cyvavik.umovandroid.service.eca.ConnectorService;

/**
 * Creates, updates or deletes by id the connectors that the actions of the platform events call;
 * the fields are those of the connector library's Connector.
 */
public class ConnectorExtractor extends EntityExtractor {

    private ConnectorService connectorService;

    public ConnectorExtractor(Context context) {
        super();
        connectorService = new ConnectorService(context);
    }

    /**
     * The one-letter codes of a connector; empty for none.
     */
    private Character getNextCharacter(RecordData recordData) {
        // An empty field gives null rather than a character, and a longer value keeps only its
        // first character, so "AB" yields 'A'.
        String value = recordData.getNextString();
        return value.length() == 0 ? null : value.charAt(0);
    }

    @Override
    public void extractRecord(RecordData recordData) {
        ConnectorImpl connector = new ConnectorImpl();
        connector.setId(recordData.getNextLong());
        connector.setDescription(recordData.getNextString());
        connector.setType(getNextCharacter(recordData));
        connector.setUri(recordData.getNextString());
        connector.setReturnType(getNextCharacter(recordData));
        connector.setDefaultReturnError(recordData.getNextString());
        connector.setAuthenticationData(recordData.getNextString());
        connector.setTimeout(recordData.getNextInt());
        connector.setRetryNumber(recordData.getNextInt());
        connector.setActionEntryParameter(getNextCharacter(recordData));
        connector.setEntryParameterWho(recordData.getNextBooleanAs1Or0());
        connector.setEntryParameterWhat(recordData.getNextBooleanAs1Or0());
        connector.setEntryParameterWhen(recordData.getNextBooleanAs1Or0());
        connector.setEntryParameterWhere(recordData.getNextBooleanAs1Or0());
        connector.setEntryParameterMobileAppearance(recordData.getNextBooleanAs1Or0());
        connector.setEntryParameterFree(recordData.getNextString());
        connector.setAPKAccessMode(recordData.getNextInt());
        connector.setSuccessfulMessage(recordData.getNextString());
        connector.setTreatmentSuccess(getNextCharacter(recordData));
        connector.setSuccessfulReturnCode(recordData.getNextLong());
        connector.setErrorMessage(recordData.getNextString());
        connector.setTreatmentError(getNextCharacter(recordData));
        connector.setCallErrorMessage(recordData.getNextString());
        connector.setCallErrorHandling(getNextCharacter(recordData));
        connector.setTimeoutErrorMessage(recordData.getNextString());
        connector.setTimeoutHandlingError(getNextCharacter(recordData));
        connector.setHashTokenParsingEnable(recordData.getNextBooleanAs1Or0());
        connector.setUseAuthorizationCode(recordData.getNextBooleanAs1Or0());

        // A connector marked for deletion is not written first, because writing and deleting
        // exclude each other. The deletion waits for onExtractEnd, so it applies after all
        // packages.
        if (recordData.getNextBooleanAs1Or0()) {
            addIdToBeDeleted(connector.getId());
        } else {
            connectorService.createOrUpdate(connector);
        }
    }

    /**
     * Must not return null, because onExtractEnd skips the queued deletions when the service is
     * null.
     */
    @Override
    public CrudService getService() {
        return connectorService;
    }
}
