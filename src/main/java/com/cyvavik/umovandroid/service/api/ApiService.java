package com.cyvavik.umovandroid.service.api;

import android.content.Context;
import android.text.TextUtils;

import com.thoughtworks.xstream.XStream;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.settingsproperties.SettingsProperties;
import com.cyvavik.umovandroid.service.Service;
import com.cyvavik.umovandroid.service.SettingsPropertiesService;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes one kind of entity (e.g. "agent") through the server's public API, at the address
 * "api.url" of settings.properties with the token "api.token". Each operation POSTs the entity's
 * XML (content type application/xml) to a path under that address, with the token as the query
 * parameter "token"; a 2xx answer is a success, any other answer's text is the error message:
 * <ul>
 * <li>create (action 0): {api.url}/{entity}.xml</li>
 * <li>update (action 1): {api.url}/{entity}/alternativeIdentifier/{alternative identifier}.xml</li>
 * <li>adding to the route of defaultRouteId (action 2):
 * {api.url}/route/alternativeIdentifier/{defaultRouteId}/{entity}/alternativeIdentifier/{alternative identifier}.xml</li>
 * <li>creating the entity's place (action 3): {api.url}/{entity}/alternativeIdentifier/{alternative identifier}/serviceLocal.xml</li>
 * <li>creating the entity's task at that place (action 4): {api.url}/{entity}/alternativeIdentifier/{alternative identifier}/schedule.xml</li>
 * </ul>
 */
public abstract class ApiService<T> extends Service {

	/**
	 * The action code reaches parseModelToXML, so a subclass can shape the XML per operation; the
	 * numbers match the list above.
	 */
	private static final int ACTION_CREATE = 0;

	private static final int ACTION_UPDATE = 1;

	private static final int ACTION_ADD_ON_ROUTE = 2;

	private static final int ACTION_CREATE_LOCAL = 3;

	private static final int ACTION_CREATE_TASK = 4;

	/**
	 * Used for both connecting and reading, so a server that stays silent fails the call after 30
	 * s at each stage.
	 */
	private static final int TIME_OUT_MILLIS = 30000;

	private String entityName;

	public ApiService(Context context, String entityName) {
		super(context);
		this.entityName = entityName;
	}

	/**
	 * The identifier the server knows the entity by.
	 */
	public abstract String getAlternativeIdentifier();

	public DataResult<T> create(T model) {
		return post(entityName, model, ACTION_CREATE);
	}

	public DataResult<T> update(T model) {
		return post(getEntityPath(), model, ACTION_UPDATE);
	}

	public DataResult<T> addAgentOnSshampooRoute(T model) {
		// A null route id encodes to an empty path segment.
		String routeId = getSettingsProperties().getDefaultRouteId();
		return post("route/alternativeIdentifier/" + encode(routeId) + "/" + getEntityPath(), model, ACTION_ADD_ON_ROUTE);
	}

	public DataResult<T> createSshampooLocalWhenAgentIsSalaoType(T model) {
		return post(getEntityPath() + "/serviceLocal", model, ACTION_CREATE_LOCAL);
	}

	public DataResult<T> createSshampooTaskWhenAgentIsSalaoType(T model) {
		return post(getEntityPath() + "/schedule", model, ACTION_CREATE_TASK);
	}

	/**
	 * The XML of the model with the entity name as its root element.
	 */
	protected String parseModelToXML(T model, int action) {
		// A new XStream is built per call with the alias, so the root element is the entity name
		// and not the class name.
		XStream xStream = new XStream();
		xStream.alias(entityName, model.getClass());
		return xStream.toXML(model);
	}

	private String encode(String text) {
		try {
			// A null text becomes an empty segment or token. UTF-8 is a charset every Java
			// platform must support.
			return URLEncoder.encode(text == null ? "" : text, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private String getEntityPath() {
		return entityName + "/alternativeIdentifier/" + encode(getAlternativeIdentifier());
	}

	private SettingsProperties getSettingsProperties() {
		return new SettingsPropertiesService(getContext()).getSettingsProperties();
	}

	private DataResult<T> post(String path, T model, int action) {
		SettingsProperties settingsProperties = getSettingsProperties();
		HttpURLConnection connection = null;

		try {
			// This is checked before any XML is built or any connection is opened. The return
			// still passes through the finally block, with connection null.
			if (TextUtils.isEmpty(settingsProperties.getApiUrl())) {
				return new DataResult<T>(false, "The API address (api.url) is not set.", null);
			}

			String xml = parseModelToXML(model, action);
			// A null XML posts an empty body.
			byte[] body = (xml == null ? "" : xml).getBytes("UTF-8");

			// For example, creating an "agent" posts to {api.url}/agent.xml?token={encoded token}.
			// api.url is joined with "/", so a trailing slash in it gives a double slash.
			URL url = new URL(settingsProperties.getApiUrl() + "/" + path + ".xml?token=" + encode(settingsProperties.getApiToken()));
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(TIME_OUT_MILLIS);
			connection.setReadTimeout(TIME_OUT_MILLIS);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/xml; charset=UTF-8");

			// The whole body is written and the stream closed before the response code is read.
			OutputStream outputStream = connection.getOutputStream();
			try {
				outputStream.write(body);
			} finally {
				outputStream.close();
			}

			int responseCode = connection.getResponseCode();
			// A success returns the model that was sent; the body of the server's answer is not
			// read.
			if (responseCode >= 200 && responseCode < 300) {
				List<T> models = new ArrayList<T>();
				models.add(model);
				return new DataResult<T>(true, "", models);
			}

			// The error stream can be null, which gives an empty message and then the text "HTTP "
			// plus the code, e.g. "HTTP 404".
			String message = readAll(connection.getErrorStream());
			return new DataResult<T>(false, TextUtils.isEmpty(message) ? "HTTP " + responseCode : message, null);

		} catch (Exception e) {
			// Any failure, including a time out or a malformed address, becomes a failed result
			// carrying the exception text; this method does not throw.
			return new DataResult<T>(false, e.toString(), null);
		} finally {
			if (connection != null) {
				// Disconnecting in finally releases the connection on every path, early returns
				// included.
				connection.disconnect();
			}
		}
	}

	/**
	 * Reads the whole stream as UTF-8 and always closes it; a null stream gives "".
	 */
	private String readAll(InputStream inputStream) throws java.io.IOException {
		if (inputStream == null) {
			return "";
		}
		try {
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = inputStream.read(buffer)) != -1) {
				content.write(buffer, 0, read);
			}
			return content.toString("UTF-8");
		} finally {
			inputStream.close();
		}
	}
}
