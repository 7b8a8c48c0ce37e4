/*
 * Holds the parts of a postal address as strings, plus an optional coordinate pair, and turns them
 * into one readable line. toString first joins street and number into a street line, and city and
 * state into one part. It then joins the non-empty parts with " - " in a fixed order. No field is
 * checked, so any of them may be null or empty.
 */
package com.cyvavik.umovandroid.component.address;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * An address as the address field answers it: stored as its JSON (Gson) and shown as its
 * toString text.
 */
public class UMovAddress implements Serializable {

	/**
	 * Fixed at 1 so that serialized addresses can still be read back after compatible changes to
	 * the fields.
	 */
	private static final long serialVersionUID = 1L;

	private String street;
	private String streetNumber;
	private String complement;
	private String neighborhood;
	private String zipCode;
	private String city;
	private String state;
	private String country;
	/**
	 * "latitude,longitude", when known.
	 */
	private String geocoordinate;

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getStreetNumber() {
		return streetNumber;
	}

	public void setStreetNumber(String streetNumber) {
		this.streetNumber = streetNumber;
	}

	public String getComplement() {
		return complement;
	}

	public void setComplement(String complement) {
		this.complement = complement;
	}

	public String getNeighborhood() {
		return neighborhood;
	}

	public void setNeighborhood(String neighborhood) {
		this.neighborhood = neighborhood;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getGeocoordinate() {
		return geocoordinate;
	}

	public void setGeocoordinate(String geocoordinate) {
		this.geocoordinate = geocoordinate;
	}

	/**
	 * The readable address, its empty parts left out: "Rua A, 10 - ap 2 - Centro - Porto
	 * Alegre/RS - 90000-000 - Brasil".
	 */
	@Override
	public String toString() {
		// A null street becomes "", so the number alone gives "10" with no leading ", ".
		StringBuilder streetLine = new StringBuilder(nonNull(street));
		if (!TextUtils.isEmpty(streetNumber)) {
			streetLine.append(streetLine.length() > 0 ? ", " : "").append(streetNumber);
		}

		// City "Porto Alegre" and state "RS" give "Porto Alegre/RS". A null city with "RS" gives
		// just "RS", and a lone city gives the city.
		String cityAndState = nonNull(city);
		if (!TextUtils.isEmpty(state)) {
			cityAndState += (cityAndState.isEmpty() ? "" : "/") + state;
		}

		StringBuilder text = new StringBuilder();
		// The order here sets the order of the text. TextUtils.isEmpty is true for null as well as
		// for "", so null and blank parts are skipped. If every part is empty, the result is "".
		for (String part : new String[] { streetLine.toString(), complement, neighborhood, cityAndState, zipCode, country }) {
			if (!TextUtils.isEmpty(part)) {
				text.append(text.length() > 0 ? " - " : "").append(part);
			}
		}
		return text.toString();
	}

	/**
	 * Lets the builders start from a value that may be null without writing "null".
	 */
	private static String nonNull(String value) {
		return value == null ? "" : value;
	}
}
