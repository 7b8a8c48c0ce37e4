/*
 * Splits stored sync packages into records at RecordData.RECORD_SEPARATOR, sends each record to
 * the extractor for its entity name, and writes the control records into the SyncResult.
 * Extractors are created lazily, one per entity name per manager, and each runs onExtractBegin
 * when its entity is first seen. finishExtraction then calls onExtractEnd on them in first-seen
 * order and stores the verbas, so one manager serves one extraction. Runtime errors other than
 * EntityExtractorException are wrapped with the record number and entity name. Online query
 * answers go through extractDataOnlineQuery instead, which builds a ResultTypeOnlineQuery and
 * touches no extractor.
 */
package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.model.DeviceChangedStatus;
import com.cyvavik.umovandroid.model.SyncPackage;
import com.cyvavik.umovandroid.model.SyncResult;
import com.cyvavik.umovandroid.model.onlinequery.FormOnlineQuery;
import com.cyvavik.umovandroid.model.onlinequery.ListItemOnlineQuery;
import com.cyvavik.umovandroid.model.onlinequery.ResultTypeOnlineQuery;
import com.cyvavik.umovandroid.service.SyncCounterAndVerbasService;
import com.cyvavik.umovandroid.service.SyncPackageService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the stored sync packages record by record (docs/sync-format.md) and hands each record to
 * the extractor of its entity. The control records (STATUS, PACKAGECOUNT) fill the SyncResult.
 */
public class ExtractionManager {

    /**
     * STATUS and PACKAGECOUNT are handled before any extractor lookup. The two online query names
     * are read only by extractDataOnlineQuery; inside a package they would find no extractor and
     * be skipped.
     */
    private static final String STATUS = "STATUS";
    private static final String PACKAGE_COUNT = "PACKAGECOUNT";
    private static final String ONLINE_QUERY_ITEM = "ONLINEQUERYITEM";
    private static final String ONLINE_QUERY_FORM = "ONLINEQUERYFORM";

    private Context context;
    /**
     * Stat 23: the server answers only the status, and the app changes no data under the screen
     * the user is working on, so only the control records are read.
     */
    private boolean onlySendSyncInBackground;
    /**
     * Extractors created for this extraction, by entity, and the order in which their entities
     * first came; onExtractEnd is called in that order.
     */
    private Map<String, EntityExtractor> extractors = new HashMap<>();
    private List<EntityExtractor> begunExtractors = new ArrayList<>();
    /**
     * Set on the first GEOCOORDINATECAPTUREPOLICY record and never reset, so it covers every
     * package this manager read.
     */
    private boolean withGeocoordinateCapturePolicyRecords;
    /**
     * Empty means no STATUS record carried verbas. Only a non-blank value overwrites it, so the
     * last non-blank one of the extraction wins.
     */
    private String receivedVerbas = "";

    public ExtractionManager(Context context, boolean onlySendSyncInBackground) {
        this.context = context;
        this.onlySendSyncInBackground = onlySendSyncInBackground;
    }

