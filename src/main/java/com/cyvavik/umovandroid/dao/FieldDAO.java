/*
 * Reads and writes Field rows for the DAO base class and adds queries that pick fields by section,
 * type, structural function or alternative id. Every query here selects F.* under the alias F.
 * ORDER_BY names F.page and F.orderIndex, and readFromCursor looks columns up by name, so a joined
 * SECTION column must not enter the row. Queries over several sections build their "?" list and
 * argument array together in createSectionIdsArguments, and single-field lookups go through
 * retrieveFirstFieldFromSection with limit 1.
 * transformFieldsWithLinearDistanceFunctionInVisibleTTLinearDistanceFieldType is the only method
 * here that runs an update itself.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.type.FieldSingleValue;
import com.cyvavik.umovandroid.type.FieldStructuralFunctionsType;

import java.util.List;

/**
 * Maps Field rows of the FIELD table; a field belongs to one section (sectionId) and is identified
 * by id. Lists come ordered by page, then orderIndex, the order the fields are shown in. The
 * queries written here take their values as bound arguments.
 */
public class FieldDAO extends DAO<Field> {

	/**
	 * Field types the queries look for: logic, numeric text, audio recorder, geocoordinate and
	 * linear distance.
	 */
	public static final String FIELD_TYPE_LOGIC = "B";
	/**
	 * These codes are bound and compared with the fieldType column, so they must equal the stored
	 * text exactly.
	 */
	public static final String FIELD_TYPE_NUMERIC = "N";
	public static final String FIELD_TYPE_AUDIO_RECORDER = "AR";
	public static final String FIELD_TYPE_GEOCOORDINATE = "G";
	public static final String FIELD_TYPE_LINEAR_DISTANCE = "LD";

	/**
	 * Name of the linear distance function as it appears in the text of a value expression.
	 */
	public static final String LINEAR_DISTANCE_FUNCTION = "LINEAR_DISTANCE";

	/**
	 * Starts with a space so it can follow a where clause directly; it names the alias F, so every
	 * query it is added to must call FIELD F.
	 */
	private static final String ORDER_BY = " order by F.page, F.orderIndex";

	public FieldDAO(Context context) {
		super("FIELD", context);
	}

	/**
	 * Writes "?,?,?" with one mark per section and returns the section ids as the matching
	 * arguments, after the arguments already given.
	 */
	private String[] createSectionIdsArguments(List<Section> sections, StringBuilder marks, String... firstArguments) {
		// Example: first arguments ("CHECKIN_START_DATE_STRUCTURAL_FUNCTION") and sections with
		// ids 5 and 9 give marks "?,?" and arguments [that name, "5", "9"]; the first arguments
		// stay in front because their marks come before the in list in every query that calls
		// this.
		String[] arguments = new String[firstArguments.length + sections.size()];
		System.arraycopy(firstArguments, 0, arguments, 0, firstArguments.length);

		for (int i = 0; i < sections.size(); i++) {
			// Appends to the caller's builder, so the caller must pass an empty one; an empty
			// section list leaves it empty and the query ends in "in ()".
			marks.append(i == 0 ? "?" : ",?");
			arguments[firstArguments.length + i] = String.valueOf(sections.get(i).getId());
		}

		return arguments;
	}

	/**
	 * First field of the section that matches the extra condition, or null.
	 */
	private Field retrieveFirstFieldFromSection(long sectionId, String condition, String... arguments) {
		// The section id goes first because "F.sectionId = ?" comes before the condition's own
		// marks; section 12 with the logic type gives ["12", "B"].
		String[] allArguments = new String[arguments.length + 1];
		allArguments[0] = String.valueOf(sectionId);
		System.arraycopy(arguments, 0, allArguments, 1, arguments.length);

		// The condition is pasted into the SQL text, so callers pass fixed text and bind values
		// through arguments; limit 1 after the page and orderIndex order keeps the field shown
		// first.
		DataResult<Field> result = retrieve("select F.* from FIELD F where F.sectionId = ? and " + condition + ORDER_BY
				+ " limit 1", allArguments);
		// A failed query and an empty result both give null, so callers cannot tell them apart.
		return result.isOkAndNotEmpty() ? result.getQueryResult().get(0) : null;
	}

	private boolean thereAreFieldsOfType(String fieldType) {
		// Looks across the whole FIELD table, not one section or task; limit 1 is enough since
		// only existence matters.
		return retrieve("select F.* from FIELD F where F.fieldType = ? limit 1", fieldType).isOkAndNotEmpty();
	}

