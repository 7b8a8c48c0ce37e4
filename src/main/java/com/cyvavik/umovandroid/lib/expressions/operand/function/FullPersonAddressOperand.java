/*
 * Returns the current agent's registered address as a UMovAddress serialized to JSON by Gson. It
 * fills the same address fields as the location-address operand. The operand has an empty
 * description and reports null for referenced fields.
 */
package com.cyvavik.umovandroid.lib.expressions.operand.function;

import com.cyvavik.umovandroid.component.address.UMovAddress;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.Operand;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandFirstArgFilter;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandToken;
import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.service.AgentService;

import com.google.gson.Gson;

import java.util.List;

@FormulaOperandFirstArgFilter("FULL_PERSON_ADDRESS")
@FormulaOperandToken("M")
public class FullPersonAddressOperand extends Operand {

    /**
     * Builds an address from the current agent's registration data and returns it serialized via
     * Gson, in the same shape as the location address.
     */
    @Override
    public ExpressionValue calculateValue() {
        // A new AgentService is built on every evaluation to fetch the current agent. A null agent
        // throws NullPointerException at the first setter.
        AgentService agentService = new AgentService(getContext());
        Agent currentAgent = agentService.getCurrentAgent();

        UMovAddress address = new UMovAddress();
        address.setStreet(currentAgent.getStreet());
        address.setStreetNumber(currentAgent.getStreetNumber());
        // The agent model uses different names for complement and geocoordinate
        // (addressComplement, addressGeocoordinate). They fill the same UMovAddress fields as for
        // a location.
        address.setComplement(currentAgent.getAddressComplement());
        address.setNeighborhood(currentAgent.getNeighborhood());
        address.setZipCode(currentAgent.getZipCode());
        address.setState(currentAgent.getState());
        address.setCity(currentAgent.getCity());
        address.setCountry(currentAgent.getCountry());
        address.setGeocoordinate(currentAgent.getAddressGeocoordinate());

        // Serializes by the same declared type as the location operand, so both results share one
        // JSON shape.
        String addressJson = new Gson().toJson(address, UMovAddress.class);
        return new ExpressionValue(addressJson);
    }

    @Override
    public String getOperandDescription() {
        return "";
    }

    @Override
    public List<Long> getReferencedFieldIds() {
        // No field dependencies are reported, and callers get null.
        return null;
    }
}
