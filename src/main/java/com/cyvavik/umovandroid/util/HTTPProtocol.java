package com.cyvavik.umovandroid.util;

/**
 * Builds a server URL from a host, with http or https as the connection asks.
 */
public class HTTPProtocol {

	private final String host;

	private final boolean secure;

	/**
	 * @param host host name, optionally already starting with "http://" or "https://"
	 * @param secure uses https when the host brings no protocol of its own
	 */
	public HTTPProtocol(String host, boolean secure) {
		this.host = host == null ? "" : host.trim();
		this.secure = secure;
	}

	/**
	 * "https://host:8443/complement": the port is left out when it is not positive, the complement
	 * when it is empty. Example: ("localhost", false) with port 8080 and complement "sync" gives
	 * "http://localhost:8080/sync".
	 */
	public String getCompleteURLWithProtocol(int port, String complement) {
		StringBuilder url = new StringBuilder();
		if (!host.startsWith("http://") && !host.startsWith("https://")) {
			url.append(secure ? "https://" : "http://");
		}
		url.append(host.endsWith("/") ? host.substring(0, host.length() - 1) : host);
		// A port of 0 or below is left out, so the scheme's default port applies.
		if (port > 0) {
			url.append(':').append(port);
		}
		if (complement != null && !complement.trim().isEmpty()) {
			String path = complement.trim();
			// Complements "sync" and "/sync" give the same URL.
			url.append(path.startsWith("/") ? "" : "/").append(path);
		}
		return url.toString();
	}
}
