/*
 * Builds a geo: view intent for a task's location and prefers either coordinates or the street
 * address according to a feature toggle. doAction takes the location from the task, or else from a
 * lookup by central id, and stores what it finds back on the task. It then splits the coordinate
 * string and, when neither a valid pair nor street and city exist, leaves a message instead of an
 * intent. The mountURI methods format the two URI shapes, and any exception while building them
 * becomes a message.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.action.constraint.TaskAndActivityAvailabilityConstraint;
import com.cyvavik.umovandroid.model.Location;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.LocationService;
import com.cyvavik.umovandroid.service.ServiceProvider;
import com.cyvavik.umovandroid.util.ValidateUtils;

import java.util.List;

public class ActionShowGeocoordinatesOrAddressOnMap extends LinkedAction {

    private Task task;

    public ActionShowGeocoordinatesOrAddressOnMap(Activity activity, Task task) {

        super(activity, true);

        this.addConstraint(new TaskAndActivityAvailabilityConstraint(task, null));

        this.task = task;
    }

    /**
     * Parts are joined with the encoded space %20, and every appended part gets a trailing one.
     * Street and city are always appended, even when empty, while street type, number,
     * neighborhood and state are skipped when empty. Example: street A, number 1, city B gives
     * A%201%20B%20.
     */
    private String getAddressWithFormatingForUri(Location location) {

        StringBuilder address = new StringBuilder();

        if (!TextUtils.isEmpty(location.getStreetType())) {
            address.append(location.getStreetType());
            address.append("%20");
        }

        address.append(location.getStreet());
        address.append("%20");

        if (!TextUtils.isEmpty(location.getStreetNumber())) {
            address.append(location.getStreetNumber());
            address.append("%20");
        }

        if (!TextUtils.isEmpty(location.getNeighborhood())) {
            address.append(location.getNeighborhood());
            address.append("%20");
        }

        address.append(location.getCity());
        address.append("%20");

        if (!TextUtils.isEmpty(location.getState())) {
            address.append(location.getState());
            address.append("%20");
        }

        return address.toString();
    }

    private Location retrieveTaskLocal() {

        // Only the first match of the central id lookup is used.
        List<Location> locations = new ServiceProvider(this.getActivity()).getService(LocationService.class).retrieveByCentralId(task.getLocationId()).getQueryResult();

        // When the central id lookup returns no location, null is returned.
        return locations.isEmpty() ? null : locations.get(0);
    }

    @Override
    public void saveStateForRestore() {
    }

    @Override
    public void undoAction() {
    }

    @Override
    public void doAction() {

        Location location = task.getLocation();

        if (location == null) {

            location = retrieveTaskLocal();

            if (location == null) {
                getResult().setMessage(LanguageService.getValue(this.getActivity(), "geoCoordinate.locationWithoutGeocoordinate"));
                return;
            }

            // Stored on the task so later runs skip the lookup.
            this.task.setLocation(location);
        }

        String[] latitudeAndLongitude = getLatitudeAndLongitude(location);

        boolean hasStreetAndCity = ValidateUtils.instance.checkLocationIfHasStreetAndCity(location);

        // A message is left only when both sources are missing; either valid coordinates or street
        // and city is enough to continue.
        if (!isValidGeoCoordinates(latitudeAndLongitude) && !hasStreetAndCity) {

            getResult().setMessage(LanguageService.getValue(this.getActivity(), "geoCoordinate.locationWithoutGeocoordinate"));

        } else {

            try {
                Uri mapUri;

                // With the toggle on, coordinates are used even when only the address is valid. A
                // null or wrong-length array then throws inside mountURI and ends in the catch
                // below.
                if (new FeatureToggleService(getActivity()).getFeatureToggle().isUseCoordinatesBeforeAddressOnShowMap()) {

                    mapUri = mountURI(latitudeAndLongitude);

                } else {

                    if (hasStreetAndCity) {
                        mapUri = mountURIFromAddress(location);
                    } else {
                        mapUri = mountURI(latitudeAndLongitude);
                    }
                }

                Intent mapIntent = new Intent("android.intent.action.VIEW");

                mapIntent.setData(mapUri);

                getResult().setIntent(mapIntent);

            } catch (Exception e) {
                // Any failure while building the URI yields this message instead of an intent.
                getResult().setMessage(this.getActivity().getString(R.string.locationWithoutAddressOrGeocoordinatesOnShowMap));
            }
        }
    }

    protected String getGeoCoordinatesParameter(String[] latitudeAndLongitude) {

        // Each minus sign becomes minus plus space. Example: -30.1 becomes - 30.1.
        return latitudeAndLongitude[0].trim().replace("-", "- ") + "," + latitudeAndLongitude[1].trim().replace("-", "- ");
    }

    protected String getGeoCoordinatesParameterOfWaze(String[] latitudeAndLongitude) {

        return latitudeAndLongitude[0].trim() + "," + latitudeAndLongitude[1].trim();
    }

    /**
     * Any exception during the split, such as one from a missing coordinate string, yields null,
     * which isValidGeoCoordinates rejects.
     */
    protected String[] getLatitudeAndLongitude(Location location) {

        try {

            return TextUtils.split(location.getGeoCoordinate(), ",");

        } catch (Exception e) {

            e.printStackTrace();

            return null;
        }
    }

    protected boolean isValidGeoCoordinates(String[] latitudeAndLongitude) {

        // Exactly two parts are required. Example: a,b,c splits into three and is invalid, as is
        // an empty array.
        return latitudeAndLongitude != null && latitudeAndLongitude.length == 2;
    }

    protected Uri mountURI(String[] latitudeAndLongitude) {
        // Example: -30.0, -51.2 gives geo:- 30.0,- 51.2?q=- 30.0,- 51.2&ll=-30.0,-51.2. The path
        // and q use the minus-spaced form, and ll uses the plain trimmed values.
        return Uri.parse("geo:" + getGeoCoordinatesParameter(latitudeAndLongitude) + "?q=" + getGeoCoordinatesParameter(latitudeAndLongitude)+ "&ll=" + getGeoCoordinatesParameterOfWaze(latitudeAndLongitude));
    }

    protected Uri mountURIFromAddress(Location location) {
        // The path is empty and the address goes only into the q parameter.
        return Uri.parse("geo:?q=" + getAddressWithFormatingForUri(location));
    }
}
