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
 * so listeners never run on the caller's thread. Field names do not always match the listener type
 * they hold, so go by the type.
 */
class EventDispatcher {
	
	private Handler handler;
	
	/**
	 * Set through setResponseListener and invoked by notifyResponse as onConnectSucceeded.
	 */
	private ConnectSucceededListener responseListener;
	private ConnectFailedListener failureListener;
	private DisconnectedListener completeListener;
	
	/**
	 * Holds a CommandAckListener. notifyError calls onCommandAck with the status code and text.
	 */
	private CommandAckListener errorListener;
	private StatusEventListener infoListener;
	private CommandStringListener statusListener;
		
	/**
	 * No setter in this class assigns this field or eventListener, byteListener, messageListener,
	 * stopListener or progressListener. Their notify methods do nothing while the field is null.
	 */
	private ConnectionCallback errorEventListener;	
	private OnlineListener eventListener;
			
	private ImageListener imageListener;
	private ResultStringListener textListener;
	private ReadStringListener resultListener;
	private AutoResultListener warningListener;
	private StartedListener stopListener;		
	
	private XmlResultListener messageListener;
	private ErrorByteListener byteListener;
	
	private DataProgressListener progressListener;
		
	/**
	 * Every notification is posted to this handler, which must be non-null before any notify call
	 * with a listener set.
	 */
	EventDispatcher(Handler handler) {
		this.handler = handler;
	}
	
	void setCompleteListener(DisconnectedListener listener){
		completeListener =  listener;
	}
	
	/**
	 * The listener is checked for null when posting, but the field is read again when the Runnable
	 * runs, on the handler thread. Replacing the listener in between changes which instance
	 * receives the event.
	 */
	void notifyResponse(final EldaNexClient client) {
		if(responseListener != null) {
			handler.post(new Runnable() {				
				@Override
				public void run() {					
					ConnectSucceededListener listener = responseListener;
					if(listener != null) listener.onConnectSucceeded(client);
				}
			});			
		}
	}
	
	/**
	 * This maps to onCommandAck, not to an error-specific callback. statusCode is passed through
	 * unchanged.
	 */
	void notifyError(final EldaNexClient client,
			final int statusCode, final String errorText) {
		if(errorListener != null) {
			handler.post(new Runnable() {				
				@Override
				public void run() {
					CommandAckListener listener = errorListener;
					if(listener != null) listener.onCommandAck(client, statusCode, errorText);
				}
			});
		}
	}
	
	void notifyInfo(final EldaNexClient client, final String infoText) {
		if(infoListener != null) {
			handler.post(new Runnable() {				
				@Override
				public void run() {
					StatusEventListener listener = infoListener;
					if(listener != null) listener.onStatusEvent(client, infoText);
				}
			});
		}
	}
	
	void notifyEvent(final EldaNexClient client) {
		if(eventListener != null) {
			handler.post(new Runnable() {				
				@Override
				public void run() {					
					OnlineListener listener = eventListener;
					if(listener != null) listener.onOnline(client);
				}
			});
		}	
	}
	
	void setFailureListener(ConnectFailedListener listener) {
		failureListener = listener;
	}
	
	void setResponseListener(ConnectSucceededListener listener) {
		responseListener = listener;
	}
	
	/**
	 * Routed to CommandStringListener.onCommandString with the status code and text.
	 */
	void notifyStatus(final EldaNexClient client,
			final int statusCode, final String text) {
		if(statusListener != null) {
			handler.post(new Runnable() {				
				@Override
				public void run() {
					CommandStringListener listener = statusListener;
					if(listener != null) listener.onCommandString(client, statusCode, text);
				}
			});
		}
	}
	
	/**
	 * Routed to AutoResultListener.onAutoResult.
	 */
	void notifyWarning(final EldaNexClient client, final String text) {
		if(warningListener != null) {
			handler.post(new Runnable() {				
				@Override
				public void run() {
					AutoResultListener listener = warningListener;
					if(listener != null) listener.onAutoResult(client, text);
				}
			});
		}		
	}
	
