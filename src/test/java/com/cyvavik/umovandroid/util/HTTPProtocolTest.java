package com.cyvavik.umovandroid.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The server address as SyncUrlSelector and the media sending build it from the system parameters
 * (url, secure connection, port, complement) before adding "/FieldSuiteServer/FieldSuiteServer.exe".
 */
public class HTTPProtocolTest {

	@Test
	public void serverUrlFromTheSystemParameters() {
		assertEquals("http://localhost:8080/umov", new HTTPProtocol("localhost", false).getCompleteURLWithProtocol(8080, "umov"));
		// A leading slash in the complement is not doubled.
		assertEquals("https://localhost:8443/umov", new HTTPProtocol("localhost", true).getCompleteURLWithProtocol(8443, "/umov"));
	}

	@Test
	public void portAndComplementAreLeftOutWhenNotGiven() {
		// The settings' empty complement and a port the parameters never set (0).
		assertEquals("http://localhost:8080", new HTTPProtocol("localhost", false).getCompleteURLWithProtocol(8080, ""));
		// Port 0 and a null complement both leave their parts out of the address.
		assertEquals("https://localhost", new HTTPProtocol("localhost", true).getCompleteURLWithProtocol(0, null));
		// Spaces around the host and the complement, and the host's trailing slash, are dropped.
		assertEquals("https://localhost/umov", new HTTPProtocol(" localhost/ ", true).getCompleteURLWithProtocol(0, " umov "));
	}

	@Test
	public void aHostWithItsOwnProtocolKeepsIt() {
		// The scheme written in the host wins over the secure flag, in both directions.
		assertEquals("http://localhost:8080", new HTTPProtocol("http://localhost", true).getCompleteURLWithProtocol(8080, ""));
		assertEquals("https://localhost:8443", new HTTPProtocol("https://localhost", false).getCompleteURLWithProtocol(8443, null));
	}
}
