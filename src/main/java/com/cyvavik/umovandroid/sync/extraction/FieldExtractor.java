/*
 * Maps one sync record to a Field by reading its columns strictly in order from RecordData, then
 * hands the Field to FieldService.createOrUpdate. The same service instance is returned by
 * getService.
 */
package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.service.CrudService;
import com.cyvavik.umovandroid.service.FieldService;
import com.cyvavik.umovandroid.type.FieldSingleValue;
import com.cyvavik.umovandroid.type.FieldStructuralFunctionsType;

/**
 * Creates or updates the fields of the sections by id, with the fields FieldDAO keeps.
 */
public class FieldExtractor extends EntityExtractor {

    private FieldService fieldService;

    public FieldExtractor(Context context) {
        super();
        fieldService = new FieldService(context);
    }

    @Override
    public void extractRecord(RecordData recordData) {
        // Every getNext call consumes exactly one column, so inserting, removing or reordering any
        // of the reads below shifts every later field. A column the app stops using should still
        // be consumed with skip().
        Field field = new Field();
        // Blank ids read as 0. A field past the end of the record also reads as empty, so a short
        // record gives 0, "" or false for the missing tail rather than failing.
        field.setId(recordData.getNextLong());
        field.setSectionId(recordData.getNextLong());
        // The description without label; FieldDAO reads the column the same way.
        field.setOriginalDescription(recordData.getNextString());
        field.setFieldSize(recordData.getNextInt());
        field.setFieldType(recordData.getNextString());
        field.setInputMethod(recordData.getNextInt());
        field.setSubType(recordData.getNextString());
        field.setListType(recordData.getNextString());
        // Only the text "1" gives true. "0", blank, "true" or any other value gives false.
        field.setVisible(recordData.getNextBooleanAs1Or0());
        field.setEditable(recordData.getNextBooleanAs1Or0());
        field.setListData(recordData.getNextString());
        field.setPage(recordData.getNextInt());
        field.setOrderIndex(recordData.getNextInt());
        field.setTrueBooleanValue(recordData.getNextString());
        field.setFalseBooleanValue(recordData.getNextString());
        field.setDecimalSize(recordData.getNextInt());
        field.setAcceptNull(recordData.getNextBooleanAs1Or0());
        field.setDatasetColumnOrderOnListField(recordData.getNextInt());
        field.setShowAtItemList(recordData.getNextInt());
        field.setShowAtCheckData(recordData.getNextBooleanAs1Or0());
        field.setMustSaveHistorical(recordData.getNextBooleanAs1Or0());
        field.setPersistenceRules(recordData.getNextInt());
        field.setShareField(recordData.getNextBooleanAs1Or0());
        field.setShuffleListField(recordData.getNextBooleanAs1Or0());
        field.setDialingShortcut(recordData.getNextBooleanAs1Or0());
        field.setShowNoneOfPreviousOption(recordData.getNextBooleanAs1Or0());
        field.setShowSingleValueValidationAsToast(recordData.getNextBooleanAs1Or0());
        field.setOpenCameraWithScanApp(recordData.getNextBooleanAs1Or0());
        field.setRoundingNumericField(recordData.getNextBooleanAs1Or0());
        field.setReferenceSectionForSectionFieldType(recordData.getNextLong());
        field.setUserMustWaitForGeopositionToLeaveFieldsScreen(recordData.getNextBooleanAs1Or0());
        field.setKeepsLeadingZeros(recordData.getNextBooleanAs1Or0());
        field.setValidateOnlyIfVisible(recordData.getNextBooleanAs1Or0());
        field.setHideIfWithoutContent(recordData.getNextBooleanAs1Or0());
        field.setLineBreak(recordData.getNextBooleanAs1Or0());
        field.setLabelOfSectionField(recordData.getNextString());
        field.setFieldOrdinationOnGrid(recordData.getNextString());
        field.setFontTypeLabelField(recordData.getNextInt());
        field.setFontSizeLabelField(recordData.getNextString());
        // The connector id is read as text instead of through getNextLong. This way a blank column
        // becomes null rather than 0; for example, " 42 " gives 42L and "" gives null. Non-numeric
        // text makes Long.valueOf throw NumberFormatException.
        String connectorId = recordData.getNextString().trim();
        field.setConnectorId(connectorId.length() == 0 ? null : Long.valueOf(connectorId));
        field.setApplyMask(recordData.getNextInt());
        field.setAdditionalSettings(recordData.getNextString());
        field.setFieldSizeMinimum(recordData.getNextInt());
        field.setSingleValue(FieldSingleValue.parseByIdentifier(recordData.getNextInt()));
        field.setHasEditPhoto(recordData.getNextBooleanAs1Or0());
        field.setAlternativeId(recordData.getNextString());
        // A blank column falls back to WITHOUT_STRUCTURAL_FUNCTION. Any other text must match an
        // enum constant name exactly, including case, or valueOf throws IllegalArgumentException
        // and this record is not stored.
        String structuralFunction = recordData.getNextString().trim();
        field.setStructuralFunction(structuralFunction.length() == 0
                ? FieldStructuralFunctionsType.WITHOUT_STRUCTURAL_FUNCTION
                : FieldStructuralFunctionsType.valueOf(structuralFunction));
        field.setWebOpeningMode(recordData.getNextString());
        field.setShowAsEditableOnItemsList(recordData.getNextBooleanAs1Or0());
        field.setExecuteExpressionsFromSectionFieldOnItemsList(recordData.getNextBooleanAs1Or0());
        field.setTip(recordData.getNextString());

        // Runs only after every column has been read, so a parse failure above leaves the stored
        // field untouched.
        fieldService.createOrUpdate(field);
    }

    @Override
    public CrudService getService() {
        return fieldService;
    }
}
