/*
 * Holds one listener per client event and turns each notify call into a Runnable posted to the
 * Handler given at construction. Setters only store the listener. Notify methods check the field
 * before posting and read it again inside the Runnable, so a listener cleared or replaced in
 * between is the one that receives, or skips, the event. Event arguments are captured as final
 * locals and handed over unchanged. No locking guards the fields, so setters and notifications
 * share them unsynchronised.
 */
package com.solvilio.eldanex.sdk;

import android.graphics.Bitmap;
import android.os.Handler;
import com.solvilio.eldanex.sdk.EldaNexClient.AutoResultListener;
import com.solvilio.eldanex.sdk.EldaNexClient.CommandAckListener;
import com.solvilio.eldanex.sdk.EldaNexClient.CommandStringListener;
import com.solvilio.eldanex.sdk.EldaNexClient.ConnectFailedListener;
import com.solvilio.eldanex.sdk.EldaNexClient.ConnectSucceededListener;
import com.solvilio.eldanex.sdk.EldaNexClient.ConnectionCallback;
import com.solvilio.eldanex.sdk.EldaNexClient.DataProgressListener;
import com.solvilio.eldanex.sdk.EldaNexClient.DisconnectedListener;
import com.solvilio.eldanex.sdk.EldaNexClient.ErrorByteListener;
import com.solvilio.eldanex.sdk.EldaNexClient.ImageListener;
import com.solvilio.eldanex.sdk.EldaNexClient.OnlineListener;
import com.solvilio.eldanex.sdk.EldaNexClient.ReadStringListener;
import com.solvilio.eldanex.sdk.EldaNexClient.ResultStringListener;
import com.solvilio.eldanex.sdk.EldaNexClient.StartedListener;
import com.solvilio.eldanex.sdk.EldaNexClient.StatusEventListener;
import com.solvilio.eldanex.sdk.EldaNexClient.XmlResultListener;

/**
 * Delivers client events on the thread of the given Handler. Each notifyX method posts a Runnable,
 * so listeners never run on the caller's thread.
 */
class EventDispatcher {
	
	/**
	 * Every notify method dereferences this once its listener is set, so a null Handler fails only
	 * when an event is actually dispatched.
	 */
	private Handler handler;
	
	private ConnectSucceededListener connectSucceededListener;
	private ConnectFailedListener connectFailedListener;
	private DisconnectedListener disconnectedListener;
	
	private CommandAckListener commandAckListener;
	private StatusEventListener statusEventListener;
	private CommandStringListener commandStringListener;
		
	/**
	 * No setter in this class assigns this field or onlineListener, errorByteListener,
	 * xmlResultListener, startedListener or progressListener. Their notify methods do nothing while the field is null.
	 */
	private ConnectionCallback connectionCallback;	
	private OnlineListener onlineListener;
			
	private ImageListener imageListener;
	private ResultStringListener resultStringListener;
	private ReadStringListener readStringListener;
	private AutoResultListener autoResultListener;
	private StartedListener startedListener;		
	
	private XmlResultListener xmlResultListener;
	private ErrorByteListener errorByteListener;
	
	private DataProgressListener progressListener;
		
	EventDispatcher(Handler handler) {
		this.handler = handler;
	}
	
	/**
	 * Passing null stops later events from being queued and makes events already in the queue skip
	 * the call.
	 */
	void setDisconnectedListener(DisconnectedListener listener){
		disconnectedListener =  listener;
	}
	
	void notifyConnectSucceeded(final EldaNexClient client) {
		if(connectSucceededListener != null) {
			// Handler.post returns false when its looper is quitting; the result is ignored, so
			// the event is dropped in that case.
			handler.post(new Runnable() {				
				@Override
				public void run() {					
					// Copying the field to a local means a set to null between the check and the
					// call cannot cause a NullPointerException.
					ConnectSucceededListener listener = connectSucceededListener;
					if(listener != null) listener.onConnectSucceeded(client);
				}
			});			
		}
	}
	
	void notifyCommandAck(final EldaNexClient client,
			final int statusCode, final String errorText) {
		// A listener registered after this check misses the event, even though the Runnable would
		// have run later on the handler thread.
		if(commandAckListener != null) {
			handler.post(new Runnable() {				
				@Override
				public void run() {
					CommandAckListener listener = commandAckListener;
					// statusCode and errorText reach the listener exactly as passed; no status
					// mapping happens here.
					if(listener != null) listener.onCommandAck(client, statusCode, errorText);
				}
			});
		}
	}
	
	/**
	 * infoText is not inspected, so empty or null strings are still delivered.
	 */
	void notifyStatusEvent(final EldaNexClient client, final String infoText) {
		if(statusEventListener != null) {
			handler.post(new Runnable() {				
				@Override
				public void run() {
					StatusEventListener listener = statusEventListener;
					if(listener != null) listener.onStatusEvent(client, infoText);
				}
			});
		}
	}
	
	void notifyOnline(final EldaNexClient client) {
		if(onlineListener != null) {
			handler.post(new Runnable() {				
				@Override
				public void run() {					
					OnlineListener listener = onlineListener;
					if(listener != null) listener.onOnline(client);
				}
			});
		}	
	}
	
	void setConnectFailedListener(ConnectFailedListener listener) {
		connectFailedListener = listener;
	}
	
	void setConnectSucceededListener(ConnectSucceededListener listener) {
		connectSucceededListener = listener;
	}
	
