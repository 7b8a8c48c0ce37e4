package com.cyvavik.umovandroid.sync.historical;

import android.content.Context;

import com.cyvavik.umovandroid.dao.GeoPositionHistoricalDAO;
import com.cyvavik.umovandroid.model.GeoPositionHistorical;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Builds the body of the geo-position post (GeoPositionSyncController wraps it as
 * data={...}): the positions that can be sent, as JSON (docs/sync-format.md), and the list of
 * their ids, to delete them once the server kept them.
 */
public class GeoPositionHistoricalSync {

  /**
   * The ids of the last generated data, e.g. "4,7,9".
   */
  private StringBuilder ids = new StringBuilder();

  /**
   * A null number is left out of its position.
   */
  private void putIfNotNull(JSONObject position, String name, Integer value) throws JSONException {
    if (value != null) {
      // Put as an int. A null value adds no key at all, rather than one holding null.
      position.put(name, value.intValue());
    }
  }

  private JSONObject toJson(GeoPositionHistorical historical) throws JSONException {
    JSONObject position = new JSONObject();
    position.put("id", historical.getId());
    position.put("taskId", historical.getTaskId());
    position.put("activityTaskId", historical.getActivityTaskId());
    position.put("action", historical.getAction());
    position.put("date", historical.getDate());
    position.put("hour", historical.getHour());
    position.put("latitude", historical.getLatitude());
    position.put("longitude", historical.getLongitude());
    position.put("locationLatitude", historical.getLocationLatitude());
    position.put("locationLongitude", historical.getLocationLongitude());
    position.put("precision", historical.getPrecision());
    position.put("provider", historical.getProvider());
    position.put("identifier", historical.getIdentifier());
    position.put("observation", historical.getObservation());
    position.put("distanceLastGeocoordinate", historical.getDistanceLastGeocoordinate());
    position.put("distanceLastExecution", historical.getDistanceLastExecution());
    putIfNotNull(position, "geocoordinateValid", historical.getGeocoordinateValid());
    putIfNotNull(position, "hasGPS", historical.getHasGPS());
    putIfNotNull(position, "gpsEnabled", historical.getGpsEnabled());
    putIfNotNull(position, "networkEnabled", historical.getNetworkEnabled());
    putIfNotNull(position, "phoneBatteryLevel", historical.getPhoneBatteryLevel());
    putIfNotNull(position, "numberOfRetries", historical.getNumberOfRetries());
    return position;
  }

  /**
   * Empty when no position can be sent, so the controller sends nothing.
   */
  public String generateEntityData(Context context) {
    // Reset on every call, so getIds never holds ids of an earlier call. On an empty list it stays
    // empty.
    ids = new StringBuilder();
    List<GeoPositionHistorical> list = new GeoPositionHistoricalDAO(context).retrieveHistoricalsToSend()
        .getQueryResult();
    if (list.isEmpty()) {
      return "";
    }

    JSONArray positions = new JSONArray();
    try {
      for (GeoPositionHistorical historical : list) {
        positions.put(toJson(historical));
        // A comma goes only between ids: positions 4, 7 and 9 give "4,7,9".
        if (ids.length() > 0) {
          ids.append(',');
        }
        ids.append(historical.getId());
      }
    } catch (JSONException e) {
      // Only a coordinate that is not a number gets here; nothing is sent then.
      ids = new StringBuilder();
      return "";
    }
    // A JSON member without enclosing braces, e.g. "positions":[{"id":4,...},{"id":7,...}]. The
    // controller adds the braces.
    return "\"positions\":" + positions.toString();
  }

  /**
   * The ids of the positions in the last generated data, separated by commas.
   */
  public String getIds() {
    return ids.toString();
  }
}
