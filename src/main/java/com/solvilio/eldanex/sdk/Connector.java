/*
 * Contract a connector offers: a credentialed, time-limited connect, disconnect, buffered byte
 * transfer reporting counts or success, and activity and tracer lookup.
 */
package com.solvilio.eldanex.sdk;

import com.solvilio.eldanex.sdk.exceptions.ConnectionException;
import com.solvilio.eldanex.sdk.exceptions.LoginFailedException;
import java.util.Date;

interface Connector {
	void connect(String userName, String password, int timeoutMilliseconds) throws ConnectionException, LoginFailedException;
	boolean disconnect();			
	int read(byte[] buffer, int offset, int count);
	boolean write(byte[] buffer, int offset, int count);
	Date getLastActivity();
	Tracer getTracer();
}