	/**
	 * Fields of the given sections that have the structural function; an empty list of sections
	 * matches nothing.
	 */
	private DataResult<Field> retrieveFromSectionsByStructuralFunction(List<Section> sections,
			FieldStructuralFunctionsType structuralFunction) {
		StringBuilder marks = new StringBuilder();
		// The structural function is bound by its constant name, the same text
		// setContentValuesToCreateOrUpdate stores.
		String[] arguments = createSectionIdsArguments(sections, marks, structuralFunction.name());

		return retrieve("select F.* from FIELD F where F.structuralFunction = ? and F.sectionId in (" + marks + ")"
				+ ORDER_BY, arguments);
	}

	/**
	 * True when any stored field, in any section, has the geocoordinate type.
	 */
	public boolean hasGeorcoordinateSectionField() {
		return thereAreFieldsOfType(FIELD_TYPE_GEOCOORDINATE);
	}

	public boolean hasLinearDistanceSectionField() {
		return thereAreFieldsOfType(FIELD_TYPE_LINEAR_DISTANCE);
	}

	/**
	 * Every field of every section of the activity task, in section order and then in the order of
	 * the fields.
	 */
	public DataResult<Field> retrieveActivityTaskSectionFields(long activityTaskId) {
		// SECTION is joined only to filter by activityId and to order; sectionId separates
		// sections with equal exhibitionOrder, so fields of one section stay together.
		return retrieve("select F.* from FIELD F inner join SECTION S on F.sectionId = S.id where S.activityId = ?"
				+ " order by S.exhibitionOrder, F.sectionId, F.page, F.orderIndex", String.valueOf(activityTaskId));
	}

	public DataResult<Field> retrieveByAlternativeIdAndSection(String alternativeId, long sectionId) {
		// The arguments follow the order of the marks: alternative id first, then section id.
		return retrieve("select F.* from FIELD F where F.alternativeId = ? and F.sectionId = ?" + ORDER_BY,
				alternativeId, String.valueOf(sectionId));
	}

	public DataResult<Field> retrieveCheckinStartDateStructuralFunctionField(List<Section> taskSections) {
		return retrieveFromSectionsByStructuralFunction(taskSections,
				FieldStructuralFunctionsType.CHECKIN_START_DATE_STRUCTURAL_FUNCTION);
	}

	public DataResult<Field> retrieveCheckinStartTimeStructuralFunctionField(List<Section> taskSections) {
		return retrieveFromSectionsByStructuralFunction(taskSections,
				FieldStructuralFunctionsType.CHECKIN_START_TIME_STRUCTURAL_FUNCTION);
	}

	/**
	 * A logic field the user can answer straight on the items list.
	 */
	public Field retrieveEditableLogicFieldToShowOnListItems(long sectionId) {
		// The single "?" in the condition takes FIELD_TYPE_LOGIC; editable and
		// showAsEditableOnItemsList must both be stored as 1.
		return retrieveFirstFieldFromSection(sectionId,
				"F.fieldType = ? and F.editable = 1 and F.showAsEditableOnItemsList = 1", FIELD_TYPE_LOGIC);
	}

	/**
	 * A numeric text field the user can answer straight on the items list.
	 */
	public Field retrieveEditableNumericTextFieldToShowOnListItems(long sectionId) {
		// Same filter as the logic lookup, with the numeric type bound instead.
		return retrieveFirstFieldFromSection(sectionId,
				"F.fieldType = ? and F.editable = 1 and F.showAsEditableOnItemsList = 1", FIELD_TYPE_NUMERIC);
	}

	/**
	 * The field of the executed sections whose alternative id is the one a DPL label names.
	 */
	public DataResult<Field> retrieveFieldByAlternativeIdWhenPrintDPLStructuralFunction(List<Section> executionSections,
			String alternativeId) {
		StringBuilder marks = new StringBuilder();
		// alternativeId is passed as the first argument because "F.alternativeId = ?" comes before
		// the in list.
		String[] arguments = createSectionIdsArguments(executionSections, marks, alternativeId);

		return retrieve("select F.* from FIELD F where F.alternativeId = ? and F.sectionId in (" + marks + ")"
				+ ORDER_BY, arguments);
	}

	public DataResult<Field> retrieveFieldWithStructuralFunction(List<Section> executionSections,
			FieldStructuralFunctionsType structuralFunctionType) {
		return retrieveFromSectionsByStructuralFunction(executionSections, structuralFunctionType);
	}

	public DataResult<Field> retrieveFieldsEnabledToShowAtItemsListFromSection(long sectionId) {
		// showAtItemList is an integer here, and any positive value counts as shown.
		return retrieve("select F.* from FIELD F where F.sectionId = ? and F.showAtItemList > 0" + ORDER_BY,
				String.valueOf(sectionId));
	}

