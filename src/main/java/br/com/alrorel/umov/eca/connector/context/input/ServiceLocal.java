/*
 * Holds the service local a task is carried out at, as a plain mutable bean. The id, alternative
 * identifier and description come from ContextEntity, and this class adds address, contact, record
 * and audit values plus three nested ContextEntity references for type, classification and third
 * dimension. Every field starts null and each setter stores what it is given without checks or
 * conversion, so a caller reading any value must handle null. Nearly every value, dates and
 * numbers included, is kept as a String, so nothing here parses, formats or validates it.
 * InputContext holds at most one of these and may hold none.
 */
package br.com.alrorel.umov.eca.connector.context.input;

/**
 * O local de atendimento da tarefa (onde: entryParameterWhere). Os valores vao como texto
 * para o XML do contexto.
 */
public class ServiceLocal extends ContextEntity {

	/**
	 * Kept as a single opaque String with no split into parts and no numeric parsing, so whatever
	 * text the caller sets is exactly what any reader later gets back.
	 */
	private String geoCoordinate;

	/**
	 * The corporate name sits beside the inherited description rather than replacing it, so the
	 * two can differ, or either can be null, independently.
	 */
	private String corporateName;

	/**
	 * The address is split across street type, street, number and complement. Each part is
	 * independent, so setting the street alone leaves the others null rather than deriving them.
	 */
	private String streetType;

	private String street;

	private String streetNumber;

	private String streetComplement;

	/**
	 * The zip code is text, so leading zeros and any separators survive exactly as set.
	 */
	private String zipCode;

	/**
	 * The cellphone and the phone are each split into three String parts. Nothing joins them, so a
	 * reader that needs a full number must concatenate the parts itself and skip the null ones.
	 */
	private String cellphoneIdd;

	private String cellphoneStd;

	private String cellphoneNumber;

	private String phoneIdd;

	private String phoneStd;

	private String phoneNumber;

	private String email;

	/**
	 * Neighborhood, city, state and country are free text with no lookup, so two spellings of the
	 * same city are kept as two different values.
	 */
	private String cityNeighborhood;

	private String city;

	private String state;

	private String country;

	private String observation;

	/**
	 * These three references are full ContextEntity objects, each with its own id, alternative
	 * identifier and description. Each may be null when the local has no type, classification or
	 * third dimension set.
	 */
	private ServiceLocalType serviceLocalType;

	private ServiceLocalClassification serviceLocalClassification;

	private Local3Dimension local3Dimension;

	/**
	 * The record fields are numbered slots: five recordNumber, ten recordComplement, five
	 * recordDate and five recordValue, all Strings. A recordNumber or recordValue holding a number
	 * is therefore still text here, and is not checked for format.
	 */
	private String recordNumber1;

	private String recordNumber2;

	private String recordNumber3;

	private String recordNumber4;

	private String recordNumber5;

	private String recordComplement1;

	private String recordComplement2;

	private String recordComplement3;

	private String recordComplement4;

	private String recordComplement5;

	private String recordComplement6;

	private String recordComplement7;

	private String recordComplement8;

	private String recordComplement9;

	private String recordComplement10;

	/**
	 * Record dates are plain Strings, not a Date like Event.dateTime, so no time zone or format is
	 * applied and an empty or malformed date is stored as given.
	 */
	private String recordDate1;

	private String recordDate2;

	private String recordDate3;

	private String recordDate4;

	private String recordDate5;

	private String recordValue1;

	private String recordValue2;

	private String recordValue3;

	private String recordValue4;

	private String recordValue5;

	/**
	 * active is a String rather than a Boolean, so any text is accepted and there is no true or
	 * false default; null means it was never set.
	 */
	private String active;

	private String origin;

	/**
	 * insertDateTime and lastUpdateDateTime are Strings set by the caller. Nothing here stamps
	 * them on insert or update, so they change only through their setters.
	 */
	private String insertDateTime;

	private String lastUpdateDateTime;

	public String getGeoCoordinate() {
		return geoCoordinate;
	}

	public void setGeoCoordinate(String geoCoordinate) {
		this.geoCoordinate = geoCoordinate;
	}

	public String getCorporateName() {
		return corporateName;
	}

