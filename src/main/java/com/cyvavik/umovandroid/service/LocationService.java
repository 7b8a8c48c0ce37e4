package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.text.TextUtils;

import com.cyvavik.umovandroid.dao.LocationDAO;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Location;
import com.cyvavik.umovandroid.model.Task;

import java.util.List;

/**
 * The places of the tasks.
 */
public class LocationService extends CrudService<Location> {

	private LocationDAO locationDAO = (LocationDAO) getDAO();

	public LocationService(Context context) {
		super(new LocationDAO(context));
	}

	/**
	 * True when the task's place has coordinates: the place the task holds, or else the stored
	 * place of its locationId.
	 */
	public boolean hasGeoCoordinates(Task task) {
		// The task must not be null; a place it already holds is preferred over the stored one.
		Location location = task.getLocation();

		if (location == null) {
			DataResult<Location> result = retrieveByCentralId(task.getLocationId());
			List<Location> locations = result.isOk() ? result.getQueryResult() : null;
			// Only the first stored place of the id is used; a failed read or no place gives
			// false.
			location = (locations == null || locations.isEmpty()) ? null : locations.get(0);
		}

		// An empty coordinate text counts as no coordinates.
		return location != null && !TextUtils.isEmpty(location.getGeoCoordinate());
	}

	public DataResult<Location> retrieveByCentralId(long centralId) {
		return locationDAO.retrieveByCentralId(centralId);
	}
}
