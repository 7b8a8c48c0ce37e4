/*
 * Receives trace messages and raw connection bytes, grouped by an allocated id.
 */
package com.solvilio.eldanex.sdk;

public interface Tracer {	
	boolean isEnabled();
	int allocateId();
	void traceMessage(String caller, String text);
	void traceData(int connectionId, boolean isIncoming, byte[] buffer, int offset, int length);
}