    /**
     * Null for an entity the app does not know; its records are skipped.
     */
    private EntityExtractor createExtractor(String entityName) {
        // A new entity needs a case here, and the name must match the record's entity name
        // exactly, since a switch on String is case-sensitive.
        switch (entityName) {
            case "AGENT": return new AgentExtractor(context);
            case "SYSTEMPARAMETERS": return new SystemParametersExtractor(context);
            case "MOBILEPARAMETERS": return new MobileParametersExtractor(context);
            case "FEATURETOGGLE": return new FeatureToggleExtractor(context);
            case "LANGUAGE": return new LanguageExtractor(context);
            case "CUSTOMTHEME": return new CustomThemeExtractor(context);
            case "GEOCOORDINATECAPTUREPOLICY": return new GeocoordinateCapturePolicyExtractor(context);
            case "TASKTYPE": return new TaskTypeExtractor(context);
            case "ACTIVITYTYPE": return new ActivityTypeExtractor(context);
            case "LOCATION": return new LocationExtractor(context);
            case "LOCATIONFIELD": return new LocationFieldExtractor(context);
            case "TASK": return new TaskExtractor(context);
            case "TASKCONFERENCE": return new TaskConferenceExtractor(context);
            case "TASKFIELD": return new TaskFieldExtractor(context);
            case "TASKIDCHANGE": return new TaskIdChangeExtractor(context);
            case "ACTIVITYTASK": return new ActivityTaskExtractor(context);
            case "TASKACTIVITYTASKRELATIONSHIP": return new TaskActivityTaskRelationshipExtractor(context);
            case "ENABLEDACTIVITY": return new EnabledActivityExtractor(context);
            case "SECTION": return new SectionExtractor(context);
            case "FIELD": return new FieldExtractor(context);
            case "VALIDATIONEXPRESSION": return new ValidationExpressionExtractor(context);
            case "VALUEEXPRESSION": return new ValueExpressionExtractor(context);
            case "MASTERGROUP": return new MasterGroupExtractor(context);
            case "ITEMGROUP": return new ItemGroupExtractor(context);
            case "ITEM": return new ItemExtractor(context);
            case "SECTIONITEM": return new SectionItemExtractor(context);
            case "SECTIONITEMGROUP": return new SectionItemGroupExtractor(context);
            case "ITEMMIX": return new ItemMixExtractor(context);
            case "ACTIVITYLOCATIONMIX": return new ActivityLocationMixExtractor(context);
            case "LOCATIONITEM": return new LocationItemExtractor(context);
            case "TASKITEM": return new TaskItemExtractor(context);
            case "ADDITIONALITEMINFO": return new AdditionalItemInfoExtractor(context);
            case "CUSTOMENTITY": return new CustomEntityExtractor(context);
            case "CUSTOMENTITYENTRY": return new CustomEntityEntryExtractor(context);
            case "CUSTOMFIELD": return new CustomFieldExtractor(context);
            case "CUSTOMFIELDVALUE": return new CustomFieldValueExtractor(context);
            case "MESSAGE": return new MessageExtractor(context);
            case "CONNECTOR": return new ConnectorExtractor(context);
            case "ACTION": return new ActionExtractor(context);
            case "PLATFORMEVENT": return new PlatformEventExtractor(context);
            case "GUIDE": return new GuideExtractor();
            default: return null;
        }
    }

    private void extractRecord(RecordData record, SyncResult syncResult) {
        String entityName = record.getEntityName();

        // Control records are read even when onlySendSyncInBackground is set, so the status and
        // the package count still reach the result.
        if (STATUS.equals(entityName)) {
            extractStatus(record, syncResult);
        } else if (PACKAGE_COUNT.equals(entityName)) {
            syncResult.setPackagesCount(record.getNextInt());
        } else if (!onlySendSyncInBackground) {
            EntityExtractor extractor = extractors.get(entityName);
            // containsKey tells an unknown entity, stored as null, apart from one not seen yet.
            // createExtractor therefore runs once per name, and an unknown name is not retried on
            // every record.
            if (extractor == null && !extractors.containsKey(entityName)) {
                extractor = createExtractor(entityName);
                extractors.put(entityName, extractor);
                if (extractor != null) {
                    // Runs before the entity's first record is extracted; for example,
                    // EnabledActivityExtractor empties its table here. begunExtractors keeps only
                    // non-null extractors, in first-seen order.
                    extractor.onExtractBegin();
                    begunExtractors.add(extractor);
                }
            }
            if (extractor != null) {
                if (extractor instanceof GeocoordinateCapturePolicyExtractor) {
                    withGeocoordinateCapturePolicyRecords = true;
                }
                extractor.extractRecord(record);
            }
        }
    }

