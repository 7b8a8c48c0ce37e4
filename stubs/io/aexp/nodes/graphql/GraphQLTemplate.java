package io.aexp.nodes.graphql;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Stand-in for the GraphQL client's executor: posts a request's query as JSON
 * ({"query": "..."}) to its URL with its headers, and maps the "data" part of the reply onto the
 * response class with Gson. A reply other than 2xx, or one with errors and no data, throws.
 */
public class GraphQLTemplate {

	private final Gson gson = new Gson();

	public <T> GraphQLResponseEntity<T> query(GraphQLRequestEntity request, Class<T> responseClass) throws IOException {
		JsonObject body = new JsonObject();
		body.addProperty("query", request.getRequest());
		byte[] payload = gson.toJson(body).getBytes(StandardCharsets.UTF_8);

		HttpURLConnection connection = (HttpURLConnection) request.getUrl().openConnection();
		try {
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json");
			connection.setRequestProperty("Accept", "application/json");
			for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
				if (header.getValue() != null) {
					connection.setRequestProperty(header.getKey(), header.getValue());
				}
			}
			try (OutputStream out = connection.getOutputStream()) {
				out.write(payload);
			}
			int status = connection.getResponseCode();
			if (status / 100 != 2) {
				throw new IOException("GraphQL request failed: HTTP " + status);
			}
			String reply;
			try (InputStream in = connection.getInputStream()) {
				reply = read(in);
			}
			JsonObject answer = JsonParser.parseString(reply).getAsJsonObject();
			JsonElement data = answer.get("data");
			// Errors throw in this stub only when no data came back, and errors that arrive
			// alongside data are dropped, whereas the library's response entity also carries the
			// reply's errors.
			if ((data == null || data.isJsonNull()) && answer.has("errors")) {
				throw new IOException("GraphQL errors: " + answer.get("errors"));
			}
			return new GraphQLResponseEntity<>(data == null || data.isJsonNull() ? null : gson.fromJson(data, responseClass));
		} finally {
			connection.disconnect();
		}
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		int n;
		while ((n = in.read(chunk)) != -1) {
			buffer.write(chunk, 0, n);
		}
		return buffer.toString(StandardCharsets.UTF_8.name());
	}
}
