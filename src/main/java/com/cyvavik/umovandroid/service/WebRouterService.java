package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.cyvavik.umovandroid.dao.TaskDAO;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.manager.WebRouterManager;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.webrouter.WebRouterSchedule;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.zenromex.auth.client.model.LoginResponse;
import me.zenromex.auth.client.types.ModuleType;

/**
 * Prepares the data the web router (the route planner page) gets: the schedules to route,
 * filtered by the radius around the agent and by date as the system parameters say, and the
 * authorization the page is opened with.
 */
public class WebRouterService extends Service {

	public WebRouterService(Context context) {
		super(context);
	}

	/**
	 * Distance in kilometres between "latitude,longitude" texts; -1 when either cannot be read.
	 */
	private double distanceInKm(String from, String to) {
		try {
			// A text without a comma, or with a part that is not a number, throws, which gives -1
			// below.
			String[] fromParts = from.split(",");
			String[] toParts = to.split(",");
			float[] distanceInMeters = new float[1];
			Location.distanceBetween(Double.parseDouble(fromParts[0].trim()), Double.parseDouble(fromParts[1].trim()),
					Double.parseDouble(toParts[0].trim()), Double.parseDouble(toParts[1].trim()), distanceInMeters);
			return distanceInMeters[0] / 1000d;
		} catch (Exception e) {
			// -1 fails the distance >= 0 check in filterList, so a place that cannot be read is
			// never kept.
			return -1;
		}
	}

	/**
	 * Keeps the schedules to route. With routing by radius and the agent's coordinates known, a
	 * schedule stays only when its place lies within the radius; with routing until the current
	 * date, only when it starts today or earlier (dates in the "yyyy-MM-dd" form of the database,
	 * compared as text; a schedule without a date stays). The tasks left out are marked so the task
	 * lists filter them too.
	 */
	public List<WebRouterSchedule> filterList(String coordinates, List<WebRouterSchedule> webRouterSchedules) {
		SystemParameters systemParameters = new SystemParametersService(getContext()).getSystemParameters();

		// Without the agent's coordinates the radius filter is off, and the manager is told so.
		boolean filterByRadius = systemParameters.isShouldDoRoutingWithRadius() && !TextUtils.isEmpty(coordinates);
		boolean filterByCurrentDate = systemParameters.isRoutingFormTypeIsUntilCurrentDate();

		// The flags are set before the loop, so the task lists know which filters ran even when no
		// schedule is left out.
		WebRouterManager.getInstance().setFilterTasksByRadiusRoute(filterByRadius);
		WebRouterManager.getInstance().setFilterTasksByCurrentDate(filterByCurrentDate);

		// Today as "yyyy-MM-dd"; fixed width with the year first makes text order match date
		// order, e.g. "2024-05-02" before "2024-05-10".
		String today = new DateFormatter().convertDateToStringDBFormat(new Date(), true, false);

		List<WebRouterSchedule> filtered = new ArrayList<WebRouterSchedule>();
		StringBuilder leftOutIds = new StringBuilder();

		for (WebRouterSchedule schedule : webRouterSchedules) {
			boolean keep = true;

			if (filterByRadius) {
				String geoposition = schedule.getServicelocal() == null ? null : schedule.getServicelocal().getGeoposition();
				// With the radius filter on, a schedule without a place or geoposition is left
				// out.
				double distance = TextUtils.isEmpty(geoposition) ? -1 : distanceInKm(coordinates, geoposition);
				keep = distance >= 0 && distance <= systemParameters.getRadiusKmForRouting();
			}

			// Only schedules the radius filter kept are checked by date.
			if (keep && filterByCurrentDate && !TextUtils.isEmpty(schedule.getStartDateAndTime())) {
				// The date part before the first space, e.g. "2024-05-02" from "2024-05-02 08:00".
				String startDate = schedule.getStartDateAndTime().split(" ")[0];
				keep = startDate.compareTo(today) <= 0;
			}

			if (keep) {
				filtered.add(schedule);
			} else {
				// Ids are joined with commas, e.g. "12,15,20", and passed as "(12,15,20)" below.
				leftOutIds.append(leftOutIds.length() == 0 ? "" : ",").append(schedule.getId());
			}
		}

		if (leftOutIds.length() > 0) {
			new TaskDAO(getContext()).markTasksAsNotRoutingByRadiusOrCurrentDate("(" + leftOutIds + ")");
		}

		return filtered;
	}

	/**
	 * The authorization code of the management panel, where the web router lives, for the current
	 * agent; null when the auth server refuses it.
	 */
	public String getAuthorizationCodeForWebRouterModule() {
		String token = new AgentService(getContext()).getCurrentAgent().getToken();
		LoginResponse loginResponse = new AuthService(getContext()).getAuthorizationCodeByModuleType(token, ModuleType.MANAGEMENT_PANEL);
		// A refused request gives null, not an empty code.
		return loginResponse.isSuccess() ? loginResponse.getAuthorizationCode() : null;
	}

	/**
	 * {"origin": "latitude,longitude" of the agent (empty when not captured), "schedules": [...]}.
	 */
	public String serializeWebRouterDataToJson(List<WebRouterSchedule> webRouterSchedules, String coordinates) {
		Gson gson = new Gson();
		JsonObject data = new JsonObject();
		// A null origin becomes an empty string, so the page always gets a string.
		data.addProperty("origin", coordinates == null ? "" : coordinates);
		data.add("schedules", gson.toJsonTree(webRouterSchedules));
		return gson.toJson(data);
	}
}
