/*
 * Builds a connector ServiceLocal from an app Location by copying, one field at a time, its
 * identifiers, description, corporate name, geocoordinate and address parts.
 */
package com.cyvavik.umovandroid.model.eca.binder;

import br.com.alrorel.umov.eca.connector.context.input.ServiceLocal;
import com.cyvavik.umovandroid.model.Location;

/**
 * The location of the task (the service local) in the connector's input context.
 */
public class LocationBinder extends GenericEcaBinder {

	/**
	 * Static, and a null location throws NullPointerException; getCentralId feeds setId and
	 * getNeighborhood feeds setCityNeighborhood, so a rename on either side must keep those pairs.
	 */
	public static ServiceLocal createBinder(Location location) {
		ServiceLocal binder = new ServiceLocal();
		binder.setId(location.getCentralId());
		binder.setAlternativeIdentifier(location.getAlternativeId());
		binder.setDescription(location.getDescription());
		binder.setCorporateName(location.getCorporateName());
		binder.setGeoCoordinate(location.getGeoCoordinate());
		binder.setStreetType(location.getStreetType());
		binder.setStreet(location.getStreet());
		binder.setStreetNumber(location.getStreetNumber());
		binder.setStreetComplement(location.getStreetComplement());
		binder.setCityNeighborhood(location.getNeighborhood());
		binder.setCity(location.getCity());
		binder.setState(location.getState());
		binder.setCountry(location.getCountry());
		binder.setZipCode(location.getZipCode());
		return binder;
	}
}
