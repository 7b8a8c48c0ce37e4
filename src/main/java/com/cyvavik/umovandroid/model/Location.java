/*
 * Holds a location's identity and postal address as a plain bean with no logic. Each text field
 * starts as an empty string, so a fresh location reads as blank rather than null; the numeric ids
 * start at 0 and both flags at false. The address is kept in separate parts that are never joined
 * here, and the coordinate is a single string the class neither parses nor checks.
 */
package com.cyvavik.umovandroid.model;

/**
 * Local (cliente, endereco) onde as tarefas sao executadas. centralId e o id do servidor; um
 * local criado no aparelho usa um id interno ate a sincronizacao.
 */
public class Location extends BaseEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * A separate field from the id inherited from BaseEntity; nothing in this class copies one
	 * into the other, so the two can differ.
	 */
	private long centralId;
	private String description = "";
	private String alternativeId = "";
	private String corporateName = "";
	/**
	 * 0 until set; no type is looked up here.
	 */
	private long locationTypeId;
	/**
	 * Address parts are stored one by one and never combined in this class, so any display order
	 * belongs to the caller.
	 */
	private String streetType = "";
	private String street = "";
	private String streetNumber = "";
	private String streetComplement = "";
	private String neighborhood = "";
	private String city = "";
	private String state = "";
	private String country = "";
	private String zipCode = "";
	/** "latitude,longitude" */
	private String geoCoordinate = "";
	/**
	 * Only a stored flag; the setters here accept changes whatever its value, so any edit lock
	 * must be applied by the code that uses it.
	 */
	private boolean denyEdition;
	/**
	 * Defaults to false and changes only through its own setter; setCentralId does not touch it.
	 */
	private boolean usingInternalId;

	public long getCentralId() {
		return centralId;
	}

	public void setCentralId(long centralId) {
		this.centralId = centralId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAlternativeId() {
		return alternativeId;
	}

	public void setAlternativeId(String alternativeId) {
		this.alternativeId = alternativeId;
	}

	public String getCorporateName() {
		return corporateName;
	}

	public void setCorporateName(String corporateName) {
		this.corporateName = corporateName;
	}

	public long getLocationTypeId() {
		return locationTypeId;
	}

	public void setLocationTypeId(long locationTypeId) {
		this.locationTypeId = locationTypeId;
	}

	public String getStreetType() {
		return streetType;
	}

	public void setStreetType(String streetType) {
		this.streetType = streetType;
	}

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

	public String getStreetComplement() {
		return streetComplement;
	}

	public void setStreetComplement(String streetComplement) {
		this.streetComplement = streetComplement;
	}

	public String getNeighborhood() {
		return neighborhood;
	}

	public void setNeighborhood(String neighborhood) {
		this.neighborhood = neighborhood;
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

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public String getGeoCoordinate() {
		return geoCoordinate;
	}

	/**
	 * Stored as given, with no parsing or range check on the two numbers; the default is the empty
	 * string.
	 */
	public void setGeoCoordinate(String geoCoordinate) {
		this.geoCoordinate = geoCoordinate;
	}

	public boolean isDenyEdition() {
		return denyEdition;
	}

	public void setDenyEdition(boolean denyEdition) {
		this.denyEdition = denyEdition;
	}

	public boolean isUsingInternalId() {
		return usingInternalId;
	}

	public void setUsingInternalId(boolean usingInternalId) {
		this.usingInternalId = usingInternalId;
	}
}
