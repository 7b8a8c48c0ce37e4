package com.solvilio.eldanex.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.ViewGroup;

import com.solvilio.eldanex.sdk.exceptions.ConnectionException;
import com.solvilio.eldanex.sdk.exceptions.IncorrectChecksumException;
import com.solvilio.eldanex.sdk.exceptions.InvalidCommandException;
import com.solvilio.eldanex.sdk.exceptions.InvalidParameterException;
import com.solvilio.eldanex.sdk.exceptions.ParameterRejectedException;
import com.solvilio.eldanex.sdk.exceptions.ReaderOfflineException;
import com.solvilio.eldanex.sdk.exceptions.ResponseErrorException;
import com.solvilio.eldanex.sdk.exceptions.UndefinedErrorException;

import java.nio.charset.Charset;
import java.util.EnumSet;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Client of a reader that speaks DMCC through a {@link Connector}. Commands go out as
 * "||0:id;1>COMMAND\r\n" and are answered as "||0:id[status]text\r\n"; results the reader sends on
 * its own come as "||::resultId[type]length\r\n" followed by that many bytes (a read string inline
 * as "||::resultId[1]text\r\n"). Listeners are called on the thread of {@link #getHandler()}.
 */
public class EldaNexClient {

	/** Connection opened and the result types set. */
	public interface ConnectSucceededListener {
		void onConnectSucceeded(EldaNexClient client);
	}

	public interface ConnectFailedListener {
		void onConnectFailed(EldaNexClient client, Exception exception);
	}

	public interface DisconnectedListener {
		void onDisconnected(EldaNexClient client);
	}

	/** Receives image graphics (SVG) results. */
	public interface CommandAckListener {
		void onCommandAck(EldaNexClient client, int resultId, String svg);
	}

	/** Receives XML read results. */
	public interface CommandStringListener {
		void onCommandString(EldaNexClient client, int resultId, String xml);
	}

	/** Receives plain read strings. */
	public interface ResultStringListener {
		void onResultString(EldaNexClient client, int resultId, String text);
	}

	/** Receives result images; the bitmap is null when the data is no image. */
	public interface ImageListener {
		void onImage(EldaNexClient client, int resultId, Bitmap image);
	}

	/** Receives XML statistics results. */
	public interface StatusEventListener {
		void onStatusEvent(EldaNexClient client, String xml);
	}

	/** Receives training results. */
	public interface AutoResultListener {
		void onAutoResult(EldaNexClient client, String text);
	}

	/** Receives code quality data. */
	public interface ReadStringListener {
		void onReadString(EldaNexClient client, String text);
	}

	public interface XmlResultListener {
		void onXmlResult(EldaNexClient client, String xml);
	}

	public interface OnlineListener {
		void onOnline(EldaNexClient client);
	}

	public interface ConnectionCallback {
		void onReady(EldaNexClient client);
	}

	public interface StartedListener {
		void onStarted(EldaNexClient client);
	}

	/** A received byte that is not part of any message. */
	public interface ErrorByteListener {
		void onErrorByte(EldaNexClient client, byte b);
	}

	public interface DataProgressListener {
		void onDataProgress(EldaNexClient client, StreamDirection direction, int position, int total);
	}

	/** The answer to one command; a failed command gives a response whose getException is set. */
	public interface CommandResponseListener {
		void onCommandResponse(EldaNexClient client, Response response);
	}

	private static final String VERSION = "1.0.0";
	private static final int CONNECT_TIMEOUT_MS = 10000;
	/**
	 * Used both as each command's timeout on the handler and as the wait for the connect command's
	 * answer.
	 */
	private static final int COMMAND_TIMEOUT_MS = 10000;
	private static final Charset ASCII = Charset.forName("US-ASCII");
	private static final Charset UTF8 = Charset.forName("UTF-8");

	private final Connector connector;
	private final Handler handler;
	private final EventDispatcher dispatcher;
	/**
	 * Shared by the senders, the reader thread and failPending; every taker removes a task before
	 * finishing it, so each task ends once.
	 */
	private final Map<Integer, CommandTask> pendingCommands = new ConcurrentHashMap<>();
	private final AtomicInteger lastCommandId = new AtomicInteger();
	/**
	 * Keeps a command line and its data together when two threads send at once.
	 */
	private final Object writeLock = new Object();
	private volatile ConnectionState state = ConnectionState.Disconnected;
	/**
	 * Always replaced by a copy and never changed in place, so readers see a whole set.
	 */
	private volatile EnumSet<ResultFlag> resultTypes = EnumSet.of(ResultFlag.READ_STRING);
	// bytes of the binary part still to come; used by the reader thread only
	private int binaryRemaining;

	EldaNexClient(Connector connector, Handler handler) {
		this.connector = connector;
		this.handler = handler;
		this.dispatcher = new EventDispatcher(handler);
	}

	/**
	 * A client whose reader is the phone's camera.
	 *
	 * @param cameraMode scan mode of the camera reader
	 * @param configBits on-screen controls and camera options (bit 6: high resolution)
	 * @param preview the view that shows the camera; null shows it in a fullscreen dialog
	 */
	public static EldaNexClient create(Context context, int cameraMode, int configBits, ViewGroup preview) {
		CameraConnector connector = new CameraConnector(context, cameraMode, configBits);
		connector.setPreviewView(preview);
		return new EldaNexClient(connector, new Handler(context.getMainLooper()));
	}

	public static String getVersion() {
		return VERSION;
	}

	public Handler getHandler() {
		return handler;
	}

	Map<Integer, CommandTask> getPendingCommands() {
		return pendingCommands;
	}

	public Tracer getLogger() {
		return connector.getTracer();
	}

	public ConnectionState getState() {
		return state;
	}

	/**
	 * Opens the connection on a worker thread, starts reading, sets the result types and then
	 * calls the connect-succeeded or the connect-failed listener. Does nothing unless disconnected.
	 */
	public void connect() {
		// Checking and changing the state under the lock keeps two connect calls from both
		// opening.
		synchronized (this) {
			if (state != ConnectionState.Disconnected) {
				return;
			}
			state = ConnectionState.Connecting;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				openConnection();
			}
		}, "EldaNexClient.connect").start();
	}

	private void openConnection() {
		try {
			connector.connect("admin", "", CONNECT_TIMEOUT_MS);
		} catch (Exception e) {
			state = ConnectionState.Disconnected;
			dispatcher.notifyConnectFailed(this, e);
			return;
		}

		// A new parser per connection, so nothing from a previous connection is left in it.
		final DmccParser parser = new DmccParser(getLogger());
		// The reader thread must run before the first command, since its answer arrives through
		// it.
		new Thread(new Runnable() {
			@Override
			public void run() {
				readLoop(parser);
			}
		}, "EldaNexClient.reader").start();

		Exception error;
		try {
			// A timeout or a failed await is caught below and handled like an error answer.
			error = sendCommand("SET DATA.RESULT-TYPE " + maskOf(resultTypes)).await(COMMAND_TIMEOUT_MS).getException();
		} catch (Exception e) {
			error = e;
		}

		synchronized (this) {
			// The client becomes connected only when the reader accepted the result types.
			if (error == null && state == ConnectionState.Connecting) {
				state = ConnectionState.Connected;
				dispatcher.notifyConnectSucceeded(this);
				return;
			}
			state = ConnectionState.Disconnecting;
		}
		connector.disconnect();
		failPending();
		// The state is disconnected before the listener runs, so the listener can call connect
		// again.
		state = ConnectionState.Disconnected;
		dispatcher.notifyConnectFailed(this, error != null ? error : new ConnectionException("Connection closed"));
	}

	/**
	 * Closes the connection; pending commands fail and the disconnected listener is called. Does
	 * nothing unless connected.
	 */
	public void disconnect() {
		synchronized (this) {
			// Does nothing while connecting; only a connected client closes here.
			if (state != ConnectionState.Connected) {
				return;
			}
			state = ConnectionState.Disconnecting;
		}
		// Closed outside the lock. The read loop then ends, sees Disconnecting and leaves the
		// listeners to this method.
		connector.disconnect();
		failPending();
		state = ConnectionState.Disconnected;
		dispatcher.notifyDisconnected(this);
	}

	/** A copy: changing it changes nothing until it is passed to {@link #setResultTypes}. */
	public EnumSet<ResultFlag> getResultTypes() {
		return EnumSet.copyOf(resultTypes);
	}

	/** The kinds of results the reader is to send; sent to the reader at once when connected. */
	public void setResultTypes(EnumSet<ResultFlag> types) {
		resultTypes = EnumSet.copyOf(types);
		// When not connected the types are only stored; the next connect sends them.
		if (state == ConnectionState.Connected) {
			sendCommand("SET DATA.RESULT-TYPE " + maskOf(resultTypes));
		}
	}

	private static int maskOf(EnumSet<ResultFlag> types) {
		// Flags are OR-ed together, e.g. codes 1 and 4 give 5.
		int mask = 0;
		for (ResultFlag flag : types) {
			mask |= flag.getCode();
		}
		return mask;
	}

	public Awaitable<Response> sendCommand(String command) {
		return sendCommand(command, null, null);
	}

	public Awaitable<Response> sendCommand(String command, CommandResponseListener listener) {
		return sendCommand(command, null, listener);
	}

	/**
	 * Sends a command, followed by data when given (the image of IMAGE.LOAD). The command fails
	 * with a ConnectionException when the client is not connected or the data can't be written,
	 * with a TimeoutException when no answer comes in time, and with the exception of the error
	 * status the reader answers (InvalidCommandException for 101 etc.).
	 */
	public Awaitable<Response> sendCommand(String command, byte[] data, CommandResponseListener listener) {
		// Keeps ids non-negative. After Integer.MAX_VALUE the increment wraps and the mask turns
		// it into 0.
		int commandId = lastCommandId.incrementAndGet() & 0x7FFFFFFF;
		// An expected length of 0 marks a command whose answer carries a binary part; -1 marks one
		// without.
		CommandTask task = new CommandTask(this, commandId, command, data, hasBinaryReply(command) ? 0 : -1, true, listener);
		// Fails at once without sending; the caller still gets an Awaitable that holds the
		// failure.
		if (state == ConnectionState.Disconnected || state == ConnectionState.Disconnecting) {
			task.fail(new ConnectionException("Not connected"));
			return task;
		}

		// Registered, with its timeout, before writing, so an answer that arrives before write
		// returns still finds the task.
		pendingCommands.put(commandId, task);
		handler.postDelayed(task, COMMAND_TIMEOUT_MS);

		byte[] line = ("||0:" + commandId + ";1>" + command + "\r\n").getBytes(ASCII);
		boolean written;
		synchronized (writeLock) {
			// The data is written only when the command line was.
			written = connector.write(line, 0, line.length) && (data == null || connector.write(data, 0, data.length));
		}
		// If remove finds nothing, the answer or the timeout already took the task, so it is not
		// failed a second time.
		if (!written && pendingCommands.remove(commandId) != null) {
			handler.removeCallbacks(task);
			task.fail(new ConnectionException("Failed to send the command"));
		}
		return task;
	}

	/** Live images are answered with a length and the image bytes. */
	private static boolean hasBinaryReply(String command) {
		// Locale.US keeps the upper-casing independent of the device language, and trim ignores
		// leading spaces.
		return command.trim().toUpperCase(Locale.US).startsWith("LIVEIMG.SEND");
	}

	public void setConnectSucceededListener(ConnectSucceededListener listener) {
		dispatcher.setConnectSucceededListener(listener);
	}

	public void setConnectFailedListener(ConnectFailedListener listener) {
		dispatcher.setConnectFailedListener(listener);
	}

	public void setDisconnectedListener(DisconnectedListener listener) {
		dispatcher.setDisconnectedListener(listener);
	}

	public void setCommandAckListener(CommandAckListener listener) {
		dispatcher.setCommandAckListener(listener);
	}

	public void setCommandStringListener(CommandStringListener listener) {
		dispatcher.setCommandStringListener(listener);
	}

	public void setResultStringListener(ResultStringListener listener) {
		dispatcher.setResultStringListener(listener);
	}

	public void setImageListener(ImageListener listener) {
		dispatcher.setImageListener(listener);
	}

	public void setStatusEventListener(StatusEventListener listener) {
		dispatcher.setStatusEventListener(listener);
	}

	public void setAutoResultListener(AutoResultListener listener) {
		dispatcher.setAutoResultListener(listener);
	}

	public void setReadStringListener(ReadStringListener listener) {
		dispatcher.setReadStringListener(listener);
	}

	/** Feeds what the reader sends to the parser until the connection ends. */
	private void readLoop(DmccParser parser) {
		byte[] buffer = new byte[16384];
		int count;
		// Only a negative count ends the loop; a read of 0 bytes just reads again.
		while ((count = connector.read(buffer, 0, buffer.length)) >= 0) {
			int offset = 0;
			while (offset < count) {
				// The binary part is copied in chunks without parsing, at most binaryRemaining
				// bytes. With 100 bytes left and 300 read, 100 go to the binary part and 200 are
				// parsed as the next message.
				if (parser.getState() == DmccParser.ParserState.BINARY_DATA) {
					int chunk = Math.min(count - offset, binaryRemaining);
					parser.writeBinary(buffer, offset, chunk);
					binaryRemaining -= chunk;
					offset += chunk;
					dispatcher.notifyProgress(this, StreamDirection.Incoming, parser.getBinaryLength() - binaryRemaining, parser.getBinaryLength());
					// The message is complete once its last binary byte is in.
					if (parser.getState() == DmccParser.ParserState.AT_MESSAGE_END) {
						onMessage(parser.getResponse());
					}
					continue;
				}
				byte b = buffer[offset++];
				DmccParser.ParserState parsed = parser.parseByte(b);
				// FOOTER_LF: the header line of a message has ended.
				if (parsed == DmccParser.ParserState.FOOTER_LF) {
					onHeader(parser);
				} else if (parsed == DmccParser.ParserState.ERROR) {
					dispatcher.notifyErrorByte(this, b);
				}
			}
		}

		// The connection ended without disconnect() being asked for.
		synchronized (this) {
			// After disconnect() or a failed connect, those paths report themselves. If the
			// connection drops while connecting, the connect command times out and openConnection
			// reports the failure.
			if (state != ConnectionState.Connected) {
				return;
			}
			state = ConnectionState.Disconnecting;
		}
		connector.disconnect();
		failPending();
		state = ConnectionState.Disconnected;
		dispatcher.notifyDisconnected(this);
	}

	/**
	 * A message line is complete: results with data, and the answer to a command that replies
	 * with data, go on with the binary part, whose length the line gives.
	 */
	private void onHeader(DmccParser parser) {
		DmccMessage message = parser.getResponse();
		boolean binary;
		// A non-negative command id marks an answer to a command; results sent by the reader come
		// without one.
		if (message.getCommandId() >= 0) {
			CommandTask task = pendingCommands.get(message.getCommandId());
			// An answer has a binary part only when its command expects one and the status is no
			// error; an error answer carries its text inline.
			binary = task != null && task.getExpectedLength() >= 0 && message.getStatus() == ResponseType.NO_ERROR;
		} else {
			binary = hasBinaryData(message.getStatus());
		}
		if (!binary) {
			onMessage(message);
			// Reset only after the message is handled, since the message belongs to the parser.
			parser.reset();
			return;
		}

		int length;
		try {
			// The line's text is the length of the part that follows, e.g. "1024" for 1024 bytes.
			length = Integer.parseInt(message.getPayload().trim());
		} catch (NumberFormatException e) {
			// The message is dropped; a command waiting on it stays pending until its timeout.
			trace(String.format("invalid binary length: %s", message.getPayload()));
			parser.reset();
			return;
		}
		parser.setBinaryLength(length);
		parser.startBinary(length);
		// A negative length leaves no bytes to wait for.
		binaryRemaining = Math.max(length, 0);
		// When no binary byte is to come the message may already be complete, and nothing in the
		// read loop would end it, so it is handled here.
		if (parser.getState() == DmccParser.ParserState.AT_MESSAGE_END) {
			onMessage(message);
		}
	}

	private static boolean hasBinaryData(ResponseType type) {
		switch (type) {
			case XML_RESULT:
			case XML_STATISTICS:
			case IMAGE:
			case IMAGE_GRAPHICS:
			case TRAINIG_RESULT:
			case CODE_QUALITY_DATA:
				return true;
			default:
				return false;
		}
	}

	private void onMessage(DmccMessage message) {
		byte[] data = message.getBinaryData().toByteArray();
		if (message.getCommandId() < 0) {
			onResult(message.getResponseId(), message.getStatus(), message.getPayload(), data);
			return;
		}

		// Removing makes each answer count once; an answer arriving after the timeout is traced
		// and dropped.
		CommandTask task = pendingCommands.remove(message.getCommandId());
		if (task == null) {
			trace(String.format("answer to no pending command: #%d", message.getCommandId()));
			return;
		}
		// Cancels the timeout, so it cannot fire after the answer.
		handler.removeCallbacks(task);

		Exception error = errorFor(message.getStatus(), task.getCommand());
		if (error != null) {
			task.fail(error);
			return;
		}
		Response response = new Response();
		response.setId(message.getCommandId());
		response.setType(message.getStatus());
		response.setStatusCode(message.getStatus().getCode());
		response.setText(message.getPayload());
		// Only commands that expect a binary reply get the data.
		if (task.getExpectedLength() >= 0) {
			response.setData(data);
		}
		task.complete(response);
	}

	/** The exception for an error status, null for the others. */
	private static Exception errorFor(ResponseType status, String command) {
		switch (status) {
			case UNDEFINED_ERROR:
				return new UndefinedErrorException(command, status.getCode());
			case INVALID_COMMAND:
				return new InvalidCommandException(command, status.getCode());
			case INVALID_PARAM_OR_MISSING_FEATURE:
				return new InvalidParameterException(command, status.getCode());
			case INCORRECT_CHECKSUM:
				return new IncorrectChecksumException(command, status.getCode());
			case PARAMETER_REJECTED:
				return new ParameterRejectedException(command, status.getCode());
			case READER_OFFLINE:
				return new ReaderOfflineException(command, status.getCode());
			case INVALID_STATUS_CODE:
				return new ResponseErrorException(command, status.getCode());
			default:
				return null;
		}
	}

	private void onResult(int resultId, ResponseType type, String text, byte[] data) {
		switch (type) {
			case READ_STRING:
				dispatcher.notifyResultString(this, resultId, text);
				break;
			case XML_RESULT:
				dispatcher.notifyCommandString(this, resultId, new String(data, UTF8));
				break;
			case XML_STATISTICS:
				dispatcher.notifyStatusEvent(this, new String(data, UTF8));
				break;
			case IMAGE:
				// decodeByteArray gives null for data that is no image, which the listener
				// receives as is.
				dispatcher.notifyImage(this, resultId, BitmapFactory.decodeByteArray(data, 0, data.length));
				break;
			case IMAGE_GRAPHICS:
				dispatcher.notifyCommandAck(this, resultId, new String(data, UTF8));
				break;
			case TRAINIG_RESULT:
				dispatcher.notifyAutoResult(this, new String(data, UTF8));
				break;
			case CODE_QUALITY_DATA:
				dispatcher.notifyReadString(this, new String(data, UTF8));
				break;
			default:
				trace(String.format("result of type %s ignored", type));
				break;
		}
	}

	private void failPending() {
		// A ConcurrentHashMap allows removing while iterating; remove returning null means another
		// thread took the task first.
		for (Integer commandId : pendingCommands.keySet()) {
			CommandTask task = pendingCommands.remove(commandId);
			if (task != null) {
				handler.removeCallbacks(task);
				task.fail(new ConnectionException("Connection closed"));
			}
		}
	}

	private void trace(String text) {
		Tracer logger = getLogger();
		// The connector may have no tracer.
		if (logger != null && logger.isEnabled()) {
			logger.traceMessage("EldaNexClient", text);
		}
	}
}
