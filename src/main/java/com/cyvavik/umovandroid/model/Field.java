/*
 * Holds the configuration of one form field of an item and derives behaviour flags from its coded
 * settings. Its state is set through plain setters or the two shortcut constructors, and every
 * setter stores the value exactly as given. The integer applyMask and inputMethod codes are read
 * through the is... and input method predicates, which compare them against fixed numbers. Callers
 * therefore ask a predicate rather than test the raw code. getDescription combines
 * labelOfSectionField with originalDescription and prefers the label, while the two description
 * setters both write only originalDescription.
 */
package com.cyvavik.umovandroid.model;

import android.text.TextUtils;

import com.cyvavik.umovandroid.type.FieldPersistenceRulesType;
import com.cyvavik.umovandroid.type.FieldSingleValue;
import com.cyvavik.umovandroid.type.FieldStructuralFunctionsType;

import java.io.Serializable;

/**
 * Entidade 'Field' de um campo de um item.
 * Contem informacoes especificas para configuracao do campo.
 */
public class Field extends BaseEntity implements Serializable, Cloneable {

    /**
     * Fixed serial version identifier for Java serialization; changing it makes previously
     * serialized Field objects fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Plain section id; no constructor assigns it, so it stays 0 until setSectionId is called.
     */
    private long sectionId;
    private String originalDescription = ""; // preenchido somente quando não tiver label, e caso tenha label deve ser preenchida no atributo labelOfSectionField
    private int fieldSize;
    /**
     * Type code that saveFileOnStorageWhenSaveFieldHistorical switches on. It starts as an empty
     * string, so that switch works before any type is set, but a null passed to the setter would
     * make the switch throw NullPointerException.
     */
    private String fieldType = "";
    /**
     * Integer input method code read only by the input method predicates near the end of the
     * class; the default 0 matches none of them.
     */
    private int inputMethod;
    private String subType = "";
    private String listType = "";
    private boolean visible;
    private boolean editable;
    private String listData = "";
    private int page;
    private int orderIndex;
    private String trueBooleanValue = "";
    private String falseBooleanValue = "";
    /**
     * hasDecimalSize reads this with a strict > 0 test, so a negative value also counts as not
     * numeric.
     */
    private int decimalSize; // 0 define que não é um tipo Numeric. >0 define que sim é um Numeric.
    private boolean acceptNull;
    private int datasetColumnOrderOnListField; //ordenacao que o listfield aparecera nas colunas
    private int showAtItemList;
    private boolean showAtCheckData;
    private boolean mustSaveHistorical; //determina se executa o armazenamento do field em historicos de campos ou nao.
    /**
     * Compared with FieldPersistenceRulesType values through getType() in
     * isPersistenceRulesWithoutMask.
     */
    private int persistenceRules; // regras de persistencia do field.
    private boolean shareField;
    private boolean shuffleListField;
    private boolean dialingShortcut = false;
    private boolean showNoneOfPreviousOption = false;
    private boolean showSingleValueValidationAsToast = false;
    private boolean openCameraWithScanApp = false;
    private boolean roundingNumericField = false;
    private long referenceSectionForSectionFieldType;
    private boolean userMustWaitForGeopositionToLeaveFieldsScreen = false;
    private boolean keepsLeadingZeros = false;

    /**
     * Read through mustValidateOnlyIfVisible rather than an is-getter; false until
     * setValidateOnlyIfVisible is called.
     */
    private boolean validateOnlyIfVisible;

    /**
     * Read through mustHideIfWithoutContent; false until setHideIfWithoutContent is called.
     */
    private boolean hideIfWithoutContent;

    private boolean lineBreak;
    /**
     * Campos fakes nao fazem parte do fluxo de preenchimento, servem apenas para representar uma informacao adicional.
     */
    private boolean fakeField;

    //Começo - Campos do label que é mostrando antes do campo, no item list.
    private String labelOfSectionField;
    private String fieldOrdinationOnGrid;
    private int fontTypeLabelField;
    private String fontSizeLabelField;
    //Fim - Campos do label que é mostrando antes do campo, no item list

    private Long connectorId;
    /**
     * Besides the codes named in this comment, the predicates below test 2 to 9, each against one
     * named mask. Any value outside 1 to 9 matches none of them.
     */
    private int applyMask; // 0 para nao aplicar mascara e 1 para aplicar mascara de senha (asteriscos).
    /**
     * Starts as null, unlike most text fields in this class, which start as an empty string.
     */
    private String additionalSettings;
    private int fieldSizeMinimum;

