/*
 * Evaluates the ADDRESS formula function (token "M") by reading an address field and returning one
 * named part of it as text. calculateValue fetches the field value through the activity field
 * manipulator, takes the internal value of its simple model as JSON, parses it with Gson into a
 * UMovAddress and picks the part named by argument 2, matched without regard to case. A failed
 * read, an address that parses to null, an unknown part name or a missing part all give an empty
 * string.
 */
package com.cyvavik.umovandroid.lib.expressions.operand.function;

import com.google.gson.Gson;
import com.cyvavik.umovandroid.component.address.UMovAddress;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.Operand;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandArg;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandFirstArgFilter;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandToken;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldManipulationException;

import java.util.Arrays;
import java.util.List;

/**
 * Operando que trata a função ADDRESS(C9;"CITY") que retorna uma parte do endereço de um campo
 *
 */
@FormulaOperandFirstArgFilter("ADDRESS")
@FormulaOperandToken("M")
public class AddressFunctionOperand extends Operand {
    /**
     * Argument 1 is the address field read by calculateValue and reported by
     * getReferencedFieldIds.
     */
    @FormulaOperandArg(value = 1)
    private long fieldId;
    /**
     * Argument 2 names the part to return, such as "CITY" or "city", since comparison ignores
     * case.
     */
    @FormulaOperandArg(value = 2)
    private String partOfAddress;
    private Gson gson;

    /**
     * Part names accepted in partOfAddress; "NUMBER" selects the street number and "GEOCOORDINATE"
     * the geocoordinate text.
     */
    protected static String streetKey = "STREET";
    protected static String numberKey = "NUMBER";
    protected static String complementKey = "COMPLEMENT";
    protected static String neighborhoodKey = "NEIGHBORHOOD";
    protected static String zipCodeKey = "ZIPCODE";
    protected static String cityKey = "CITY";
    protected static String stateKey = "STATE";
    protected static String countryKey = "COUNTRY";
    protected static String geocoordinateKey = "GEOCOORDINATE";

    /**
     * Each of these predicates compares one key with the requested part ignoring case, so
     * "ZipCode" matches ZIPCODE.
     */
    private boolean isCityToPartToAddress(String partToAddress) {
        return cityKey.equalsIgnoreCase(partToAddress);
    }

    private boolean isComplementToPartToAddress(String partToAddress) {
        return complementKey.equalsIgnoreCase(partToAddress);
    }

    private boolean isCountryToPartToAddress(String partToAddress) {
        return countryKey.equalsIgnoreCase(partToAddress);
    }

    private boolean isGeocoordinateToPartToAddress(String partToAddress) {
        return geocoordinateKey.equalsIgnoreCase(partToAddress);
    }

    private boolean isNeighborhoodToPartToAddress(String partToAddress) {
        return neighborhoodKey.equalsIgnoreCase(partToAddress);
    }

    private boolean isNumberToPartToAddress(String partToAddress) {
        return numberKey.equalsIgnoreCase(partToAddress);
    }

    private boolean isStateToPartToAddress(String partToAddress) {
        return stateKey.equalsIgnoreCase(partToAddress);
    }

    private boolean isStreetToPartToAddress(String partToAddress) {
        return streetKey.equalsIgnoreCase(partToAddress);
    }

    private boolean isZipCodeToPartToAddress(String partToAddress) {
        return zipCodeKey.equalsIgnoreCase(partToAddress);
    }