    /**
     * The device status is set only when the server names one; the verbas are kept until the
     * whole extraction went through.
     */
    private void extractStatus(RecordData record, SyncResult syncResult) {
        // The STATUS record's fields come in a fixed order: ok flag, message, invalid-login flag,
        // device status, device message, verbas.
        syncResult.setStatusOk(record.getNextBooleanAs1Or0());
        syncResult.setMessage(record.getNextString());
        syncResult.setInvalidLoginFromInsideApplication(record.getNextBooleanAs1Or0());

        // The device message is read even when the status is blank, which keeps the position of
        // the verbas field. A non-blank status must match a DeviceChangedStatus.Status constant
        // exactly after trimming, or valueOf throws IllegalArgumentException, which extractPackage
        // wraps into an EntityExtractorException.
        String deviceStatus = record.getNextString().trim();
        String deviceMessage = record.getNextString();
        if (deviceStatus.length() > 0) {
            syncResult.getDeviceChangedStatus().setStatus(DeviceChangedStatus.Status.valueOf(deviceStatus));
            syncResult.getDeviceChangedStatus().setMessage(deviceMessage);
        }

        String verbas = record.getNextString().trim();
        if (verbas.length() > 0) {
            // finishExtraction parses this with Long.parseLong, so an extraction that throws
            // before finishExtraction never changes the stored verbas.
            receivedVerbas = verbas;
        }
    }

    private void extractPackage(SyncPackage syncPackage, SyncResult syncResult) {
        // A missing package, or one whose data is null, is skipped without error.
        String data = syncPackage == null ? null : syncPackage.getData();
        if (data == null) {
            return;
        }

        // Records are cut with indexOf rather than split, and the last record needs no trailing
        // separator. For data of length 10 with the separator at index 4, the records are [0,4)
        // and [5,10), and recordStart then becomes 11, which ends the loop.
        int recordStart = 0;
        int recordNumber = 0;
        while (recordStart < data.length()) {
            int recordEnd = data.indexOf(RecordData.RECORD_SEPARATOR, recordStart);
            if (recordEnd == -1) {
                recordEnd = data.length();
            }
            String line = data.substring(recordStart, recordEnd);
            recordStart = recordEnd + 1;
            // Counted before empty lines are skipped, so the number in an error message is the
            // line's position in the package, starting at 1 and counting blank lines.
            recordNumber++;

            // A carriage return before the line feed is tolerated.
            if (line.endsWith("\r")) {
                line = line.substring(0, line.length() - 1);
            }
            if (line.length() == 0) {
                continue;
            }

            RecordData record = new RecordData(line);
            try {
                extractRecord(record, syncResult);
            } catch (EntityExtractorException e) {
                // Rethrown unchanged so that an extractor's own message is not wrapped a second
                // time.
                throw e;
            } catch (RuntimeException e) {
                // Any other runtime failure, such as the IllegalArgumentException from an unknown
                // device status, becomes an EntityExtractorException. Its message reads, for
                // example, "Extraction error on record 3 (TASK): ...".
                throw new EntityExtractorException("Extraction error on record " + recordNumber + " ("
                        + record.getEntityName() + "): " + e, e);
            }
        }
    }

    /**
     * Ends the extractors that began (deferred deletions, confirmations) and keeps the verbas.
     */
    private void finishExtraction() {
        for (EntityExtractor extractor : begunExtractors) {
            extractor.onExtractEnd();
        }
        if (receivedVerbas.length() > 0) {
            // Long.parseLong throws NumberFormatException on a non-numeric value, and because this
            // runs outside extractPackage, that exception is not wrapped.
            SyncCounterAndVerbasService.getInstance(context).setVerbas(Long.parseLong(receivedVerbas));
        }
    }

