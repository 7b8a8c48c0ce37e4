package com.cyvavik.umovandroid.expressions;

import android.content.Context;
import android.text.TextUtils;

import com.cyvavik.umovandroid.component.ComponentsFactory;
import com.cyvavik.umovandroid.component.TTComponent;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldManipulationException;
import com.cyvavik.umovandroid.lib.util.NumberFormatter;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.FieldHistoricalService;
import com.cyvavik.umovandroid.service.SectionService;
import com.cyvavik.umovandroid.service.SystemParametersService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

/**
 * Reads and writes field values for expressions, looking first at on-screen components and then at
 * stored historicals.
 */
public class ActivityFieldManipulator {

    /**
     * Holds the last section loaded by id, so repeated lookups for the same section skip the
     * service.
     */
    private Section cachedSection;

    private Context context;
    private SectionService sectionService;
    private SystemParametersService systemParametersService;
    private FieldHistoricalService fieldHistoricalService;
    private TaskExecutionManager taskExecutionManager;
    private FeatureToggleService featureToggleService;

    private boolean mustReturnFormattedListAnswerAsValue;

    public ActivityFieldManipulator(Context context, TaskExecutionManager taskExecutionManager) {
        this.systemParametersService = new SystemParametersService(context);
        this.fieldHistoricalService = new FieldHistoricalService(context);
        this.context = context;
        this.sectionService = new SectionService(context);
        this.taskExecutionManager = taskExecutionManager;
        this.featureToggleService = new FeatureToggleService();
    }

    /**
     * Cria um ExpressionValue a partir de um Field:
     * - Se o field for do tipo lista múltipla:
     * - Se isMustReturnFormattedListElementsWithAnswerAsValue for verdadeiro, monta o ExpressionValue
     * com o valor e a lista; caso contrário monta o ExpressionValue a partir da lista
     * <p>
     * Se não for do tipo lista múltipla monta o ExpressionValue normalmente
     */
    private ExpressionValue createExpressionValueFromField(String value, List<SimpleModel> listValue, Field field) {
        ExpressionValue expressionValue;
        if (isMultipleListField(field)) {
            if (isMustReturnFormattedListElementsWithAnswerAsValue()) {
                expressionValue = createExpressionValueWithValues(value, listValue);
            } else {
                List<SimpleModel> list = listValue == null ? new ArrayList<SimpleModel>() : listValue;
                expressionValue = new ExpressionValue(list, featureToggleService.getFeatureToggle().isLegacyModeOnListExpressions());
            }
        } else {
            expressionValue = createExpressionValueWithValues(value, listValue);
        }
        return expressionValue;
    }

    /**
     * Cria um ExpressionValue a partir de um FieldHistorical:
     * - Se usarLastValueSettedByValueExpressions == true retorna standardExpressionValue
     * <p>
     * - Se FieldHistorical for nulo cria um ExpressionValue com valor vazio
     * - Caso contrário monta o ExpressionValue a partir do valor do FieldHistorical
     * (ou do valor formatado, se isMustReturnFormattedListElementsWithAnswerAsValue for verdadeiro)
     */
    private ExpressionValue createExpressionValueFromFieldHistorical(FieldHistorical fieldHistorical, Field field, boolean usarLastValueSettedByValueExpressions) {
        ExpressionValue expressionValue;
        if (fieldHistorical != null) {
            if (usarLastValueSettedByValueExpressions) {
                // Cria a partir do JSON
                String standardExpressionValue = fieldHistorical.getLastValueSettedByValueExpressions();
                expressionValue = ExpressionValue.createFromJsonString(standardExpressionValue);
            } else {
                if (isMustReturnFormattedListElementsWithAnswerAsValue()) {
                    expressionValue = createExpressionValueFromField(fieldHistorical.getFormattedListElementsWithAnswer(), fieldHistorical.getListValue(), field);
                } else {
                    expressionValue = createExpressionValueFromField(fieldHistorical.getValue(), fieldHistorical.getListValue(), field);
                }
            }

        } else {
            expressionValue = createExpressionValueFromField("", new ArrayList<SimpleModel>(), field);
        }
        return expressionValue;
    }