    /**
     * Starts at NO_SINGLE_VALUE, so getSingleValue returns that constant rather than null before
     * any setter runs.
     */
    private FieldSingleValue singleValue = FieldSingleValue.NO_SINGLE_VALUE;

    private boolean hasEditPhoto;

    private String alternativeId = "";

    /**
     * Starts at WITHOUT_STRUCTURAL_FUNCTION, so isStructuralFunctionPaymentSplit is false until
     * another constant is set.
     */
    private FieldStructuralFunctionsType structuralFunction = FieldStructuralFunctionsType.WITHOUT_STRUCTURAL_FUNCTION;

    private String webOpeningMode;


    private boolean showAsEditableOnItemsList;
    private boolean executeExpressionsFromSectionFieldOnItemsList;

    private String tip = "";


    public FieldStructuralFunctionsType getStructuralFunction() {
        return structuralFunction;
    }

    public void setStructuralFunction(FieldStructuralFunctionsType structuralFunction) {
        this.structuralFunction = structuralFunction;
    }

    public String getAlternativeId() {
        return alternativeId;
    }

    public void setAlternativeId(String alternativeId) {
        this.alternativeId = alternativeId;
    }

    public boolean isHasEditPhoto() {
        return hasEditPhoto;
    }

    public void setHasEditPhoto(boolean hasEditPhoto) {
        this.hasEditPhoto = hasEditPhoto;
    }

    public FieldSingleValue getSingleValue() {
        return singleValue;
    }

    public void setSingleValue(FieldSingleValue singleValue) {
        this.singleValue = singleValue;
    }

    public int getFieldSizeMinimum() {
        return fieldSizeMinimum;
    }

    public void setFieldSizeMinimum(int fieldSizeMinimum) {
        this.fieldSizeMinimum = fieldSizeMinimum;
    }

    public String getAdditionalSettings() {
        return additionalSettings;
    }

    public void setAdditionalSettings(String additionalSettings) {
        this.additionalSettings = additionalSettings;
    }

    public int getApplyMask() {
        return applyMask;
    }

    public void setApplyMask(int applyMask) {
        this.applyMask = applyMask;
    }

    /**
     * Returns true only for the type codes "I", "AR" and "DC"; any other code, including the empty
     * default, returns false. A switch on a String throws NullPointerException when fieldType is
     * null.
     */
    public boolean saveFileOnStorageWhenSaveFieldHistorical(){
        switch (this.fieldType) {
            case "I":
            case "AR":
            case "DC":
                return true;
            default:
                return false;
        }

    }

    /**
     * Each mask predicate compares applyMask with one fixed code: 4 here, 3 for CNPJ, 2 for CPF, 1
     * for password, 8 and 9 for upper and lower case, and 5, 6 and 7 for the currency forms.
     * Because applyMask holds a single value, at most one of these predicates is true at a time.
     */
    public boolean isApplyPhoneMask() {
        return this.getApplyMask() == 4;
    }

    public boolean isApplyCNPJMask() {
        return this.getApplyMask() == 3;
    }

    public boolean isApplyCPFMask() {
        return this.getApplyMask() == 2;
    }

    public boolean isApplyPasswordMask() {
        return this.getApplyMask() == 1;
    }

    public boolean isApplyUppercaseMask() {
        return this.getApplyMask() == 8;
    }

    public boolean isApplyLowercaseMask() {
        return this.getApplyMask() == 9;
    }

    public boolean isApplyMaskBRCurrency() {
        return this.getApplyMask() == 5;
    }

    public boolean isApplyMaskUSCurrency() {
        return this.getApplyMask() == 6;
    }

    public boolean isApplyMaskDecimalCurrency() {
        return this.getApplyMask() == 7;
    }

    /**
     * True for codes 5, 6 or 7. For example, applyMask 6 passes isApplyMaskUSCurrency and returns
     * true, while 4 fails all three checks and returns false.
     */
    public boolean isApplyMaskCurrency() {
        return (this.isApplyMaskBRCurrency() || this.isApplyMaskUSCurrency() || this.isApplyMaskDecimalCurrency());
    }