	public DataResult<Field> retrieveFieldsFromSection(long sectionId) {
		return retrieve("select F.* from FIELD F where F.sectionId = ?" + ORDER_BY, String.valueOf(sectionId));
	}

	/**
	 * A field shown on the items list that is not answered there.
	 */
	public Field retrieveReadOnlySectionFieldToShowOnListItems(long sectionId) {
		// The condition has no marks, so only the section id is bound; a field that is shown and
		// editable on the list is left out.
		return retrieveFirstFieldFromSection(sectionId, "F.showAtItemList > 0 and F.showAsEditableOnItemsList = 0");
	}

	public DataResult<Field> retrieveShowAtCheckDataFromSection(long sectionId) {
		// Only a stored 1 counts, the same test readFromCursor applies to this column.
		return retrieve("select F.* from FIELD F where F.sectionId = ? and F.showAtCheckData = 1" + ORDER_BY,
				String.valueOf(sectionId));
	}

	public boolean thereAreAudioRecorderFieldsOnActivityTask(long activityTaskId) {
		// limit 1 stops at the first audio recorder field found in any section of the activity
		// task.
		return retrieve("select F.* from FIELD F inner join SECTION S on F.sectionId = S.id"
				+ " where S.activityId = ? and F.fieldType = ? limit 1", String.valueOf(activityTaskId),
				FIELD_TYPE_AUDIO_RECORDER).isOkAndNotEmpty();
	}

	/**
	 * Fields whose value expression uses the linear distance function become visible linear
	 * distance fields, so the distance is shown to the user.
	 */
	public void transformFieldsWithLinearDistanceFunctionInVisibleTTLinearDistanceFieldType() {
		// Runs on the database handle directly and returns nothing, so neither success nor the
		// number of changed rows reaches the caller; "%LINEAR_DISTANCE%" matches the function name
		// anywhere in the expression text, and VALUEEXPRESSION.fieldId links each expression to
		// FIELD.id.
		getDataBaseManager().getSqLiteDatabase().execSQL("update FIELD set fieldType = ?, visible = 1 where id in"
				+ " (select fieldId from VALUEEXPRESSION where expression like ?)",
				new Object[] { FIELD_TYPE_LINEAR_DISTANCE, "%" + LINEAR_DISTANCE_FUNCTION + "%" });
	}

	@Override
	protected Criteria getDefaultCriteriaToCompare(Field field) {
		// A stored field is matched by id alone; sectionId and the other columns play no part.
		return new Criteria("id", field.getId());
	}

	@Override
	protected String[] getOrderByCollumnNames() {
		// The same order as ORDER_BY, named without the alias F.
		return new String[] { "page", "orderIndex" };
	}