    /**
     * Empty and null text both turn into an empty value; the list is attached only when it has
     * elements.
     */
    private ExpressionValue createExpressionValueWithValues(String value, List<SimpleModel> listValue) {
        ExpressionValue standardExpressionValue;

        if (TextUtils.isEmpty(value)) {
            standardExpressionValue = new ExpressionValue("");
        } else {
            standardExpressionValue = new ExpressionValue(value);
        }

        if (listValue != null && !listValue.isEmpty())
            standardExpressionValue.setListValue(listValue);
        return standardExpressionValue;
    }

    private boolean fieldIsOnCurrentSectionAndHasCurrentItem(Field field) {
        Item item = getCurrentItem();
        Section section = (Section) taskExecutionManager.getCurrentSection();
        // Section ids are compared by value, so the field counts as current only while both a
        // current item and a current section exist.
        return (item != null && section != null && (field.getSectionId() == section.getId()));
    }

    private Item getCurrentItem() {
        return taskExecutionManager.getCurrentItemForExpression();
    }

    /**
     * Retorna se o historical que está sendo manuseado pertence ao item que
     * o usuário está interagindo nesse momento na tela.
     */
    private boolean isFieldHistoricalFromCurrentItem(FieldHistorical fieldHistorical) {
        Item currentItem = getCurrentItem();
        return currentItem != null && (fieldHistorical.getItemId() == currentItem.getId());
    }

    private boolean isMultipleListField(Field field) {
        return field.getFieldType().equals("L")
                && field.getListType().equals("M");
    }

    /**
     * Throws error code 2 when the field is not among the current activity's fields; SneakyThrows
     * lets it escape without a throws clause.
     */
    @SneakyThrows
    private Field loadField(long fieldId) {
        Field result = null;
        List<Field> fields = taskExecutionManager.getCurrentActivityFields();
        if (fields != null) {
            for (Field field : fields) {
                if (field.getId() == fieldId) {
                    result = field;
                    break;
                }
            }
        }
        if (result == null)
            throw new FieldManipulationException(2);
        return result;
    }

    /**
     * For numeric and alphanumeric fields, a decimal part widens the limit by its digits plus one
     * for the separator, so size 5 with 2 decimals allows 8 characters.
     */
    private void setValueToFieldAndItem(ExpressionValue expressionValue, Field field, Item item) throws FieldManipulationException {
        // Adiciona + 1 ao Size por causa da casa decimal
        if (field.getFieldType().equalsIgnoreCase("N") || field.getFieldType().equalsIgnoreCase("A")) {
            // Se o campo for decimal acrescentar +1 para validar o tamanho do campo.
            int fieldSize = field.getFieldSize();
            if (field.hasDecimalSize()) {
                fieldSize += field.getDecimalSize() + 1;
            }

            // formata ExpressionValue se este tiver o valor numerico.
            if (field.getFieldType().equalsIgnoreCase("N")) {
                // Numeric values are reformatted to the field's decimal places before the length
                // check, so the check sees the stored text.
                expressionValue = new ExpressionValue(new NumberFormatter(expressionValue.toString()).toString(field.getDecimalSize(), true));
            }

            if (expressionValue != null && expressionValue.toString().length() > fieldSize) {
                // Error code 3 means the value is longer than the field allows; nothing is saved
                // in that case.
                throw new FieldManipulationException(3);
            }

        }
        // Monta o componente para inserir Historico
        TTComponent component = ComponentsFactory.getInstance().makeComponent(field, context,
                taskExecutionManager);

        if (component != null) {
            component.setExpressionValue(expressionValue);
            fieldHistoricalService.saveFieldHistoricalToCurrentActivity(component,
                    item, getFieldSection(component.getField()), taskExecutionManager);
        }
    }

    private void sortHistoricalsByItemDescriptionAndHistoricalId(List<FieldHistorical> list) {
        FieldHistoricalService service = new FieldHistoricalService(context);
        service.sortByItemDescriptionAndLastModification(list);
    }