    /**
     * Covers only codes 2, 3 and 4. A field with a password, case or currency mask, for example
     * applyMask 1 or 5, returns false here.
     */
    public boolean isApplyAnyMask(){
        return isApplyCNPJMask() || isApplyCPFMask() || isApplyPhoneMask();
    }

    public Long getConnectorId() {
        return connectorId;
    }

    public void setConnectorId(Long connectorId) {
        this.connectorId = connectorId;
    }

    /**
     * True only when persistenceRules equals the int that PERSISTENCE_WITHOUT_MASK reports from
     * getType().
     */
    public boolean isPersistenceRulesWithoutMask() {
        return this.getPersistenceRules() == FieldPersistenceRulesType.PERSISTENCE_WITHOUT_MASK.getType();
    }

    public boolean isOpenCameraWithScanApp() {
        return openCameraWithScanApp;
    }

    public void setOpenCameraWithScanApp(boolean openCameraWithScanApp) {
        this.openCameraWithScanApp = openCameraWithScanApp;
    }

    public boolean isDialingShortcut() {
        return dialingShortcut;
    }

    public boolean isShowNoneOfPreviousOption() {
        return showNoneOfPreviousOption;
    }

    public boolean isShowSingleValueValidationAsToast() {
        return showSingleValueValidationAsToast;
    }

    public void setShowNoneOfPreviousOption(boolean showNoneOfPreviousOption) {
        this.showNoneOfPreviousOption = showNoneOfPreviousOption;
    }

    public void setShowSingleValueValidationAsToast(boolean showSingleValueValidationAsToast) {
        this.showSingleValueValidationAsToast = showSingleValueValidationAsToast;
    }

    public void setDialingShortcut(boolean dialingShortcut) {
        this.dialingShortcut = dialingShortcut;
    }

    public boolean isShareField() {
        return shareField;
    }

    public void setShareField(boolean shareField) {
        this.shareField = shareField;
    }

    public boolean isShuffleListField() {
        return shuffleListField;
    }

    public void setShuffleListField(boolean shuffleListField) {
        this.shuffleListField = shuffleListField;
    }

    public int getPersistenceRules() {
        return persistenceRules;
    }

    public void setPersistenceRules(int persistenceRules) {
        this.persistenceRules = persistenceRules;
    }

    public boolean isMustSaveHistorical() {
        return mustSaveHistorical;
    }

    public void setMustSaveHistorical(boolean mustSaveHistorical) {
        this.mustSaveHistorical = mustSaveHistorical;
    }

    public boolean isShowAtCheckData() {
        return showAtCheckData;
    }

    public void setShowAtCheckData(boolean showAtCheckData) {
        this.showAtCheckData = showAtCheckData;
    }

    public int getShowAtItemList() {
        return showAtItemList;
    }

    public void setShowAtItemList(int showAtItemList) {
        this.showAtItemList = showAtItemList;
    }

    public int getDatasetColumnOrderOnListField() {
        return datasetColumnOrderOnListField;
    }

    public void setDatasetColumnOrderOnListField(int datasetColumnOrderOnListField) {
        this.datasetColumnOrderOnListField = datasetColumnOrderOnListField;
    }

    public boolean isAcceptNull() {
        return acceptNull;
    }

    public void setAcceptNull(boolean acceptNull) {
        this.acceptNull = acceptNull;
    }

    /**
     * Strict > 0 test: 0 and any negative decimalSize both report no decimal part.
     */
    public boolean hasDecimalSize() {
        return this.decimalSize > 0;
    }

    public int getDecimalSize() {
        return decimalSize;
    }

    public void setDecimalSize(int decimalSize) {
        this.decimalSize = decimalSize;
    }

    public String getFalseBooleanValue() {
        return falseBooleanValue;
    }

    public void setFalseBooleanValue(String falseBooleanValue) {
        this.falseBooleanValue = falseBooleanValue;
    }

    public String getTrueBooleanValue() {
        return trueBooleanValue;
    }

    public void setTrueBooleanValue(String trueBooleanValue) {
        this.trueBooleanValue = trueBooleanValue;
    }

