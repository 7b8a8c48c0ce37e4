/*
 * Holds the place of a routed task: an id, a description, a geoposition string and an address
 * string, with no checks in any accessor.
 */
package com.cyvavik.umovandroid.model.webrouter;

/**
 * Local de uma tarefa enviado ao roteirizador.
 */
public class WebRouterServiceLocal {

	private long id;
	private String description;
	/**
	 * Kept as one string; nothing here splits it into coordinates or checks its format.
	 */
	private String geoposition;
	private String address;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getGeoposition() {
		return geoposition;
	}

	public void setGeoposition(String geoposition) {
		this.geoposition = geoposition;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