    @Override
    public ExpressionValue calculateValue() {
        ExpressionValue expressionValue = null;

        String partToAddressValue;

        // A FieldManipulationException is printed and swallowed, leaving expressionValue null so
        // the method ends with an empty result.
        try {
            expressionValue = this.getActivityFieldManipulator().getFieldValue(
                    this.fieldId, false);
        } catch (FieldManipulationException e) {
            e.printStackTrace();
        }

        if (expressionValue != null) {
            // The internal value is expected to hold the address as JSON; a malformed string makes
            // Gson throw JsonSyntaxException, which is not caught here.
            String json = expressionValue.toSimpleModel().getInternalValue();

            UMovAddress uMovAddress = this.parseJsonToAddress(json);

            // Gson returns null for null or empty JSON, which skips the part lookup and yields an
            // empty string.
            if (uMovAddress != null) {
                // Efetua o calculo seguindo pela parte a ser encontrada do endereço.
                if (isCityToPartToAddress(this.partOfAddress)) {
                    // Checks run in fixed order and stop at the first match; a null part, e.g. no
                    // city in the JSON, becomes an empty string.
                    partToAddressValue = uMovAddress.getCity() != null ? uMovAddress.getCity() : "";
                } else if (isCountryToPartToAddress(this.partOfAddress)) {
                    partToAddressValue = uMovAddress.getCountry() != null ? uMovAddress.getCountry() : "";
                } else if (isNeighborhoodToPartToAddress(this.partOfAddress)) {
                    partToAddressValue = uMovAddress.getNeighborhood() != null ? uMovAddress.getNeighborhood() : "";
                } else if (isStateToPartToAddress(this.partOfAddress)) {
                    partToAddressValue = uMovAddress.getState() != null ? uMovAddress.getState() : "";
                } else if (isStreetToPartToAddress(this.partOfAddress)) {
                    partToAddressValue = uMovAddress.getStreet() != null ? uMovAddress.getStreet() : "";
                } else if (isZipCodeToPartToAddress(this.partOfAddress)) {
                    partToAddressValue = uMovAddress.getZipCode() != null ? uMovAddress.getZipCode() : "";
                } else if (isNumberToPartToAddress(this.partOfAddress)) {
                    partToAddressValue = uMovAddress.getStreetNumber() != null ? uMovAddress.getStreetNumber() : "";
                } else if (isComplementToPartToAddress(this.partOfAddress)) {
                    partToAddressValue = uMovAddress.getComplement() != null ? uMovAddress.getComplement() : "";
                } else if (isGeocoordinateToPartToAddress(this.partOfAddress)) {
                    partToAddressValue = uMovAddress.getGeocoordinate() != null ? uMovAddress.getGeocoordinate() : "";
                } else {
                    // An unrecognised part name such as "REGION" gives an empty string rather than
                    // an error.
                    partToAddressValue = "";
                }

                return new ExpressionValue(partToAddressValue);
            }
        }

        return new ExpressionValue("");
    }

    @Override
    public List<Long> getReferencedFieldIds() {
        // The single address field is the only dependency reported.
        return Arrays.asList(new Long[]{this.fieldId});
    }

    /**
     * @return the fieldId
     */
    public long getFieldId() {
        return this.fieldId;
    }

    @Override
    public String getOperandDescription() {
        String fieldDescription;

        try {
            fieldDescription = this.getActivityFieldManipulator()
                    .getFieldDescription(this.fieldId);
        } catch (FieldManipulationException e) {
            e.printStackTrace();
            // When the field cannot be described, a localized unknown-field label is used instead.
            fieldDescription = this.getMessage(
                    "expressions.fieldOperand.unknowFieldLabel", null);
        }

        return fieldDescription;
    }

    /**
     * @return the partOfAddress
     */
    public String getPartOfAddress() {
        return this.partOfAddress;
    }

    /**
     * Faz o parse do json em seu respectivo modelo de dados.
     *
     * @param json
     * @return
     */
    public UMovAddress parseJsonToAddress(String json) {
        // A new Gson is created on each call and replaces the stored one, so the field holds only
        // the most recent parser.
        this.gson = new Gson();

        return this.gson.fromJson(json, UMovAddress.class);
    }

    /**
     * @param fieldId the fieldId to set
     */
    public void setFieldId(long fieldId) {
        this.fieldId = fieldId;
    }

    /**
     * @param partOfAddress the partOfAddress to set
     */
    public void setPartOfAddress(String partOfAddress) {
        this.partOfAddress = partOfAddress;
    }
}