	public void setCorporateName(String corporateName) {
		this.corporateName = corporateName;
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

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public String getCellphoneIdd() {
		return cellphoneIdd;
	}

	public void setCellphoneIdd(String cellphoneIdd) {
		this.cellphoneIdd = cellphoneIdd;
	}

	public String getCellphoneStd() {
		return cellphoneStd;
	}

	public void setCellphoneStd(String cellphoneStd) {
		this.cellphoneStd = cellphoneStd;
	}

	public String getCellphoneNumber() {
		return cellphoneNumber;
	}

	public void setCellphoneNumber(String cellphoneNumber) {
		this.cellphoneNumber = cellphoneNumber;
	}

	public String getPhoneIdd() {
		return phoneIdd;
	}

	public void setPhoneIdd(String phoneIdd) {
		this.phoneIdd = phoneIdd;
	}

	public String getPhoneStd() {
		return phoneStd;
	}

	public void setPhoneStd(String phoneStd) {
		this.phoneStd = phoneStd;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getCityNeighborhood() {
		return cityNeighborhood;
	}

	public void setCityNeighborhood(String cityNeighborhood) {
		this.cityNeighborhood = cityNeighborhood;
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

	public String getObservation() {
		return observation;
	}

	public void setObservation(String observation) {
		this.observation = observation;
	}

	/**
	 * Returns the stored reference itself, so changes a caller makes to the returned type object
	 * show through this local.
	 */
	public ServiceLocalType getServiceLocalType() {
		return serviceLocalType;
	}

	public void setServiceLocalType(ServiceLocalType serviceLocalType) {
		this.serviceLocalType = serviceLocalType;
	}

	public ServiceLocalClassification getServiceLocalClassification() {
		return serviceLocalClassification;
	}

	public void setServiceLocalClassification(ServiceLocalClassification serviceLocalClassification) {
		this.serviceLocalClassification = serviceLocalClassification;
	}

	public Local3Dimension getLocal3Dimension() {
		return local3Dimension;
	}

	public void setLocal3Dimension(Local3Dimension local3Dimension) {
		this.local3Dimension = local3Dimension;
	}

	public String getRecordNumber1() {
		return recordNumber1;
	}

	public void setRecordNumber1(String recordNumber1) {
		this.recordNumber1 = recordNumber1;
	}

	public String getRecordNumber2() {
		return recordNumber2;
	}

	public void setRecordNumber2(String recordNumber2) {
		this.recordNumber2 = recordNumber2;
	}

	public String getRecordNumber3() {
		return recordNumber3;
	}

	public void setRecordNumber3(String recordNumber3) {
		this.recordNumber3 = recordNumber3;
	}

	public String getRecordNumber4() {
		return recordNumber4;
	}

	public void setRecordNumber4(String recordNumber4) {
		this.recordNumber4 = recordNumber4;
	}

	public String getRecordNumber5() {
		return recordNumber5;
	}

	public void setRecordNumber5(String recordNumber5) {
		this.recordNumber5 = recordNumber5;
	}

	/**
	 * Complements run from 1 to 10, unlike the other record groups that stop at 5. There is no
	 * indexed access, so code filling them in a loop must call each setter by name.
	 */
	public String getRecordComplement1() {
		return recordComplement1;
	}

	public void setRecordComplement1(String recordComplement1) {
		this.recordComplement1 = recordComplement1;
	}

	public String getRecordComplement2() {
		return recordComplement2;
	}

	public void setRecordComplement2(String recordComplement2) {
		this.recordComplement2 = recordComplement2;
	}

	public String getRecordComplement3() {
		return recordComplement3;
	}

	public void setRecordComplement3(String recordComplement3) {
		this.recordComplement3 = recordComplement3;
	}

	public String getRecordComplement4() {
		return recordComplement4;
	}

	public void setRecordComplement4(String recordComplement4) {
		this.recordComplement4 = recordComplement4;
	}

	public String getRecordComplement5() {
		return recordComplement5;
	}

	public void setRecordComplement5(String recordComplement5) {
		this.recordComplement5 = recordComplement5;
	}

	public String getRecordComplement6() {
		return recordComplement6;
	}

	public void setRecordComplement6(String recordComplement6) {
		this.recordComplement6 = recordComplement6;
	}

	public String getRecordComplement7() {
		return recordComplement7;
	}

	public void setRecordComplement7(String recordComplement7) {
		this.recordComplement7 = recordComplement7;
	}

	public String getRecordComplement8() {
		return recordComplement8;
	}

	public void setRecordComplement8(String recordComplement8) {
		this.recordComplement8 = recordComplement8;
	}

	public String getRecordComplement9() {
		return recordComplement9;
	}

	public void setRecordComplement9(String recordComplement9) {
		this.recordComplement9 = recordComplement9;
	}

	public String getRecordComplement10() {
		return recordComplement10;
	}

	public void setRecordComplement10(String recordComplement10) {
		this.recordComplement10 = recordComplement10;
	}

	public String getRecordDate1() {
		return recordDate1;
	}

	public void setRecordDate1(String recordDate1) {
		this.recordDate1 = recordDate1;
	}

	public String getRecordDate2() {
		return recordDate2;
	}

	public void setRecordDate2(String recordDate2) {
		this.recordDate2 = recordDate2;
	}

	public String getRecordDate3() {
		return recordDate3;
	}

	public void setRecordDate3(String recordDate3) {
		this.recordDate3 = recordDate3;
	}

	public String getRecordDate4() {
		return recordDate4;
	}

	public void setRecordDate4(String recordDate4) {
		this.recordDate4 = recordDate4;
	}

	public String getRecordDate5() {
		return recordDate5;
	}

	public void setRecordDate5(String recordDate5) {
		this.recordDate5 = recordDate5;
	}

	public String getRecordValue1() {
		return recordValue1;
	}

	public void setRecordValue1(String recordValue1) {
		this.recordValue1 = recordValue1;
	}

	public String getRecordValue2() {
		return recordValue2;
	}

	public void setRecordValue2(String recordValue2) {
		this.recordValue2 = recordValue2;
	}

	public String getRecordValue3() {
		return recordValue3;
	}

	public void setRecordValue3(String recordValue3) {
		this.recordValue3 = recordValue3;
	}

	public String getRecordValue4() {
		return recordValue4;
	}

	public void setRecordValue4(String recordValue4) {
		this.recordValue4 = recordValue4;
	}

	public String getRecordValue5() {
		return recordValue5;
	}

	public void setRecordValue5(String recordValue5) {
		this.recordValue5 = recordValue5;
	}

	public String getActive() {
		return active;
	}

	public void setActive(String active) {
		this.active = active;
	}

	public String getOrigin() {
		return origin;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public String getInsertDateTime() {
		return insertDateTime;
	}

	public void setInsertDateTime(String insertDateTime) {
		this.insertDateTime = insertDateTime;
	}

	public String getLastUpdateDateTime() {
		return lastUpdateDateTime;
	}

	public void setLastUpdateDateTime(String lastUpdateDateTime) {
		this.lastUpdateDateTime = lastUpdateDateTime;
	}
}