    /**
     * Returns the on-screen value first, then the stored values of other items sorted by item
     * description; any field error gives the partial or empty list.
     */
    public List<ExpressionValue> getAllValuesFromFieldId(long fieldId) {
        List<ExpressionValue> list = new ArrayList<ExpressionValue>();
        List<FieldHistorical> auxList = new ArrayList<FieldHistorical>();

        try {
            Field field = loadField(fieldId);
            TTComponent component = getComponent(fieldId);

            if (component != null) {
                list.add(createExpressionValueFromField(component.getAnswer(),
                        component.getAnswerListValue(), field));
            }

            Map<String, Map<Long, FieldHistorical>> hashedHistoricalDTOs = FieldHistoricalService
                    .retrieveCurrentFieldHistoricalsFromSection(field.getSectionId(),
                            taskExecutionManager);

            if (hashedHistoricalDTOs != null) {
                for (Map<Long, FieldHistorical> mapHash : hashedHistoricalDTOs.values()) {
                    if (mapHash != null) {
                        FieldHistorical fieldHistorical = mapHash.get(fieldId);
                        if (fieldHistorical != null
                                && ((component == null) || !isFieldHistoricalFromCurrentItem(fieldHistorical))) {
                            auxList.add(fieldHistorical);
                        }
                    }
                }
            }
            // Ordena por descrição do item e id do historico.
            sortHistoricalsByItemDescriptionAndHistoricalId(auxList);

            for (FieldHistorical fieldHistorical : auxList) {
                list.add(createExpressionValueFromFieldHistorical(fieldHistorical, field, false));
            }

        } catch (FieldManipulationException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Retorna o componente correspondente ao fieldId, se existir
     */
    public TTComponent getComponent(long fieldId) {
        TTComponent result = null;
        List<TTComponent> components = taskExecutionManager.getCurrentComponents();
        if (components != null) {
            for (TTComponent component : components) {
                if (component.getSectionField().getId() == fieldId) {
                    result = component;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Returns the number of selected list elements. Currently, only multiple list fields have that
     * possibility. If the field is of another type, then returns 0.
     *
     * @param fieldId the field id
     * @return the number of selected elements in a list or 0 if the list type does not allow
     * multiple selects or the fieldId does not correspond a list field
     */
    public int getCountSelectedListElements(long fieldId) {
        int countSelectedElements = 0;
        try {
            Field field = loadField(fieldId);
            if (isMultipleListField(field)) {
                ExpressionValue expressionValue = getFieldValue(fieldId, false);
                List<SimpleModel> simpleModels = expressionValue.toList();
                countSelectedElements = simpleModels.size();
            }
        } catch (Exception ignored) {
        }

        return countSelectedElements;
    }

    public String getFieldDescription(long fieldId) {
        Field field = loadField(fieldId);
        return field.getDescription();
    }

    /**
     * Retorna a seção que o Field pertence
     */
    public Section getFieldSection(Field field) {
        if (taskExecutionManager.getCurrentSection() != null
                && taskExecutionManager.getCurrentSection().getId() == field.getSectionId()) {
            return (Section) taskExecutionManager.getCurrentSection();
        }
        if (cachedSection == null || cachedSection.getId() != field.getSectionId()) {
            cachedSection = (Section) sectionService.retrieveById(field.getSectionId());

            if (sectionService.sectionUsesDefaultItem(cachedSection)) {
                Item defaultItem = new Item();
                defaultItem.setId(systemParametersService.getSystemParameters().getDefaultItemId());
                cachedSection.setUsesDefaultItem(true);
                cachedSection.setDefaultItem(defaultItem);
            }
        }
        return cachedSection;
    }

    /**
     * Returns the value for the specified field.
     * <p/>
     * Retorna o primeiro componente encontrado:
     * 1) Caso esteja na tela, já deve retornar o valor setado lá
     * 2) Caso o campo seja de uma seção do tipo Dados gerais, ele assume o valor setado no item/históricos
     */
    public ExpressionValue getFieldValue(long fieldId, boolean usarLastValueSettedByValueExpressions) {
        Field field = loadField(fieldId);

        TTComponent component = getComponent(fieldId);

        if (component != null) {
            return getExpressionValueFromComponent(component, field, usarLastValueSettedByValueExpressions);
        }

        if (fieldIsOnCurrentSectionAndHasCurrentItem(field)) {
            FieldHistorical fieldHistorical = fieldHistoricalService.retrieveCurrentFieldHistorical(
                    field.getSectionId(),
                    getCurrentItem().getId(),
                    field.getId(),
                    getCurrentItem().getGroupingDuplicateItemId(),
                    taskExecutionManager);
            return createExpressionValueFromFieldHistorical(fieldHistorical, field, usarLastValueSettedByValueExpressions);
        }

        Section section = (Section) getFieldSection(field);
        if (section.isUsesDefaultItem()) {
            long defaultItemId = systemParametersService.getSystemParameters().getDefaultItemId();
            FieldHistorical fieldHistorical = fieldHistoricalService.retrieveCurrentFieldHistorical(
                    field.getSectionId(),
                    defaultItemId,
                    fieldId,
                    0L,
                    taskExecutionManager);
            return createExpressionValueFromFieldHistorical(fieldHistorical, field, usarLastValueSettedByValueExpressions);
        }

        if (getCurrentItem() == null) {
            // With no current item and no default item there is nothing to read, so an empty value
            // is returned.
            return new ExpressionValue("");
        }

        // Obtém o valor do item setado na tela antes de dar OK
        FieldHistorical fieldHistorical = fieldHistoricalService.retrieveCurrentFieldHistorical(
                field.getSectionId(),
                getCurrentItem().getId(),
                fieldId,
                0L,
                taskExecutionManager);
        return createExpressionValueFromFieldHistorical(fieldHistorical, field, usarLastValueSettedByValueExpressions);
    }

    private ExpressionValue getExpressionValueFromComponent(TTComponent component, Field field, boolean usarLastValueSettedByValueExpressions) {
        if (usarLastValueSettedByValueExpressions) {
            String standardExpressionValue = component.getLastValueSettedByValueExpressions();
            return ExpressionValue.createFromJsonString(standardExpressionValue);
        }
        if (isMustReturnFormattedListElementsWithAnswerAsValue()) {
            return createExpressionValueFromField(component.getFormattedListElementsWithAnswer(),
                    component.getAnswerListValue(), field);
        }
        return createExpressionValueFromField(component.getAnswer(), component.getAnswerListValue(),
                field);
    }

    public void hideField(long fieldId) {
        TTComponent c = getComponent(fieldId);
        if (c != null) {
            c.setVisible(false);
            c.hideView();
            c.setHiddenByExpressions(true);
        }
    }

    public boolean isFieldVisibleForValidations(long fieldId) {
        TTComponent c = getComponent(fieldId);
        if (c != null) {
            return c.mustShow();
        }
        return false;
    }

    public boolean isMustReturnFormattedListElementsWithAnswerAsValue() {
        return this.mustReturnFormattedListAnswerAsValue;
    }

    public void resetFieldHiddenByExpressions(long fieldId) {
        TTComponent c = getComponent(fieldId);
        if (c != null) {
            c.setHiddenByExpressions(false);
        }
    }

    public void setMustReturnFormattedListElementsWithAnswerAsValue(boolean mustReturnFormattedListElementsWithAnswerAsValue) {
        this.mustReturnFormattedListAnswerAsValue = mustReturnFormattedListElementsWithAnswerAsValue;
    }

    /**
     * Sets the the specified expression value to the the specified field.
     */
    public void setValueToField(long fieldId, ExpressionValue expressionValue)
            throws FieldManipulationException {

        Field field = loadField(fieldId);

        // Se estiver na tela
        TTComponent component = getComponent(fieldId);

        if (component != null) {
            component.setExpressionValue(expressionValue);
        } else { // Esse campo não está na tela

            // Caso o campo seja da tela de dados do Item e estiver sendo alterada
            // naquele momento (o item não foi salvo ainda)
            if (fieldIsOnCurrentSectionAndHasCurrentItem(field)) {
                setValueToFieldAndItem(expressionValue, field, getCurrentItem());

            } else {
                // Se esse campo for de uma seção de dados gerais, deve setar no item
                // de sistema, se usa default = true
                if (getFieldSection(field).isUsesDefaultItem()) {
                    setValueToFieldAndItem(expressionValue, field, getFieldSection(field).getDefaultItem());
                } else {
                    throw new FieldManipulationException(1);
                }
            }
        }
    }

    public void showField(long fieldId) {
        TTComponent c = getComponent(fieldId);
        // Only fields configured as visible can be shown again by expressions.
        if (c != null && c.getSectionField().isVisible()) {
            c.setVisible(true);
            // apenas mostra se o Must Show estiver verdadeiro, porque pode ser que
            // mesmo o campo hidden by expressions sendo verdadeiro, ele não é
            // visivel verdadeiro por causa do fluxo
            if (c.mustShow()) {
                c.showView();
            }
            c.setHiddenByExpressions(false);
        }
    }
}