	@Override
	protected Field readFromCursor(Cursor cursor) {
		Field field = new Field();
		// Columns are found by name; a cursor missing any of them gives index -1, which is why
		// every query selects F.*.
		field.setId(cursor.getLong(cursor.getColumnIndex("id")));
		field.setSectionId(cursor.getLong(cursor.getColumnIndex("sectionId")));
		// Read into the original description, the same value setContentValuesToCreateOrUpdate
		// writes back to this column, so a read and write round trip keeps it.
		field.setOriginalDescription(cursor.getString(cursor.getColumnIndex("description")));
		field.setFieldSize(cursor.getInt(cursor.getColumnIndex("fieldSize")));
		field.setFieldType(cursor.getString(cursor.getColumnIndex("fieldType")));
		field.setInputMethod(cursor.getInt(cursor.getColumnIndex("inputMethod")));
		field.setSubType(cursor.getString(cursor.getColumnIndex("subType")));
		field.setListType(cursor.getString(cursor.getColumnIndex("listType")));
		// Flags are stored as integers and only 1 reads as true; any other stored number reads as
		// false.
		field.setVisible(cursor.getInt(cursor.getColumnIndex("visible")) == 1);
		field.setEditable(cursor.getInt(cursor.getColumnIndex("editable")) == 1);
		field.setListData(cursor.getString(cursor.getColumnIndex("listData")));
		field.setPage(cursor.getInt(cursor.getColumnIndex("page")));
		field.setOrderIndex(cursor.getInt(cursor.getColumnIndex("orderIndex")));
		field.setTrueBooleanValue(cursor.getString(cursor.getColumnIndex("trueBooleanValue")));
		field.setFalseBooleanValue(cursor.getString(cursor.getColumnIndex("falseBooleanValue")));
		field.setDecimalSize(cursor.getInt(cursor.getColumnIndex("decimalSize")));
		field.setAcceptNull(cursor.getInt(cursor.getColumnIndex("acceptNull")) == 1);
		field.setDatasetColumnOrderOnListField(cursor.getInt(cursor.getColumnIndex("datasetColumnOrderOnListField")));
		// showAtItemList stays an int, unlike the flag columns around it, since queries test it
		// with > 0.
		field.setShowAtItemList(cursor.getInt(cursor.getColumnIndex("showAtItemList")));
		field.setShowAtCheckData(cursor.getInt(cursor.getColumnIndex("showAtCheckData")) == 1);
		field.setMustSaveHistorical(cursor.getInt(cursor.getColumnIndex("mustSaveHistorical")) == 1);
		field.setPersistenceRules(cursor.getInt(cursor.getColumnIndex("persistenceRules")));
		field.setShareField(cursor.getInt(cursor.getColumnIndex("shareField")) == 1);
		field.setShuffleListField(cursor.getInt(cursor.getColumnIndex("shuffleListField")) == 1);
		field.setDialingShortcut(cursor.getInt(cursor.getColumnIndex("dialingShortcut")) == 1);
		field.setShowNoneOfPreviousOption(cursor.getInt(cursor.getColumnIndex("showNoneOfPreviousOption")) == 1);
		field.setShowSingleValueValidationAsToast(cursor.getInt(cursor.getColumnIndex("showSingleValueValidationAsToast")) == 1);
		field.setOpenCameraWithScanApp(cursor.getInt(cursor.getColumnIndex("openCameraWithScanApp")) == 1);
		field.setRoundingNumericField(cursor.getInt(cursor.getColumnIndex("roundingNumericField")) == 1);
		field.setReferenceSectionForSectionFieldType(cursor.getLong(cursor.getColumnIndex("referenceSectionForSectionFieldType")));
		field.setUserMustWaitForGeopositionToLeaveFieldsScreen(cursor.getInt(cursor.getColumnIndex("userMustWaitForGeopositionToLeaveFieldsScreen")) == 1);
		field.setKeepsLeadingZeros(cursor.getInt(cursor.getColumnIndex("keepsLeadingZeros")) == 1);
		field.setValidateOnlyIfVisible(cursor.getInt(cursor.getColumnIndex("validateOnlyIfVisible")) == 1);
		field.setHideIfWithoutContent(cursor.getInt(cursor.getColumnIndex("hideIfWithoutContent")) == 1);
		field.setLineBreak(cursor.getInt(cursor.getColumnIndex("lineBreak")) == 1);
		field.setLabelOfSectionField(cursor.getString(cursor.getColumnIndex("labelOfSectionField")));
		field.setFieldOrdinationOnGrid(cursor.getString(cursor.getColumnIndex("fieldOrdinationOnGrid")));
		field.setFontTypeLabelField(cursor.getInt(cursor.getColumnIndex("fontTypeLabelField")));
		field.setFontSizeLabelField(cursor.getString(cursor.getColumnIndex("fontSizeLabelField")));
		// A NULL connectorId means the field calls no connector.
		int connectorIdIndex = cursor.getColumnIndex("connectorId");
		field.setConnectorId(cursor.isNull(connectorIdIndex) ? null : cursor.getLong(connectorIdIndex));
		field.setApplyMask(cursor.getInt(cursor.getColumnIndex("applyMask")));
		field.setAdditionalSettings(cursor.getString(cursor.getColumnIndex("additionalSettings")));
		field.setFieldSizeMinimum(cursor.getInt(cursor.getColumnIndex("fieldSizeMinimum")));
		// The stored integer becomes a FieldSingleValue through parseByIdentifier;
		// setContentValuesToCreateOrUpdate writes getIdentifier back, so the two must agree.
		field.setSingleValue(FieldSingleValue.parseByIdentifier(cursor.getInt(cursor.getColumnIndex("singleValue"))));
		field.setHasEditPhoto(cursor.getInt(cursor.getColumnIndex("hasEditPhoto")) == 1);
		field.setAlternativeId(cursor.getString(cursor.getColumnIndex("alternativeId")));
		// The structural function is stored by its constant name; a NULL keeps the model default,
		// WITHOUT_STRUCTURAL_FUNCTION.
		String structuralFunction = cursor.getString(cursor.getColumnIndex("structuralFunction"));
		if (structuralFunction != null) {
			// valueOf throws IllegalArgumentException when the stored text is not a constant name
			// of FieldStructuralFunctionsType.
			field.setStructuralFunction(FieldStructuralFunctionsType.valueOf(structuralFunction));
		}
		field.setWebOpeningMode(cursor.getString(cursor.getColumnIndex("webOpeningMode")));
		field.setShowAsEditableOnItemsList(cursor.getInt(cursor.getColumnIndex("showAsEditableOnItemsList")) == 1);
		field.setExecuteExpressionsFromSectionFieldOnItemsList(cursor.getInt(cursor.getColumnIndex("executeExpressionsFromSectionFieldOnItemsList")) == 1);
		field.setTip(cursor.getString(cursor.getColumnIndex("tip")));
		return field;
	}