	/**
	 * statusCode and text are captured per call, so overlapping notifications each deliver their
	 * own values.
	 */
	void notifyCommandString(final EldaNexClient client,
			final int statusCode, final String text) {
		if(commandStringListener != null) {
			handler.post(new Runnable() {				
				@Override
				public void run() {
					CommandStringListener listener = commandStringListener;
					if(listener != null) listener.onCommandString(client, statusCode, text);
				}
			});
		}
	}
	
	void notifyAutoResult(final EldaNexClient client, final String text) {
		if(autoResultListener != null) {
			handler.post(new Runnable() {				
				@Override
				public void run() {
					AutoResultListener listener = autoResultListener;
					if(listener != null) listener.onAutoResult(client, text);
				}
			});
		}		
	}
	
	void notifyStarted(final EldaNexClient client) {
		if(startedListener != null) {
			handler.post(new Runnable() {				
				@Override
				public void run() {
					StartedListener listener = startedListener;
					if(listener != null) listener.onStarted(client);
				}
			});
		}
	}
	
	/**
	 * Replaces any previous listener; only one listener per event type is kept.
	 */
	void setCommandStringListener(CommandStringListener listener) {
		commandStringListener = listener;
	}
	
	void setCommandAckListener(CommandAckListener listener) {
		commandAckListener = listener;
	}

	void notifyXmlResult(final EldaNexClient client, final String xml){
		if(xmlResultListener != null){
			handler.post(new Runnable() {				
				@Override
				public void run() {
					XmlResultListener listener = xmlResultListener;
					if(listener != null) listener.onXmlResult(client,xml);
				}
			});
		}	
	}
	
	/**
	 * Readiness goes to the ConnectionCallback rather than to a dedicated listener field, and
	 * onReady is the only method this class calls on it.
	 */
	void notifyReady(final EldaNexClient client) {
		if(connectionCallback != null) {
			handler.post(new Runnable() {				
				@Override
				public void run() {
					ConnectionCallback listener = connectionCallback;
					if(listener != null) listener.onReady(client);
				}
			});
		}
	}
	
	void setStatusEventListener(StatusEventListener listener) {
		statusEventListener = listener;
		
	}
	
	void setImageListener(ImageListener listener) {
		imageListener = listener;
	}
	
	void setResultStringListener(ResultStringListener listener) {
		resultStringListener = listener;
	}
	
	/**
	 * The change affects notifications posted from now on and those still waiting in the queue.
	 */
	void setAutoResultListener(AutoResultListener listener) {
		autoResultListener = listener;		
	}
	
	void setReadStringListener(ReadStringListener listener) {
		readStringListener = listener;
	}

	/**
	 * Posted Runnables run in queue order on the handler thread, so a disconnect queued after
	 * earlier events is delivered after them.
	 */
	void notifyDisconnected(final EldaNexClient client) {
		if(disconnectedListener != null)
		{
			handler.post(new Runnable() {
				@Override
				public void run() {
					DisconnectedListener listener = disconnectedListener;
					if(listener != null) listener.onDisconnected(client);
				}
			});		
		}
	}
	
	/**
	 * The exception object is passed through as is; listeners see the same instance the caller
	 * caught.
	 */
	void notifyConnectFailed(final EldaNexClient client, final Exception exception) {
		if(connectFailedListener != null)	{
			handler.post(new Runnable() {				
				@Override
				public void run() {
					ConnectFailedListener listener = connectFailedListener;
					if(listener != null) listener.onConnectFailed(client, exception);
				}
			});
		}		
	}
	
	/**
	 * position and total are forwarded without any check of their range or of their relation to
	 * each other; direction tells incoming from outgoing.
	 */
	void notifyProgress(final EldaNexClient client, final StreamDirection direction, final int position, final int total) {
		if(progressListener != null) {
			handler.post(new Runnable() {				
				@Override
				public void run() {
					DataProgressListener listener = progressListener;
					if(listener != null) listener.onDataProgress(client, direction, position, total);
				}
			});
		}
	}

	/**
	 * Carries a single byte value, and each call posts its own Runnable, so many error bytes mean
	 * many queued callbacks.
	 */
	void notifyErrorByte(final EldaNexClient client, final byte b) {
		if(errorByteListener != null) {
			handler.post(new Runnable() {				
				@Override
				public void run() {
					ErrorByteListener listener = errorByteListener;
					if(listener != null) listener.onErrorByte(client, b);
				}
			});
		}		
	}
	
	/**
	 * The Bitmap reference itself is captured rather than a copy, so changes made to it before the
	 * Runnable runs are visible to the listener.
	 */
	void notifyImage(final EldaNexClient client, final int statusCode, final Bitmap bitmap) {
		if(imageListener != null) {
			handler.post(new Runnable() {				
				@Override
				public void run() {
					ImageListener listener = imageListener;
					if(listener != null) listener.onImage(client, statusCode, bitmap);
				}
			});
		}		
	}
	
	/**
	 * Status code and text arrive together in one callback, in the order the notifications were
	 * posted.
	 */
	void notifyResultString(final EldaNexClient client, final int statusCode, final String text) {
		if(resultStringListener != null) {
			handler.post(new Runnable() {				
				@Override
				public void run() {
					ResultStringListener listener = resultStringListener;
					if(listener != null) listener.onResultString(client, statusCode, text);
				}
			});
		}		
	}
	
	void notifyReadString(final EldaNexClient client, final String text) {
		if(readStringListener != null) {
			handler.post(new Runnable() {				
				@Override
				public void run() {
					ReadStringListener listener = readStringListener;
					if(listener != null) listener.onReadString(client, text);
				}
			});
		}		
	}
}