    public int getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(int orderIndex) {
        this.orderIndex = orderIndex;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getListData() {
        return listData;
    }

    public void setListData(String listData) {
        this.listData = listData;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public String getListType() {
        return listType;
    }

    public void setListType(String listType) {
        this.listType = listType;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public int getInputMethod() {
        return inputMethod;
    }

    public void setInputMethod(int inputMethod) {
        this.inputMethod = inputMethod;
    }

    public String getWebOpeningMode() {
        return webOpeningMode;
    }

    public void setWebOpeningMode(String webOpeningMode) {
        this.webOpeningMode = webOpeningMode;
    }

    public String getFieldType() {
        return fieldType;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    /**
     * Prefers labelOfSectionField when it is neither null nor empty, since TextUtils.isEmpty
     * checks both, and otherwise falls back to originalDescription. For example, label "Qty" with
     * original "Quantity" gives "Qty", while a null or "" label gives "Quantity".
     */
    public String getDescription() {
        return !TextUtils.isEmpty(this.getLabelOfSectionField()) ? this.getLabelOfSectionField() : this.getOriginalDescription();
    }

    /**
     * Gets the original description.
     */
    public String getOriginalDescription() {
        return originalDescription;
    }

    /**
     * Writes originalDescription, not the label, so getDescription returns the new text only while
     * labelOfSectionField is null or empty.
     */
    public void setDescription(String description) {
        this.originalDescription = description;
    }

    /**
     * Same effect as setDescription, since both assign originalDescription.
     */
    public void setOriginalDescription(String originalDescription) {
        this.originalDescription = originalDescription;
    }

    public int getFieldSize() {
        return fieldSize;
    }

    public void setFieldSize(int fieldSize) {
        this.fieldSize = fieldSize;
    }

    public long getSectionId() {
        return sectionId;
    }

    public void setSectionId(long sectionId) {
        this.sectionId = sectionId;
    }

    public boolean isFakeField() {
        return fakeField;
    }

    public void setFakeField(boolean fakeField) {
        this.fakeField = fakeField;
    }

    public boolean isUserMustWaitForGeopositionToLeaveFieldsScreen() {
        return userMustWaitForGeopositionToLeaveFieldsScreen;
    }

    public void setUserMustWaitForGeopositionToLeaveFieldsScreen(boolean userMustWaitForGeopositionToLeaveFieldsScreen) {
        this.userMustWaitForGeopositionToLeaveFieldsScreen = userMustWaitForGeopositionToLeaveFieldsScreen;
    }

    public boolean isLineBreak() {
        return lineBreak;
    }

    public void setLineBreak(boolean lineBreak) {
        this.lineBreak = lineBreak;
    }

    public String getLabelOfSectionField() {
        return labelOfSectionField;
    }

    public void setLabelOfSectionField(String labelOfSectionField) {
        this.labelOfSectionField = labelOfSectionField;
    }

    public int getFontTypeLabelField() {
        return fontTypeLabelField;
    }

    public void setFontTypeLabelField(int fontTypeLabelField) {
        this.fontTypeLabelField = fontTypeLabelField;
    }

    public String getFontSizeLabelField() {
        return fontSizeLabelField;
    }

    public void setFontSizeLabelField(String fontSizeLabelField) {
        this.fontSizeLabelField = fontSizeLabelField;
    }

    public String getFieldOrdinationOnGrid() {
        return fieldOrdinationOnGrid;
    }

    public void setFieldOrdinationOnGrid(String fieldOrdinationOnGrid) {
        this.fieldOrdinationOnGrid = fieldOrdinationOnGrid;
    }

    public boolean mustValidateOnlyIfVisible() {
        return validateOnlyIfVisible;
    }

    public boolean mustHideIfWithoutContent() {
        return hideIfWithoutContent;
    }

    public boolean isRoundingNumericField() {
        return roundingNumericField;
    }

    public void setRoundingNumericField(boolean roundingNumericField) {
        this.roundingNumericField = roundingNumericField;
    }

    /**
     * True only for inputMethod 1, a code that isInputMethodWithOnlyBarcode also accepts.
     */
    public boolean isEmojiQualificationInputMethodType() {
        return this.getInputMethod() == 1;
    }

    /**
     * True for inputMethod 2 or 8; code 8 is also accepted by
     * fieldWithSomeBarcodeScannerInputMethodButNoManualInput.
     */
    public boolean inputMethodWithOnlyQRCode() {
        return this.getInputMethod() == 2 || this.getInputMethod() == 8;
    }

    /**
     * True for inputMethod 7, 8 or 9. For example, 8 returns true here and in
     * inputMethodWithOnlyQRCode, while 2 returns true only in inputMethodWithOnlyQRCode.
     */
    public boolean fieldWithSomeBarcodeScannerInputMethodButNoManualInput() { return this.getInputMethod() == 9 || this.getInputMethod() == 8 || this.getInputMethod() == 7; }

    /**
     * True for inputMethod 1 or 7. Code 7 is also accepted by the no-manual-input check above, and
     * code 1 by isEmojiQualificationInputMethodType.
     */
    public boolean isInputMethodWithOnlyBarcode() {
        return this.getInputMethod() == 1 || this.getInputMethod() == 7;
    }

    /**
     * True only for inputMethod 3, a code that none of the other input method predicates accepts.
     */
    public boolean isInputMethodWithDraw() {
        return this.getInputMethod() == 3;
    }

    /**
     * Reference comparison is enough because each enum constant is a single instance; with the
     * default WITHOUT_STRUCTURAL_FUNCTION the result is false.
     */
    public boolean isStructuralFunctionPaymentSplit() {
        return this.getStructuralFunction() == FieldStructuralFunctionsType.PAYMENT_SPLIT_STRUCTURAL_FUNCTION;
    }

    public void setValidateOnlyIfVisible(boolean validateOnlyIfVisible) {
        this.validateOnlyIfVisible = validateOnlyIfVisible;
    }

    public void setHideIfWithoutContent(boolean hideIfWithoutContent) {
        this.hideIfWithoutContent = hideIfWithoutContent;
    }

    public long getReferenceSectionForSectionFieldType() {
        return referenceSectionForSectionFieldType;
    }

    public void setReferenceSectionForSectionFieldType(long referenceSectionForSectionFieldType) {
        this.referenceSectionForSectionFieldType = referenceSectionForSectionFieldType;
    }

    public boolean isKeepsLeadingZeros() {
        return keepsLeadingZeros;
    }

    public void setKeepsLeadingZeros(boolean keepsLeadingZeros) {
        this.keepsLeadingZeros = keepsLeadingZeros;
    }

    public boolean isShowAsEditableOnItemsList() {
        return showAsEditableOnItemsList;
    }

    public void setShowAsEditableOnItemsList(boolean showAsEditableOnItemsList) {
        this.showAsEditableOnItemsList = showAsEditableOnItemsList;
    }

    public boolean isExecuteExpressionsFromSectionFieldOnItemsList() {
        return executeExpressionsFromSectionFieldOnItemsList;
    }

    public void setExecuteExpressionsFromSectionFieldOnItemsList(boolean executeExpressionsFromSectionFieldOnItemsList) {
        this.executeExpressionsFromSectionFieldOnItemsList = executeExpressionsFromSectionFieldOnItemsList;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    /**
     * Narrows the return type of clone to Field so callers need no cast; the copy comes from
     * super.clone(), and this class adds no copying of its own.
     */
    @Override
    public Field clone() throws CloneNotSupportedException {
        return (Field) super.clone();
    }

    /**
     * Leaves every field of this class at its declared default. Most text fields are empty
     * strings. The label, font size, grid ordination, additional settings, web opening mode and
     * connector id are null. The two enums hold their NO_SINGLE_VALUE and
     * WITHOUT_STRUCTURAL_FUNCTION constants, and the remaining fields are false or 0.
     */
    public Field() {
        super();
    }

    /**
     * Sets five properties through their setters. The description goes to originalDescription
     * while labelOfSectionField stays null, so getDescription returns the given description.
     */
    public Field(boolean fakeField, String description, boolean editable,
                 int fieldSize, String fieldType) {
        super();
        this.setFakeField(fakeField);
        this.setDescription(description);
        this.setEditable(editable);
        this.setFieldSize(fieldSize);
        this.setFieldType(fieldType);
    }

    /**
     * Same as the five-argument constructor, plus acceptNull; every other field keeps its declared
     * default.
     */
    public Field(boolean fakeField, String description, boolean editable,
                 int fieldSize, String fieldType, boolean acceptNull) {
        super();
        this.setFakeField(fakeField);
        this.setDescription(description);
        this.setEditable(editable);
        this.setFieldSize(fieldSize);
        this.setFieldType(fieldType);
        this.setAcceptNull(acceptNull);
    }

}
