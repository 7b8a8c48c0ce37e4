/*
 * Copies values from an activity's field history onto the current agent's properties. The hooks
 * need a fixed order: onRetroalimentationFieldsStart loads the current agent, updateProperty calls
 * then set properties on it, and onRetroalimentationFieldsEnd saves it through AgentService only
 * if some property was marked as updated. getRecordIds reports one record, the agent's central id,
 * paired with the item whose values are used. Execution moment 2 selects the current item, with
 * its grouping-duplicate id; any other moment selects the default item.
 */
package com.cyvavik.umovandroid.service.retroalimentation;

import android.content.Context;

import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.service.AgentService;

import java.util.ArrayList;
import java.util.List;

public class AgentRetroalimentation extends EntityRetroalimentation {

    /**
     * Agent being changed; null until onRetroalimentationFieldsStart runs, so getRecordIds and
     * updateProperty depend on that call coming first.
     */
    private Agent agent;
    private AgentService agentService;

    public AgentRetroalimentation(Context context) {
        super(context);
        // Built directly from the context instead of through the service provider; used both to
        // load and to save the agent.
        agentService = new AgentService(context);
    }

    @Override
    public List<RecordIdAndItemId> getRecordIds(ActivityHistorical activityHistorical) {
        List<RecordIdAndItemId> result = new ArrayList<>();
        RecordIdAndItemId recordIdAndItemId = new RecordIdAndItemId();
        recordIdAndItemId.setRecordId(this.agent.getCentralId());
        int executionMoment = getRetroalimentation().getExecutionMoment();
        // The grouping-duplicate item id is set only in this branch; for other moments it keeps
        // whatever default RecordIdAndItemId has.
        if(executionMoment == 2) {
            recordIdAndItemId.setItemId(getCurrentItem().getId());
            recordIdAndItemId.setGroupingDuplicateItemId(getCurrentItem().getGroupingDuplicateItemId());
        }
        else {
            recordIdAndItemId.setItemId(getDefaultItemId());
        }
        result.add(recordIdAndItemId);
        return result;
    }

    @Override
    public void onRetroalimentationFieldsEnd() {
        // Skips the save when no updateProperty call got a status asking for the property to be
        // written.
        if(isSomePropertyWasUpdated()) {
            agentService.update(this.agent);
        }
    }

    @Override
    public void onRetroalimentationFieldsStart() {
        this.agent = agentService.getCurrentAgent();
    }

    @Override
    public void updateProperty(String property, long fromSectionFieldId, ActivityHistorical activityHistorical, boolean mustDeleteToFieldValueWhenFromSectionFieldIsNull) {

        // Values are read from the current item at execution moment 2, otherwise from the default
        // item. An unrecognised property name matches no case but still sets the updated flag.
        RetroalimentationPropertyStatus propertyStatus = getValueToUpdateProperty(activityHistorical, getRetroalimentation().getExecutionMoment() == 2 ? getCurrentItem().getId() : getDefaultItemId(), fromSectionFieldId, mustDeleteToFieldValueWhenFromSectionFieldIsNull);
        if(propertyStatus.isMustDoPropertyRetroalimentation()) {
            // Names map to agent setters; "phoneStd" and "phoneIdd" go to setDdd and setIdd, the
            // cellphone variants to setCellphoneDDD and setCellphoneIDD, and the digit strings "1"
            // to "10" select custom fields 1 to 10.
            switch(property)  {
                case "email":
                    agent.setEmail(propertyStatus.getValue());
                    break;
                case "name":
                    agent.setName(propertyStatus.getValue());
                    break;
                case "alternativeIdentifier":
                    agent.setAlternativeIdentifier(propertyStatus.getValue());
                    break;
                case "phone":
                    agent.setPhone(propertyStatus.getValue());
                    break;
                case "phoneStd":
                    agent.setDdd(propertyStatus.getValue());
                    break;
                case "phoneIdd":
                    agent.setIdd(propertyStatus.getValue());
                    break;
                case "cellphone":
                    agent.setCellphone(propertyStatus.getValue());
                    break;
                case "cellphoneStd":
                    agent.setCellphoneDDD(propertyStatus.getValue());
                    break;
                case "cellphoneIdd":
                    agent.setCellphoneIDD(propertyStatus.getValue());
                    break;
                case "1":
                    agent.setCustomField1(propertyStatus.getValue());
                    break;
                case "2":
                    agent.setCustomField2(propertyStatus.getValue());
                    break;
                case "3":
                    agent.setCustomField3(propertyStatus.getValue());
                    break;
                case "4":
                    agent.setCustomField4(propertyStatus.getValue());
                    break;
                case "5":
                    agent.setCustomField5(propertyStatus.getValue());
                    break;
                case "6":
                    agent.setCustomField6(propertyStatus.getValue());
                    break;
                case "7":
                    agent.setCustomField7(propertyStatus.getValue());
                    break;
                case "8":
                    agent.setCustomField8(propertyStatus.getValue());
                    break;
                case "9":
                    agent.setCustomField9(propertyStatus.getValue());
                    break;
                case "10":
                    agent.setCustomField10(propertyStatus.getValue());
                    break;
            }
            // This flag is what onRetroalimentationFieldsEnd checks before saving the agent.
            setSomePropertyWasUpdated(true);
        }
    }
}
