/*
 * Implements the shared connection lifecycle and I/O bookkeeping for connectors, leaving the
 * transport work to subclass hooks. connect and disconnect run under the instance lock and move
 * state through Connecting/Connected or Disconnecting/Disconnected, calling openConnection then
 * awaitConnection, or closeConnection. read, receive and write wrap readBytes, doReceive and
 * writeBytes, stamping lastActivity when data arrives and passing the bytes to the optional
 * tracer, tagged with the current connection id.
 */
package com.solvilio.eldanex.sdk;

import com.solvilio.eldanex.sdk.exceptions.ConnectionException;
import com.solvilio.eldanex.sdk.exceptions.LoginFailedException;
import java.util.Date;

abstract class AbstractConnector implements Connector {
	
	// allocated on each connect, used to group traced data
	protected int id;
	
	protected Tracer tracer;
				
	protected AbstractConnector() {
		this("admin", "");		
	}
	
	protected ConnectionState state;		
	private Date lastActivity;
	
	protected AbstractConnector(String userName, String password) {
		// Starts at the epoch, so getLastActivity reports time zero until a connect succeeds or
		// data arrives.
		lastActivity = new Date(0);	
		id = 0;
	}	
	
	@Override
	public void connect(String userName, String password, int timeoutMilliseconds) throws ConnectionException, LoginFailedException {		
		synchronized (this) {
			
			// A repeat call while connected returns at once; the new credentials and timeout are
			// not applied.
			if(state == ConnectionState.Connected) {
				return ;
			}
			
			state = ConnectionState.Connecting;
			
			id = tracer != null ? tracer.allocateId() : id++;
			
			String timeout = timeoutMilliseconds > 0 ? timeoutMilliseconds + "ms" : "infinite";					
			trace("Connector.connect", String.format("Connecting, timeout = %s...", timeout));					
			
			try {
				
				int delay = openConnection(timeoutMilliseconds);
				// The wait gets what is left of the timeout after opening: a 5000 ms timeout with
				// openConnection returning 1200 leaves 3800 ms. A timeout of 0 stays 0, which the
				// trace above reports as infinite.
				if(!awaitConnection(timeoutMilliseconds != 0 ? timeoutMilliseconds - delay : 0)) {					
					throw new LoginFailedException();
				}														
			}
			catch(Exception e) {	
											
				// State drops back before cleanup so a later connect can retry; the caught
				// exception is rethrown unchanged after tracing.
				state = ConnectionState.Disconnected;
				closeConnection();
				
				trace("Connector.connect", "Failed to connect.");				
				throw e;
			}

			lastActivity = new Date();
			state = ConnectionState.Connected;
						
			trace("Connector.connect", "Connection succeeded.");						
		}
	}

	@Override
	public boolean disconnect() {
		
		synchronized (this) {

			// Returns false without touching the transport unless the connector is currently
			// Connected.
			if(state != ConnectionState.Connected) {
				return false;				
			}
			
			state = ConnectionState.Disconnecting;
			trace("Connector.disconnect", "Disconnecting...");
			
			try {
				closeConnection();
			}
			catch(Exception e) {
				trace("Connector.disconnect", "Exception occured: " + e.getMessage());				
			}			
			
			state = ConnectionState.Disconnected;
		}
		
		trace("Connector.disconnect", "Disconnection succeeded.");		
		return true;
	}
	
	@Override
	public Date getLastActivity() {
		return lastActivity;
	}
	
	@Override
	public Tracer getTracer() {
		return tracer;
	}
	
	protected void trace(String caller, String text)
	{
		if(tracer != null && tracer.isEnabled()) {
			tracer.traceMessage(caller, text);			
		}		
	}
				
	protected void traceData(boolean isReceivingMode, byte[] buffer, int offset, int length) {
		
		if(tracer != null && tracer.isEnabled()) {
			tracer.traceData(id, isReceivingMode, buffer, offset, length);			
		}			
	}
	
	@Override
	public int read(byte[] buffer, int offset, int count) {
	
		int cnt = readBytes(buffer, offset, count);
		
		// A zero or negative count leaves lastActivity and the trace untouched.
		if(cnt > 0) {			
			lastActivity = new Date();      						
			traceData(true, buffer, offset, cnt);
		}
		
		return cnt;		
	}
	
	@Override
	public boolean write(byte[] buffer, int offset, int count) {
		
		try {			
			// Bytes are traced before the write, so data from a failed write still shows in the
			// trace.
			traceData(false, buffer, offset, count);
			writeBytes(buffer, offset, count);			
			return true;
		} catch (Exception e) {
			trace("Connector.write", "Exception occured: " + e.getMessage());        			
			return false;		
		}
	}
	
	protected abstract void closeConnection();

	protected abstract boolean awaitConnection(int timeout);

	protected abstract int openConnection(int timeoutMilliseconds) throws ConnectionException;
		
	protected abstract int doReceive(byte[] buffer, int offset, int count, int waitTimeoutMilliseconds);

	protected abstract void writeBytes(byte[] buffer, int offset, int count);
	
	protected abstract int readBytes(byte[] buffer, int offset, int count);
	
	public int receive(byte[] buffer, int offset, int length, int timeout) {

		int count = doReceive(buffer, offset, length, timeout);

		if(count > 0) {
			lastActivity = new Date();
			traceData(true, buffer, offset, count);    
		}
		
		return count;
	}
}