    /**
     * Extracts every stored package in id order, reading one package's data at a time.
     */
    public void extractData(SyncPackageService syncPackageService, SyncResult syncResult,
            ExtractionListener listener) {
        // The list serves only for ids and order. retrieveById reloads each package, and
        // extractPackage skips a null result.
        List<SyncPackage> packageIds = syncPackageService.retrieveAll(true).getQueryResult();
        int packageNumber = 0;
        for (SyncPackage packageId : packageIds) {
            packageNumber++;
            if (listener != null) {
                listener.onBeginExtractPackage(packageNumber);
            }
            extractPackage(syncPackageService.retrieveById(packageId.getId()), syncResult);
        }
        finishExtraction();
    }

    /**
     * @param finishExtraction true when these are all the packages of the sync; false for a
     *                         single answer read on its own (the package count of op 60)
     * @param listener         may be null
     */
    public void extractPackagesData(List<SyncPackage> syncPackages, SyncResult syncResult,
            boolean finishExtraction, ExtractionListener listener) {
        int packageNumber = 0;
        for (SyncPackage syncPackage : syncPackages) {
            packageNumber++;
            if (listener != null) {
                listener.onBeginExtractPackage(packageNumber);
            }
            extractPackage(syncPackage, syncResult);
        }
        // With false, no onExtractEnd runs and the verbas are not stored, so queued deletions wait
        // in the extractors until finishExtraction runs on this manager.
        if (finishExtraction) {
            finishExtraction();
        }
    }

    /**
     * The answer of an online query (op 30): a list of ListItemOnlineQuery (type 0) or a form
     * whose data is shown as a message (type 1). A refusal of the server is set as the
     * EntityExtractorException of the result.
     */
    public ResultTypeOnlineQuery extractDataOnlineQuery(String data) {
        ResultTypeOnlineQuery result = new ResultTypeOnlineQuery();
        List<ListItemOnlineQuery> items = new ArrayList<>();
        result.setItems(items);
        // Type 0, a list, is the default; an ONLINEQUERYFORM record switches it to 1, and the
        // items list stays set even when empty.
        result.setTypeOnlineQuery(0);

        // Unlike extractPackage, the whole answer is split at once, and a line break may be \n or
        // \r\n.
        String[] lines = data == null ? new String[0] : data.split("\r?\n");
        for (String line : lines) {
            if (line.length() == 0) {
                continue;
            }
            RecordData record = new RecordData(line);
            String entityName = record.getEntityName();

            if (STATUS.equals(entityName)) {
                boolean statusOk = record.getNextBooleanAs1Or0();
                String message = record.getNextString();
                // A failing status stops the reading at once and returns the result with the
                // exception set rather than thrown, and items read before it stay in the list. A
                // status that is ok is passed over.
                if (!statusOk) {
                    result.setEntityExtractorException(new EntityExtractorException(message));
                    return result;
                }
            } else if (ONLINE_QUERY_ITEM.equals(entityName)) {
                ListItemOnlineQuery item = new ListItemOnlineQuery();
                item.setSyncEntityId(record.getNextString());
                item.setDescription(record.getNextString());
                item.setInternalId(record.getNextString());
                item.setUrlForGetAndShareData(record.getNextString());
                item.setTaskToken(record.getNextString());
                item.setActivityTaskInternalId(record.getNextString());
                item.setTaskInternalId(record.getNextString());
                items.add(item);
            } else if (ONLINE_QUERY_FORM.equals(entityName)) {
                FormOnlineQuery formOnlineQuery = new FormOnlineQuery();
                formOnlineQuery.setData(record.getNextString());
                result.setFormOnlineQuery(formOnlineQuery);
                result.setTypeOnlineQuery(1);
            }
        }
        return result;
    }

    /**
     * True when the extraction brought no GEOCOORDINATECAPTUREPOLICY record, so the policies the
     * app has are no longer valid.
     */
    public boolean isWithoutGeocoordinateCapturePolicyRecordsOnExtraction() {
        // A manager created with onlySendSyncInBackground reads no entity records, so for it this
        // always returns true.
        return !withGeocoordinateCapturePolicyRecords;
    }
}
