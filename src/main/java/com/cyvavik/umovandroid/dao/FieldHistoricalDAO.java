/*
 * Stores and reads per-field answer records in the FIELDHISTORICAL table, on top of a generic DAO
 * base that receives the table name, a row-to-object mapping, a default identity criteria and an
 * ordering. Most lookups, counts and deletions build a Criteria from column equalities joined with
 * and, then hand it to the base retrieve, delete or getRecordsCount. A few methods instead
 * concatenate numeric ids into raw SQL, or read the SQLite cursor directly. The class registers
 * itself as its own deletion listener, and afterDelete removes the media record that each deleted
 * media-answer row points to. createOrUpdate picks insert or update by first querying for a row
 * with the same activity historical, field, item and grouping key.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.dao.listener.DeletionListener;
import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.ItemIdAndGroupingDuplicatedItem;
import com.cyvavik.umovandroid.model.MediaHistorical;
import com.cyvavik.umovandroid.service.MediaHistoricalService;
import com.cyvavik.umovandroid.type.FieldSingleValue;

import java.util.ArrayList;
import java.util.List;

public class FieldHistoricalDAO extends DAO<FieldHistorical> implements DeletionListener<FieldHistorical> {

    /**
     * The table name passed to the base is reused verbatim by the raw SQL strings below.
     * Registering this object as listener routes deleted lists to the hooks in this class.
     */
    public FieldHistoricalDAO(Context context) {
        super("FIELDHISTORICAL", context);
        setDeletionListener(this);
    }

    /**
     * No work is done before deletion; only afterDelete acts.
     */
    @Override
    public void beforeDelete(List<FieldHistorical> list) {
    }

    @Override
    public void afterDelete(List<FieldHistorical> list) {
        // A null or empty list skips creating the media service entirely.
        if (list != null && !list.isEmpty()) {
            MediaHistoricalService mediaHistoricalService = new MediaHistoricalService(getContext());
            for (FieldHistorical fieldHistorical : list) {
                // For a media-answer row, value holds the id of a MediaHistorical. Long.parseLong
                // throws NumberFormatException on a null or non-numeric value, which propagates
                // out of this hook. Rows that are not media answers are left alone.
                if (fieldHistorical.isMediaAnswer()) {
                    // A MediaHistorical carrying only the parsed id is passed to the service's
                    // retrieve. For example, value "42" gives a probe with id 42, and the first
                    // returned record, if any, is deleted.
                    MediaHistorical mediaHistorical = new MediaHistorical();
                    mediaHistorical.setId(Long.parseLong(fieldHistorical.getValue()));
                    DataResult<MediaHistorical> dataResult = mediaHistoricalService.retrieve(mediaHistorical);
                    // A failed or empty retrieve is skipped silently, and the loop moves on to the
                    // next deleted row.
                    if (dataResult.isOk()) {
                        List<MediaHistorical> mediaHistoricals = dataResult.getQueryResult();
                        if (!mediaHistoricals.isEmpty())
                            mediaHistoricalService.delete(mediaHistoricals.get(0));
                    }
                }
            }
        }
    }

    @Override
    public void beforeDeleteAll() {
    }

    @Override
    public void afterDeleteAll() {
    }

    /**
     * The base uses this criteria when it has to locate the row of one particular entity, matching
     * on primary key id alone.
     */
    @Override
    protected Criteria getDefaultCriteriaToCompare(FieldHistorical fieldHistorical) {
        return new Criteria("id", fieldHistorical.getId());
    }

    /**
     * Default ordering for base retrievals: ascending id, which is insertion order for
     * database-assigned keys.
     */
    @Override
    protected String[] getOrderByCollumnNames() {
        return new String[]{"id"};
    }

    /**
     * Each property is written to its column. A few names differ: externalValue goes to listValue,
     * fieldType to fieldFieldType, subType to multimediaType, and fieldSingleValue to
     * fieldFieldUnique as its integer identifier.
     */
    @Override
    protected void setContentValuesToCreateOrUpdate(FieldHistorical fieldHistorical, ContentValues values) {
        // An id of 0 means the object is new, so the column is left out and SQLite assigns the
        // key. An object with id 5 writes id 5 explicitly.
        if (fieldHistorical.getId() != 0)
            values.put("id", fieldHistorical.getId());
        values.put("activityHistoricalId", fieldHistorical.getActivityHistoricalId());
        values.put("sectionId", fieldHistorical.getSectionId());
        values.put("fieldId", fieldHistorical.getFieldId());
        values.put("itemId", fieldHistorical.getItemId());
        values.put("value", fieldHistorical.getValue());
        // listValue stores the external value; readFromCursor maps it back through
        // setExternalValue.
        values.put("listValue", fieldHistorical.getExternalValue());
        values.put("listIndexesValue", fieldHistorical.getListIndexesValue());
        values.put("lastValueSettedByValueExpressions", fieldHistorical.getLastValueSettedByValueExpressions());
        values.put("mediaIdentifier", fieldHistorical.getMediaIdentifier());
        // Boolean values are bound by SQLite as 1 or 0, which is what readFromCursor compares
        // against.
        values.put("mediaAnswer", fieldHistorical.isMediaAnswer());
        values.put("itemDescription", fieldHistorical.getItemDescription());
        values.put("itemAlternativeId", fieldHistorical.getItemAlternativeId());
        values.put("sectionDescription", fieldHistorical.getSectionDescription());
        values.put("sectionAlternativeId", fieldHistorical.getSectionAlternativeId());
        values.put("fieldDescription", fieldHistorical.getFieldDescription());
        values.put("fieldFieldType", fieldHistorical.getFieldType());
        values.put("fieldVisible", fieldHistorical.isFieldVisible());
        values.put("fieldShowAtCheckData", fieldHistorical.isFieldShowAtCheckData());
        values.put("syncCounter", fieldHistorical.getSyncCounter());
        values.put("fieldAlternativeId", fieldHistorical.getFieldAlternativeId());
        values.put("lastModificationTimestamp", fieldHistorical.getLastModificationTimestamp());
        values.put("mustSaveHistorical", fieldHistorical.isMustSaveHistorical());
        values.put("itemGroupId", fieldHistorical.getItemGroupId());
        values.put("jsonValue", fieldHistorical.getJsonValue());
        // Only the identifier is stored, so getFieldSingleValue() must be non-null here or a
        // NullPointerException is thrown.
        values.put("fieldFieldUnique", fieldHistorical.getFieldSingleValue().getIdentifier());
        values.put("multimediaType", fieldHistorical.getSubType());
        values.put("fieldShowAtItemsList", fieldHistorical.isFieldShowAtItemsList());
        values.put("fieldListType", fieldHistorical.getFieldListType());
        values.put("groupingDuplicateItem", fieldHistorical.getGroupingDuplicateItem());
        values.put("formattedListElementsWithAnswer", fieldHistorical.getFormattedListElementsWithAnswer());
        values.put("exhibitionOrderSection", fieldHistorical.getExhibitionOrderSection());
        values.put("customEntityId", fieldHistorical.getCustomEntityId());
        values.put("applyMask", fieldHistorical.getApplyMask());
        values.put("masterGroupId", fieldHistorical.getMasterGroupId());
        values.put("sectionAllowsMultipleSameItemExecutions", fieldHistorical.isSectionAllowsMultipleSameItemExecutions());
        values.put("dateTimeOnInsertOrUpdateItem", fieldHistorical.getDateTimeOnInsertOrUpdateItem());

    }

    /**
     * Builds one FieldHistorical from the cursor's current row by column name. The cursor's
     * position and lifetime stay with the caller. getColumnIndex returns -1 for a column the query
     * did not select, so every column read here must be present in the result set.
     */
    @Override
    protected FieldHistorical readFromCursor(Cursor cursor) {
        FieldHistorical fieldHistorical = new FieldHistorical();
        fieldHistorical.setId(cursor.getLong(cursor.getColumnIndex("id")));
        fieldHistorical.setActivityHistoricalId(cursor.getLong(cursor.getColumnIndex("activityHistoricalId")));
        fieldHistorical.setSectionId(cursor.getLong(cursor.getColumnIndex("sectionId")));
        fieldHistorical.setFieldId(cursor.getLong(cursor.getColumnIndex("fieldId")));
        fieldHistorical.setItemId(cursor.getLong(cursor.getColumnIndex("itemId")));
        fieldHistorical.setValue(cursor.getString(cursor.getColumnIndex("value")));
        fieldHistorical.setListIndexesValue(cursor.getString(cursor.getColumnIndex("listIndexesValue")));
        fieldHistorical.setExternalValue(cursor.getString(cursor.getColumnIndex("listValue")));
        fieldHistorical.setLastValueSettedByValueExpressions(cursor.getString(cursor.getColumnIndex("lastValueSettedByValueExpressions")));
        fieldHistorical.setMediaIdentifier(cursor.getString(cursor.getColumnIndex("mediaIdentifier")));
        // Boolean columns are true only when the stored integer is exactly 1; any other value
        // reads as false.
        fieldHistorical.setMediaAnswer(cursor.getInt(cursor.getColumnIndex("mediaAnswer")) == 1);
        fieldHistorical.setItemDescription(cursor.getString(cursor.getColumnIndex("itemDescription")));
        fieldHistorical.setItemAlternativeId(cursor.getString(cursor.getColumnIndex("itemAlternativeId")));
        fieldHistorical.setSectionDescription(cursor.getString(cursor.getColumnIndex("sectionDescription")));
        fieldHistorical.setSectionAlternativeId(cursor.getString(cursor.getColumnIndex("sectionAlternativeId")));
        fieldHistorical.setFieldDescription(cursor.getString(cursor.getColumnIndex("fieldDescription")));
        fieldHistorical.setFieldType(cursor.getString(cursor.getColumnIndex("fieldFieldType")));
        fieldHistorical.setFieldAlternativeId(cursor.getString(cursor.getColumnIndex("fieldAlternativeId")));
        fieldHistorical.setFieldVisible(cursor.getInt(cursor.getColumnIndex("fieldVisible")) == 1);
        fieldHistorical.setFieldShowAtCheckData(cursor.getInt(cursor.getColumnIndex("fieldShowAtCheckData")) == 1);
        fieldHistorical.setSyncCounter(cursor.getLong(cursor.getColumnIndex("syncCounter")));
        fieldHistorical.setLastModificationTimestamp(cursor.getLong(cursor.getColumnIndex("lastModificationTimestamp")));
        fieldHistorical.setMustSaveHistorical(cursor.getInt(cursor.getColumnIndex("mustSaveHistorical")) == 1);
        fieldHistorical.setItemGroupId(cursor.getLong(cursor.getColumnIndex("itemGroupId")));
        fieldHistorical.setJsonValue(cursor.getString(cursor.getColumnIndex("jsonValue")));
        // Reverses the write in setContentValuesToCreateOrUpdate by turning the stored integer
        // identifier back into a FieldSingleValue.
        fieldHistorical.setFieldSingleValue(FieldSingleValue.parseByIdentifier(cursor.getInt(cursor.getColumnIndex("fieldFieldUnique"))));
        fieldHistorical.setSubType(cursor.getString(cursor.getColumnIndex("multimediaType")));
        fieldHistorical.setFieldShowAtItemsList(cursor.getInt(cursor.getColumnIndex("fieldShowAtItemsList")) == 1);
        fieldHistorical.setFieldListType(cursor.getString(cursor.getColumnIndex("fieldListType")));
        fieldHistorical.setGroupingDuplicateItem(cursor.getLong(cursor.getColumnIndex("groupingDuplicateItem")));
        fieldHistorical.setFormattedListElementsWithAnswer(cursor.getString(cursor.getColumnIndex("formattedListElementsWithAnswer")));
        fieldHistorical.setExhibitionOrderSection(cursor.getInt(cursor.getColumnIndex("exhibitionOrderSection")));
        fieldHistorical.setCustomEntityId(cursor.getLong(cursor.getColumnIndex("customEntityId")));
        fieldHistorical.setApplyMask(cursor.getInt(cursor.getColumnIndex("applyMask")));
        fieldHistorical.setMasterGroupId(cursor.getInt(cursor.getColumnIndex("masterGroupId")));
        fieldHistorical.setSectionAllowsMultipleSameItemExecutions(cursor.getInt(cursor.getColumnIndex("sectionAllowsMultipleSameItemExecutions")) == 1);
        fieldHistorical.setDateTimeOnInsertOrUpdateItem(cursor.getLong(cursor.getColumnIndex("dateTimeOnInsertOrUpdateItem")));
        return fieldHistorical;
    }

    /**
     * Removes every row of one activity historical through the base delete with a Criteria, rather
     * than through raw SQL.
     */
    public DataResult<FieldHistorical> deleteByActivityHistorical(long activityHistoricalId){
        Criteria criteria = new Criteria("activityHistoricalId", activityHistoricalId);
        return delete(criteria);
    }


    /**
     * A row counts as existing when it matches activity historical, field, item and
     * groupingDuplicateItem. Section is not part of the match.
     */
    public DataResult<FieldHistorical> createOrUpdate(FieldHistorical fieldHistorical) {
        // Each key is ANDed into a single criteria, and that same criteria is reused for the
        // update. Take activity 10, field 3, item 7 and grouping 0: when any such row exists,
        // every row with those four values gets the new values. Otherwise one new row is inserted.
        Criteria criteria = new Criteria("activityHistoricalId", fieldHistorical.getActivityHistoricalId());
        criteria.and("fieldId", fieldHistorical.getFieldId());
        criteria.and("itemId", fieldHistorical.getItemId());
        criteria.and("groupingDuplicateItem", fieldHistorical.getGroupingDuplicateItem());

        List<FieldHistorical> currEntities = retrieve(criteria).getQueryResult();

        // An empty result is the only case that inserts. A non-empty one updates through the
        // criteria rather than by the object's id.
        return currEntities.isEmpty()
                ? create(fieldHistorical) : update(fieldHistorical, criteria);
    }

    /**
     * Limits deletion to one section inside one activity historical; other sections keep their
     * rows.
     */
    public DataResult<FieldHistorical> deleteByActivityHistoricalAndSection(long activityHistoricalId, long sectionId) {
        Criteria criteria = new Criteria("activityHistoricalId", activityHistoricalId);
        criteria.and("sectionId", sectionId);

        return delete(criteria);
    }

    /**
     * Matches on section alone, so rows from every activity historical that used this section are
     * returned.
     */
    public DataResult<FieldHistorical> retrieveBySection(long sectionId) {
        Criteria criteria = new Criteria("sectionId", sectionId);
        return retrieve(criteria);
    }

    /**
     * Runs the delete as a raw statement through doQueryBySQL rather than the Criteria-based
     * delete used elsewhere in this class. The id is a long, so concatenation yields only digits
     * and an optional minus sign.
     */
    public DataResult<FieldHistorical> deleteByActivityHistoricalWithoutTriggerDeletionListener(long activityHistoricalId) {
        return doQueryBySQL("delete from FIELDHISTORICAL where " +
                "activityHistoricalId = " + activityHistoricalId);
    }

    /**
     * Counts rows in the section and activity historical whose fieldId is in the given string,
     * which is passed as one value to an IN operator; its expected format is whatever Criteria
     * accepts for IN. The result is a count, 0 when none match, not a flag.
     */
    public int existsMandatoryFieldWithoutHistorical(long sectionId, long activityHistoricalId, String mandatoryFieldsToBeAnswered) {
        Criteria criteria = new Criteria("sectionId", sectionId);
        criteria.and("activityHistoricalId", activityHistoricalId);
        criteria.and("fieldId", "IN", mandatoryFieldsToBeAnswered);
        return getRecordsCount(criteria);
    }

    /**
     * Same query as retrieveFieldHistoricalsByActivityHistorical; rows come back in the base's
     * default order.
     */
    public DataResult<FieldHistorical> retrieveByActivityHistorical(long activityHistoricalId) {
        return retrieve(new Criteria("activityHistoricalId", activityHistoricalId));
    }

    /**
     * Several rows can match when the field was answered for different items or groupings.
     */
    public DataResult<FieldHistorical> retrieveByActivityHistoricalAndField(long activityHistoricalId, long fieldId) {
        Criteria criteria = new Criteria("activityHistoricalId", activityHistoricalId);
        criteria.and("fieldId", fieldId);
        return retrieve(criteria);
    }

    /**
     * Matches on fieldId across all activity historicals, so when several exist only the first
     * element of the result is returned.
     */
    public FieldHistorical retrieveByFieldId(long fieldId) {
        Criteria criteria = new Criteria("fieldId", fieldId);
        DataResult<FieldHistorical> fieldHistoricals = retrieve(criteria);
        return fieldHistoricals.getFirstElementFromQueryResult();
    }

    /**
     * Sorted by exhibitionOrderSection ascending. Rows sharing the same section order have no
     * guaranteed relative order in SQLite.
     */
    public DataResult<FieldHistorical> retrieveByActivityHistoricalWithOrderByExhibitionOrderSection(long activityHistoricalId) {
        return doQueryBySQL("select * from FIELDHISTORICAL where " +
                "activityHistoricalId = " + activityHistoricalId + " order by exhibitionOrderSection");
    }

    /**
     * count(1) over the three conditions is turned into a boolean; any matching row gives true.
     * The unqualified itemId refers to the same single table.
     */
    public boolean thereAreFieldHistoricalsByActivityHistoricalAndItem(long activityHistoricalId, long sectionId, long itemId) {
        return getRecordsCountBySQL("select count(1) from FIELDHISTORICAL FH where " +
                "FH.activityHistoricalId = " + activityHistoricalId + " and " +
                "FH.sectionId = " + sectionId + " and " +
                "itemId = " + itemId) > 0;
    }

    /**
     * Queries SQLite directly for distinct (itemId, groupingDuplicateItem) pairs in one section of
     * one activity historical. Rows (7,0), (7,0) and (7,1) give two entries.
     */
    public List<ItemIdAndGroupingDuplicatedItem> getDistinctByItemIdAndGroupingDuplicatedId(long activityHistoricalId, long sectionId) {

        Cursor cursor = null;
        List<ItemIdAndGroupingDuplicatedItem> list = new ArrayList<>();

        try {
            cursor = getDataBaseManager().getSqLiteDatabase().rawQuery(
                    "select distinct itemId, " +
                            "groupingDuplicateItem" +
                            " from FIELDHISTORICAL where activityHistoricalId = " +
                            activityHistoricalId
                            + " and sectionId = " + sectionId, null);

            // moveToFirst returns false on an empty result, which leaves the list empty.
            if (cursor.moveToFirst()) {
                do {
                    ItemIdAndGroupingDuplicatedItem entity = new ItemIdAndGroupingDuplicatedItem();
                    entity.setItemId(cursor.getLong(cursor.getColumnIndex("itemId")));
                    entity.setGroupingDuplicatedItem(cursor.getLong(cursor.getColumnIndex("groupingDuplicateItem")));
                    list.add(entity);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Any exception is printed and swallowed, so the caller gets whatever pairs were
            // collected before the failure, possibly none.
            e.printStackTrace();
        } finally {
            // Runs on every path, including when rawQuery threw and the cursor is still null.
            closeCursor(cursor);
        }
        return list;
    }

    /**
     * Returns each distinct item id of the activity historical once, in ascending order. It uses
     * the same swallow-and-return-partial handling as the pair query above.
     */
    public List<Long> retrieveDistinctItemsIdsByActivityHistorical(long activityHistoricalId) {
        Cursor cursor = null;
        List<Long> list = new ArrayList<>();
        try {
            cursor = getDataBaseManager().getSqLiteDatabase().rawQuery("select distinct itemId from FIELDHISTORICAL where activityHistoricalId" +
                    " = " + activityHistoricalId +
                    " order by itemId", null);
            if (cursor.moveToFirst()) do {
                list.add(cursor.getLong(cursor.getColumnIndex("itemId")));
            } while (cursor.moveToNext());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return list;
    }

    /**
     * With select * and group by sectionId, SQLite returns one row per section, taken from an
     * arbitrary row of that group. Only the section-level columns are meaningful across the group.
     */
    public DataResult<FieldHistorical> retrieveFieldHistoricalFromActivityHistoricalDistinctSectionId(long activityHistoricalId) {
        return doQueryBySQL("select * from FIELDHISTORICAL where activityHistoricalId=" + activityHistoricalId + " group by sectionId");
    }

    /**
     * Same keys as the exact four-key lookup below, restricted further to rows flagged
     * fieldShowAtCheckData.
     */
    public DataResult<FieldHistorical> retrieveFieldHistoricalsToShowOnConference(long activityHistoricalId, long sectionId,
                                                                                  long itemId, long groupingId) {
        Criteria criteria = new Criteria("activityHistoricalId", activityHistoricalId);
        criteria.and("sectionId", sectionId);
        criteria.and("itemId", itemId);
        criteria.and("fieldShowAtCheckData", true);
        criteria.and("groupingDuplicateItem", groupingId);
        return retrieve(criteria);
    }

    /**
     * Exact match on activity historical, section, item and grouping key: one duplicated item's
     * answers in one section.
     */
    public DataResult<FieldHistorical> retrieveFieldHistoricalsFromActivityHistoricalIdAndItemIdAndSectionIdAndGroupingDuplicateItem(long activityHistoricalId, long sectionId,
                                                                                                                                     long itemId, long groupingId) {
        Criteria criteria = new Criteria("activityHistoricalId", activityHistoricalId);
        criteria.and("sectionId", sectionId);
        criteria.and("itemId", itemId);
        criteria.and("groupingDuplicateItem", groupingId);
        return retrieve(criteria);
    }

    /**
     * Keeps only rows with a non-empty fieldAlternativeId whose item and field type appear in the
     * given lists. How empty lists render in the IN clause is up to Criteria.
     */
    public DataResult<FieldHistorical> retrieveFieldHistoricalsWithFieldAlternativeIdFromActivityHistoricalAndItemsAndTypes(long activityHistoricalId,
                                                                                                                           List<Long> itemsIds,
                                                                                                                           List<String> fieldsTypes) {
        Criteria criteria = new Criteria("activityHistoricalId", activityHistoricalId);
        criteria.and("fieldAlternativeId", "<>", "");
        criteria.and("itemId", "in", itemsIds);
        criteria.and("fieldFieldType", "in", fieldsTypes);
        return retrieve(criteria);
    }

    /**
     * Identical to retrieveByActivityHistorical.
     */
    public DataResult<FieldHistorical> retrieveFieldHistoricalsByActivityHistorical(long activityHistoricalId) {
        return retrieve(new Criteria("activityHistoricalId", activityHistoricalId));
    }

    /**
     * Identical to getFieldHistoricalsCountForActivityHistoricalId.
     */
    public int getCountFieldHistoricalByActivityHistorical(long activityHistoricalId) {
        return getRecordsCount(new Criteria("activityHistoricalId", activityHistoricalId));
    }

    /**
     * Same filter as getRecordsCountBySectionAndActivityHistorical, but returns the rows instead
     * of a count.
     */
    public DataResult<FieldHistorical> retrieveFieldHistoricalsBySectionIdAndActivityHistoricalId(long sectionId, long activityHistoricalId) {
        Criteria criteria = new Criteria("activityHistoricalId", activityHistoricalId);
        criteria.and("sectionId", sectionId);
        return retrieve(criteria);
    }

    /**
     * No activity historical filter, so matches span every activity historical.
     */
    public DataResult<FieldHistorical> retrieveFieldHistoricalsBySectionIdAndItemId(long sectionId, long itemId) {
        Criteria criteria = new Criteria("itemId", itemId);
        criteria.and("sectionId", sectionId);
        return retrieve(criteria);
    }

    /**
     * Grouping by groupingDuplicateItem returns one arbitrary row per grouping key of the item.
     * This enumerates the duplicate groupings rather than all answers.
     */
    public DataResult<FieldHistorical> retrieveFieldHistoricalsFromActivityHistoricalAndItemAndSectionDistinctGroupingDuplicateItem
            (long activityHistoricalId, long sectionId, long itemId) {
        return doQueryBySQL("select * from FIELDHISTORICAL" +
                " where activityHistoricalId = " + activityHistoricalId +
                " and sectionId = " + sectionId +
                " and itemId = " + itemId +
                " group by groupingDuplicateItem");
    }

    /**
     * Like retrieveBySection but narrowed to one field, still spanning all activity historicals.
     */
    public DataResult<FieldHistorical> retrieveFieldHistoricalsBySectionIdAndFieldId(long sectionId, long fieldId) {
        Criteria criteria = new Criteria("fieldId", fieldId);
        criteria.and("sectionId", sectionId);
        return retrieve(criteria);
    }

    /**
     * !(count <= 0) is equivalent to count > 0.
     */
    public boolean hasAtLeastOneFieldHistoricalByMasterGroup(long masterGroupId) {
        return !(getRecordsCount(new Criteria("masterGroupId", masterGroupId)) <= 0);
    }

    /**
     * Same pattern as the master-group check, on itemGroupId.
     */
    public boolean hasAtLeastOneFieldHistoricalByItemGroup(long itemGroupId) {
        return !(getRecordsCount(new Criteria("itemGroupId", itemGroupId)) <= 0);
    }

    /**
     * Uses the same four keys as createOrUpdate, so it deletes exactly the rows that
     * createOrUpdate would update for this object; sectionId plays no part.
     */
    public DataResult<FieldHistorical> deleteByFieldItemAndActivityHistorical(FieldHistorical fieldHistorical) {
        Criteria criteria = new Criteria("activityHistoricalId", fieldHistorical.getActivityHistoricalId());
        criteria.and("fieldId", fieldHistorical.getFieldId());
        criteria.and("itemId", fieldHistorical.getItemId());
        criteria.and("groupingDuplicateItem", fieldHistorical.getGroupingDuplicateItem());
        return delete(criteria);
    }

    /**
     * Adds sectionId to the four-key match. The grouping value comes from
     * item.getGroupingDuplicateItemId(), so item must be non-null.
     */
    public DataResult<FieldHistorical> deleteByFieldItemSectionAndActivityHistorical(long fieldId, Item item, long sectionId, long activityHistoricalId) {
        Criteria criteria = new Criteria("fieldId", fieldId);
        criteria.and("itemId", item.getId());
        criteria.and("sectionId", sectionId);
        criteria.and("activityHistoricalId", activityHistoricalId);
        criteria.and("groupingDuplicateItem", item.getGroupingDuplicateItemId());

        return delete(criteria);
    }

    /**
     * Returns the rows that createOrUpdate treats as existing for these four keys.
     */
    public DataResult<FieldHistorical> retrieveByActivityHistoricalFieldItemAndGroupingDuplicatedItem(long activityHistoricalId, long fieldId, long itemId,
                                                                                                      long groupingDuplicatedItem) {
        Criteria criteria = new Criteria("activityHistoricalId", activityHistoricalId);
        criteria.and("fieldId", fieldId);
        criteria.and("itemId", itemId);
        criteria.and("groupingDuplicateItem", groupingDuplicatedItem);
        return retrieve(criteria);
    }

    /**
     * Same four conditions as deleteByItemSectionAndActivityHistorical; only the parameter order
     * differs.
     */
    public DataResult<FieldHistorical> deleteByItemAndGroupingDuplicateItemAndSectionAndActivityHistoricalId(long itemId, long groupingDuplicateItem,
                                                                                                                long sectionId, long activityHistoricalId) {
        Criteria criteria = new Criteria("activityHistoricalId", activityHistoricalId);
        criteria.and("sectionId", sectionId);
        criteria.and("itemId", itemId);
        criteria.and("groupingDuplicateItem", groupingDuplicateItem);
        return delete(criteria);
    }

    /**
     * Here groupingDuplicateItem is the last parameter, unlike the previous method, so callers
     * must check argument order.
     */
    public DataResult<FieldHistorical> deleteByItemSectionAndActivityHistorical(long itemId, long sectionId,
                                                                                long activityHistoricalId, long groupingDuplicateItem) {
        Criteria criteria = new Criteria("itemId", itemId);
        criteria.and("sectionId", sectionId);
        criteria.and("activityHistoricalId", activityHistoricalId);
        criteria.and("groupingDuplicateItem", groupingDuplicateItem);
        return delete(criteria);
    }

    /**
     * Like existsMandatoryFieldWithoutHistorical but narrowed to one item, and it returns the
     * matching rows instead of a count.
     */
    public DataResult<FieldHistorical> getHistoricalsWithMandatoryFieldsWhenHasItems(long sectionId, long activityHistoricalId, long itemId, String mandatoryFieldsToBeAnswered) {
        Criteria criteria = new Criteria("sectionId", sectionId);
        criteria.and("activityHistoricalId", activityHistoricalId);
        criteria.and("fieldId", "IN", mandatoryFieldsToBeAnswered);
        criteria.and("itemId", itemId);

        return retrieve(criteria);
    }

    /**
     * A zero result means the activity historical has no stored answers.
     */
    public int getFieldHistoricalsCountForActivityHistoricalId(long activityHistoricalId) {
        return getRecordsCount(new Criteria("activityHistoricalId", activityHistoricalId));
    }

    /**
     * Counts the rows of one section within one activity historical.
     */
    public int getRecordsCountBySectionAndActivityHistorical(long sectionId, long activityHistoricalId) {
        Criteria criteria = new Criteria("sectionId", sectionId);
        criteria.and("activityHistoricalId", activityHistoricalId);
        return getRecordsCount(criteria);
    }
}