	@Override
	protected void setContentValuesToCreateOrUpdate(Field field, ContentValues values) {
		// The id column is written with the other values, so the stored row carries the model's
		// id.
		values.put("id", field.getId());
		values.put("sectionId", field.getSectionId());
		// The description column keeps the field's own description; the label has its own column.
		values.put("description", field.getOriginalDescription());
		values.put("fieldSize", field.getFieldSize());
		values.put("fieldType", field.getFieldType());
		values.put("inputMethod", field.getInputMethod());
		values.put("subType", field.getSubType());
		values.put("listType", field.getListType());
		// Boolean values put into ContentValues are stored by SQLite as 1 and 0, which
		// readFromCursor maps back with == 1.
		values.put("visible", field.isVisible());
		values.put("editable", field.isEditable());
		values.put("listData", field.getListData());
		values.put("page", field.getPage());
		values.put("orderIndex", field.getOrderIndex());
		values.put("trueBooleanValue", field.getTrueBooleanValue());
		values.put("falseBooleanValue", field.getFalseBooleanValue());
		values.put("decimalSize", field.getDecimalSize());
		values.put("acceptNull", field.isAcceptNull());
		values.put("datasetColumnOrderOnListField", field.getDatasetColumnOrderOnListField());
		values.put("showAtItemList", field.getShowAtItemList());
		values.put("showAtCheckData", field.isShowAtCheckData());
		values.put("mustSaveHistorical", field.isMustSaveHistorical());
		values.put("persistenceRules", field.getPersistenceRules());
		values.put("shareField", field.isShareField());
		values.put("shuffleListField", field.isShuffleListField());
		values.put("dialingShortcut", field.isDialingShortcut());
		values.put("showNoneOfPreviousOption", field.isShowNoneOfPreviousOption());
		values.put("showSingleValueValidationAsToast", field.isShowSingleValueValidationAsToast());
		values.put("openCameraWithScanApp", field.isOpenCameraWithScanApp());
		values.put("roundingNumericField", field.isRoundingNumericField());
		values.put("referenceSectionForSectionFieldType", field.getReferenceSectionForSectionFieldType());
		values.put("userMustWaitForGeopositionToLeaveFieldsScreen", field.isUserMustWaitForGeopositionToLeaveFieldsScreen());
		values.put("keepsLeadingZeros", field.isKeepsLeadingZeros());
		values.put("validateOnlyIfVisible", field.mustValidateOnlyIfVisible());
		values.put("hideIfWithoutContent", field.mustHideIfWithoutContent());
		values.put("lineBreak", field.isLineBreak());
		values.put("labelOfSectionField", field.getLabelOfSectionField());
		values.put("fieldOrdinationOnGrid", field.getFieldOrdinationOnGrid());
		values.put("fontTypeLabelField", field.getFontTypeLabelField());
		values.put("fontSizeLabelField", field.getFontSizeLabelField());
		// A null connector id is stored as NULL, which readFromCursor turns back into null.
		values.put("connectorId", field.getConnectorId());
		values.put("applyMask", field.getApplyMask());
		values.put("additionalSettings", field.getAdditionalSettings());
		values.put("fieldSizeMinimum", field.getFieldSizeMinimum());
		// getSingleValue() must not be null here, or this line throws NullPointerException.
		values.put("singleValue", field.getSingleValue().getIdentifier());
		values.put("hasEditPhoto", field.isHasEditPhoto());
		values.put("alternativeId", field.getAlternativeId());
		// Stored by constant name so FieldStructuralFunctionsType.valueOf can read it back; a null
		// structural function would throw here.
		values.put("structuralFunction", field.getStructuralFunction().name());
		values.put("webOpeningMode", field.getWebOpeningMode());
		values.put("showAsEditableOnItemsList", field.isShowAsEditableOnItemsList());
		values.put("executeExpressionsFromSectionFieldOnItemsList", field.isExecuteExpressionsFromSectionFieldOnItemsList());
		values.put("tip", field.getTip());
	}
}
