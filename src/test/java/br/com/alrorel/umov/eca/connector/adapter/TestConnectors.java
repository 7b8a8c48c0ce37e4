/*
 * Builds Connector objects as dynamic proxies backed by a per-connector map, so tests set only the
 * properties they need. It also supplies an HttpClient that posts the form over HttpURLConnection.
 * Each connector starts with a type, a return type, success code 0 and the default return error
 * "default". read is shared with the test server.
 */
package br.com.alrorel.umov.eca.connector.adapter;

import br.com.alrorel.umov.eca.connector.Connector;
import br.com.alrorel.umov.eca.exception.InvalidURIException;
import br.com.alrorel.umov.eca.exception.NotFoundURIException;
import br.com.alrorel.umov.eca.exception.TimeoutException;
import br.com.alrorel.umov.eca.http.ConnectorResponse;
import br.com.alrorel.umov.eca.http.Form;
import br.com.alrorel.umov.eca.http.HttpClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** Test helpers: a Connector whose properties live in a map, and an HttpClient over HttpURLConnection. */
public final class TestConnectors {

	private TestConnectors() {
	}

	/** A Connector of the given type; getX / isX read property x, setX writes it. */
	public static Connector connector(char type, char returnType) {
		final Map<String, Object> properties = new HashMap<String, Object>();
		Connector connector = (Connector) Proxy.newProxyInstance(Connector.class.getClassLoader(), new Class<?>[] { Connector.class },
				(proxy, method, args) -> {
					String name = method.getName();
					// The accessor prefix is stripped and the next letter lowered. So
					// setEntryParameterFree and getEntryParameterFree share the key
					// entryParameterFree, and isHashTokenParsingEnable reads
					// hashTokenParsingEnable.
					String property = name.replaceFirst("^(get|set|is)", "");
					property = Character.toLowerCase(property.charAt(0)) + property.substring(1);
					if (name.startsWith("set")) {
						// A setter stores its first argument and returns null, which is what a
						// void method gives back.
						properties.put(property, args[0]);
						return null;
					}
					Object value = properties.get(property);
					// An unset boolean getter answers false instead of null, which could not be
					// unboxed to the primitive. Other unset properties come back null.
					return value == null && method.getReturnType() == boolean.class ? Boolean.FALSE : value;
				});
		connector.setType(type);
		connector.setReturnType(returnType);
		connector.setSuccessfulReturnCode(0L);
		// Tests see "default" as the entry value whenever a call fails.
		connector.setDefaultReturnError("default");
		return connector;
	}

	/** Posts the form to the URI; a read timeout is a TimeoutException, any other I/O failure NotFoundURIException. */
	static class UrlHttpClient implements HttpClient {

		private Connector connector;

		private URL url;

		private int timeout;

		@Override
		public HttpClient go(String uri) throws InvalidURIException {
			try {
				url = new URL(uri);
			} catch (MalformedURLException e) {
				throw new InvalidURIException();
			}
			return this;
		}

		@Override
		public ConnectorResponse doPost(Form form) throws NotFoundURIException, TimeoutException {
			try {
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				// Both timeouts use the value from setTimeout, in milliseconds. Until setTimeout
				// is called the field is 0, which HttpURLConnection treats as no timeout.
				connection.setConnectTimeout(timeout);
				connection.setReadTimeout(timeout);
				// Enabling output makes HttpURLConnection send the request as a POST.
				connection.setDoOutput(true);
				try (OutputStream out = connection.getOutputStream()) {
					out.write(form.getValue().getBytes(StandardCharsets.UTF_8));
				}
				ConnectorResponse response = new ConnectorResponse();
				response.setStatus(connection.getResponseCode());
				// Codes of 400 and above carry their body in the error stream, which can be null;
				// read turns null into "".
				InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
				response.setContent(read(in));
				return response;
			} catch (SocketTimeoutException e) {
				throw new TimeoutException();
			} catch (IOException e) {
				throw new NotFoundURIException();
			}
		}

		@Override
		public void setConnector(Connector connector) {
			this.connector = connector;
		}

		@Override
		public void setTimeout(Integer timeout) {
			// Unboxing means a null timeout throws NullPointerException here.
			this.timeout = timeout;
		}

		@Override
		public HttpClient accepting(String mimeType) {
			return this;
		}

		@Override
		public Connector getConnector() {
			return connector;
		}
	}

	/**
	 * Reads the stream to its end and closes it; a null stream gives "".
	 */
	static String read(InputStream in) throws IOException {
		if (in == null) {
			return "";
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		in.transferTo(bytes);
		in.close();
		return bytes.toString(StandardCharsets.UTF_8);
	}
}
