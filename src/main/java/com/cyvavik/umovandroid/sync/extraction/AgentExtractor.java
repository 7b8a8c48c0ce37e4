/*
 * Applies a sync record to the device's current agent and saves it. onExtractBegin loads the
 * current agent through AgentService, and extractRecord then overwrites its fields in record
 * order. onExtractBegin must therefore run first; otherwise agent is null and the first setter
 * throws. Fields the record does not set keep the values the stored agent already had, and the
 * result is written with createOrUpdate.
 */
package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.CrudService;
import com.cyvavik.umovandroid.type.PasswordValidation;

public class AgentExtractor extends EntityExtractor {

    private AgentService agentService;
    /**
     * Every record in an extraction updates this same object, so when there are several records,
     * the last one's values win.
     */
    private Agent agent;

    public AgentExtractor(Context context) {
        super();
        this.agentService = new AgentService(context);
    }

    @Override
    public void extractRecord(RecordData recordData) {
        agent.setCustomField1(recordData.getNextString());
        agent.setCustomField2(recordData.getNextString());
        agent.setCustomField3(recordData.getNextString());
        agent.setCustomField4(recordData.getNextString());
        agent.setCustomField5(recordData.getNextString());
        agent.setCustomField6(recordData.getNextString());
        agent.setCustomField7(recordData.getNextString());
        agent.setCustomField8(recordData.getNextString());
        agent.setCustomField9(recordData.getNextString());
        agent.setCustomField10(recordData.getNextString());
        recordData.skip();

        // The password is read from the column right after login, and both go to one setter.
        String login = recordData.getNextString();
        String password = recordData.getNextString();
        agent.setLogin(login, password);
        recordData.skip();
        agent.setCentralId(recordData.getNextLong());
        agent.setCentralClientId(recordData.getNextLong());
        agent.setAppVersion(recordData.getNextString());
        agent.setEmail(recordData.getNextString());
        agent.setMemorizePassword(recordData.getNextBooleanAs1Or0());
        // The integer identifier is mapped to a PasswordValidation value.
        agent.setPasswordValidation(PasswordValidation.parseByIdentifier(recordData.getNextInt()));
        agent.setAlternativeIdentifier(recordData.getNextString());
        agent.setName(recordData.getNextString());
        agent.setUrlImageAgent(recordData.getNextString());
        agent.setCellphoneIDD(recordData.getNextString());
        agent.setCellphoneDDD(recordData.getNextString());
        agent.setCellphone(recordData.getNextString());
        agent.setIdd(recordData.getNextString());
        agent.setDdd(recordData.getNextString());
        agent.setPhone(recordData.getNextString());
        agent.setActiveToWork(recordData.getNextBooleanAs1Or0());
        agent.setLastDateSituation(recordData.getNextString());
        agent.setLastHourSituation(recordData.getNextString());
        agent.setStreetType(recordData.getNextString());
        agent.setStreet(recordData.getNextString());
        agent.setStreetNumber(recordData.getNextString());
        agent.setNeighborhood(recordData.getNextString());
        agent.setCity(recordData.getNextString());
        agent.setAddressGeocoordinate(recordData.getNextString());
        agent.setAddressComplement(recordData.getNextString());
        agent.setZipCode(recordData.getNextString());
        agent.setState(recordData.getNextString());
        agent.setCountry(recordData.getNextString());
        agent.setCurrentWorkingJourneyStatus(recordData.getNextInt());

        // Persists the updated current agent; createOrUpdate chooses between insert and update.
        agentService.createOrUpdate(agent);
    }

    @Override
    public CrudService getService() {
        return agentService;
    }

    @Override
    public void onExtractBegin() {
        agent = agentService.getCurrentAgent();
    }
}
