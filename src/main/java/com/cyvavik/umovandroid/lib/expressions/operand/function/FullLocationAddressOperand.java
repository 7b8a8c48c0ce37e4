/*
 * Returns the current task's location as a UMovAddress serialized to JSON text by Gson. Each
 * address part and the geocoordinate are copied from the Location model. The operand has an empty
 * description and reports null for referenced fields.
 */
package com.cyvavik.umovandroid.lib.expressions.operand.function;

import com.cyvavik.umovandroid.component.address.UMovAddress;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.Operand;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandFirstArgFilter;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandToken;
import com.cyvavik.umovandroid.model.Location;

import com.google.gson.Gson;

import java.util.List;

@FormulaOperandFirstArgFilter("FULL_LOCATION_ADDRESS")
@FormulaOperandToken("M")
public class FullLocationAddressOperand extends Operand {

    /**
     * Builds an address from the current task's location and returns it serialized as text via Gson
     * for type UMovAddress.
     */
    @Override
    public ExpressionValue calculateValue() {
        // Needs a current task with a non-null location. There is no guard, so a missing one
        // throws NullPointerException.
        Location location = this.getTaskExecutionManager().getCurrentTask().getLocation();

        UMovAddress address = new UMovAddress();
        address.setStreet(location.getStreet());
        address.setStreetNumber(location.getStreetNumber());
        // Location's street complement fills the address's complement field.
        address.setComplement(location.getStreetComplement());
        address.setNeighborhood(location.getNeighborhood());
        address.setZipCode(location.getZipCode());
        address.setState(location.getState());
        address.setCity(location.getCity());
        address.setCountry(location.getCountry());
        address.setGeocoordinate(location.getGeoCoordinate());

        // Passing UMovAddress.class makes Gson serialize by that declared type.
        String addressJson = new Gson().toJson(address, UMovAddress.class);
        return new ExpressionValue(addressJson);
    }

    @Override
    public String getOperandDescription() {
        return "";
    }

    @Override
    public List<Long> getReferencedFieldIds() {
        // Returns null rather than an empty list, so callers must allow for it.
        return null;
    }
}