	/**
	 * Routed to StartedListener.onStarted.
	 */
	void notifyStop(final EldaNexClient client) {
		if(stopListener != null) {
			handler.post(new Runnable() {				
				@Override
				public void run() {
					StartedListener listener = stopListener;
					if(listener != null) listener.onStarted(client);
				}
			});
		}
	}
	
	void setStatusListener(CommandStringListener listener) {
		statusListener = listener;
	}
	
	void setErrorListener(CommandAckListener listener) {
		errorListener = listener;
	}

	/**
	 * Routed to XmlResultListener.onXmlResult with the raw XML string.
	 */
	void notifyMessage(final EldaNexClient client, final String xml){
		if(messageListener != null){
			handler.post(new Runnable() {				
				@Override
				public void run() {
					XmlResultListener listener = messageListener;
					if(listener != null) listener.onXmlResult(client,xml);
				}
			});
		}	
	}
	
	/**
	 * Routed to ConnectionCallback.onReady.
	 */
	void notifyErrorEvent(final EldaNexClient client) {
		if(errorEventListener != null) {
			handler.post(new Runnable() {				
				@Override
				public void run() {
					ConnectionCallback listener = errorEventListener;
					if(listener != null) listener.onReady(client);
				}
			});
		}
	}
	
	void setInfoListener(StatusEventListener listener) {
		infoListener = listener;
		
	}
	
	void setImageListener(ImageListener listener) {
		imageListener = listener;
	}
	
	void setTextListener(ResultStringListener listener) {
		textListener = listener;
	}
	
	void setWarningListener(AutoResultListener listener) {
		warningListener = listener;		
	}
	
	void setResultListener(ReadStringListener listener) {
		resultListener = listener;
	}

	/**
	 * Routed to DisconnectedListener.onDisconnected.
	 */
	void notifyComplete(final EldaNexClient client) {
		if(completeListener != null)
		{
			handler.post(new Runnable() {
				@Override
				public void run() {
					DisconnectedListener listener = completeListener;
					if(listener != null) listener.onDisconnected(client);
				}
			});		
		}
	}
	
	void notifyFailure(final EldaNexClient client, final Exception exception) {
		if(failureListener != null)	{
			handler.post(new Runnable() {				
				@Override
				public void run() {
					ConnectFailedListener listener = failureListener;
					if(listener != null) listener.onConnectFailed(client, exception);
				}
			});
		}		
	}
	
	/**
	 * Position and total are forwarded as given. For example, 512 of 2048 bytes posts
	 * onDataProgress(client, direction, 512, 2048).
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
	 * Each byte is posted as a separate Runnable, so a burst of bytes queues one message per byte.
	 */
	void notifyByte(final EldaNexClient client, final byte b) {
		if(byteListener != null) {
			handler.post(new Runnable() {				
				@Override
				public void run() {
					ErrorByteListener listener = byteListener;
					if(listener != null) listener.onErrorByte(client, b);
				}
			});
		}		
	}
	
	/**
	 * The bitmap reference is handed to the listener as is, and may be null.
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
	 * Routed to ResultStringListener.onResultString.
	 */
	void notifyText(final EldaNexClient client, final int statusCode, final String text) {
		if(textListener != null) {
			handler.post(new Runnable() {				
				@Override
				public void run() {
					ResultStringListener listener = textListener;
					if(listener != null) listener.onResultString(client, statusCode, text);
				}
			});
		}		
	}
	
	/**
	 * Routed to ReadStringListener.onReadString.
	 */
	void notifyResult(final EldaNexClient client, final String text) {
		if(resultListener != null) {
			handler.post(new Runnable() {				
				@Override
				public void run() {
					ReadStringListener listener = resultListener;
					if(listener != null) listener.onReadString(client, text);
				}
			});
		}		
	}
}
