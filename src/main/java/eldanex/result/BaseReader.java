/*
 * Wraps a device connection as a reader. It registers itself for connect, disconnect and
 * connect-failure events, sends text commands for trigger, symbology and light settings, and turns
 * result batches into ReadResults for a StateListener. attachConnection must run before any other
 * call, because every command and getState go through the connection field. attachConnection also
 * installs the XML read mode and the first ResultCollector. connect stores a one-shot
 * ConnectionCallback, which is answered and cleared by either the device-type response or the
 * failure event. Parsed results are posted to the Handler and delivered there.
 */
package eldanex.result;

import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;

import app.results.ResultBatch;
import app.results.ResultCollector;
import app.results.ResultEntry;

import com.solvilio.eldanex.sdk.ConnectionState;
import com.solvilio.eldanex.sdk.EldaNexClient;
import com.solvilio.eldanex.sdk.Response;
import com.solvilio.eldanex.sdk.ResultFlag;

import java.lang.ref.WeakReference;
import java.util.EnumSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BaseReader implements EldaNexClient.ConnectSucceededListener, EldaNexClient.DisconnectedListener, EldaNexClient.ConnectFailedListener,
	ResultCollector.ResultListener {
	/**
	 * A single worker thread, created once and handed to every ResultCollector that applyReadModes
	 * builds, so collectors replaced over time share it.
	 */
	private ExecutorService executor;
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the reader, so
	 * construction needs a Looper thread, and onReadResultReceived runs on that thread.
	 */
	private Handler handler;

	/**
	 * Replaced whenever the read modes change; the previous collector is released first.
	 */
	private ResultCollector monitor;
	protected EldaNexClient connection;
	protected StateListener listener;
	protected String deviceType;
	/**
	 * Pending callback for the latest connect call; it is set to null once it has been answered by
	 * success or failure.
	 */
	private ConnectionCallback connectionCallback;

	/**
	 * Default light command, for example toCommand(true) gives "SET LIGHT.INTERNAL-ENABLE ON".
	 */
	private static class LightCommand implements CommandFactory {
		public LightCommand() {
		}

		@Override
		public String toCommand(boolean enabled) {
			String value = enabled ? "ON" : "OFF";
			return "SET LIGHT.INTERNAL-ENABLE " + value;
		}
	}

	/**
	 * Lets subclasses supply the light-enable command text by overriding createCommandFactory.
	 */
	protected interface CommandFactory {
		String toCommand(boolean enabled);
	}

	/**
	 * Each constant pairs a display name with the device code. toString and ResultParser use the
	 * display name to map device text back to a constant, and setSymbologyEnabled uses the code.
	 */
	public enum Symbology {
		UNKNOWN("Unknown", ""),
		DATAMATRIX("Data Matrix", "SYMBOL.DATAMATRIX"),
		QR("QR", "SYMBOL.QR"),
		C128("Code 128", "SYMBOL.C128"),
		UPC_EAN("UPC/EAN", "SYMBOL.UPC-EAN"),
		C11("Code 11", "SYMBOL.C11"),
		C39("Code 39", "SYMBOL.C39"),
		C93("Code 93", "SYMBOL.C93"),
		I2O5("Interleaved 2 of 5", "SYMBOL.I2O5"),
		CODABAR("Codabar", "SYMBOL.CODABAR"),
		EAN_UCC("EAN-UCC", "SYMBOL.EAN-UCC"),
		PHARMACODE("Pharmacode", "SYMBOL.PHARMACODE"),
		MAXICODE("MaxiCode", "SYMBOL.MAXICODE"),
		PDF417("PDF417", "SYMBOL.PDF417"),
		MICROPDF417("Micro PDF417", "SYMBOL.MICROPDF417"),
		DATABAR("Databar", "SYMBOL.DATABAR"),
		PLANET("PLANET", "SYMBOL.PLANET"),
		POSTNET("POSTNET", "SYMBOL.POSTNET"),
		FOUR_STATE_JAP("Japan Post", "SYMBOL.4STATE-JAP"),
		FOUR_STATE_AUS("Australia Post", "SYMBOL.4STATE-AUS"),
		FOUR_STATE_UPU("UPU", "SYMBOL.4STATE-UPU"),
		FOUR_STATE_IMB("IMB", "SYMBOL.4STATE-IMB"),
		VERICODE("VERICODE", "SYMBOL.VERICODE"),
		RPC("RPC", "SYMBOL.RPC"),
		MSI("MSI", "SYMBOL.MSI"),
		AZTECCODE("AztecCode", "SYMBOL.AZTECCODE"),
		DOTCODE("DotCode", "SYMBOL.DOTCODE"),
		C25("C25", "SYMBOL.C25"),
		C39_CONVERT_TO_C32("C39 to C32", "SYMBOL.C39-CONVERT-TO-C32"),
		OCR("OCR", "SYMBOL.OCR"),
		FOUR_STATE_RMC("RMC", "SYMBOL.4STATE-RMC");

		private String displayName;
		private String code;

		Symbology(String name, String code) {
			this.displayName = name;
			this.code = code;
		}

		@Override
		public String toString() {
			return displayName;
		}

		public String getDisplayName() {
			return displayName;
		}
	}

	public interface ConnectionCallback {
		void onConnectionCompleted(BaseReader reader, Throwable error);
	}

	public interface SymbologySettingCallback {
		void onSymbologyResult(BaseReader reader, Symbology symbology, Boolean isOn, Throwable error);
	}

	public interface BooleanSettingCallback {
		void onSetResult(BaseReader reader, Boolean isOn, Throwable error);
	}

	public interface StateListener {
		void onConnectionStateChanged(BaseReader reader);

		void onReadResultReceived(BaseReader reader, ReadResults results);
	}

	/**
	 * Package-private constructor; outside callers get an instance through create, which builds a
	 * ViewReader.
	 */
	BaseReader() {
		executor = Executors.newSingleThreadExecutor();
		handler = new Handler();
	}

	/**
	 * Switches the IMAGE_GRAPHICS result type, which rebuilds the result collector through
	 * setReadModeEnabled.
	 */
	public void setGraphicsEnabled(boolean flag) {
		setReadModeEnabled(ResultFlag.IMAGE_GRAPHICS, flag);
	}

	public EldaNexClient getConnection() {
		return connection;
	}

	protected CommandFactory createCommandFactory() {
		return new LightCommand();
	}

	public void triggerOn() {
		connection.sendCommand("TRIGGER ON");
	}

	public void triggerOff() {
		connection.sendCommand("TRIGGER OFF");
	}

	public ConnectionState getState() {
		return connection.getState();
	}

	/**
	 * Listeners are registered before the field is assigned. applyReadModes then replaces the
	 * result types with READ_XML alone, so image and graphics modes start off until they are
	 * enabled.
	 */
	protected void attachConnection(EldaNexClient connection) {
		connection.setConnectSucceededListener(this);
		connection.setDisconnectedListener(this);
		connection.setConnectFailedListener(this);

		this.connection = connection;
		this.applyReadModes(EnumSet.of(ResultFlag.READ_XML));
	}

	/**
	 * Both int addresses are passed unchanged to the client factory in ViewReader.
	 */
	public static BaseReader create(Context context, int localIP, int remoteIP, ViewGroup view) {
		return new ViewReader(context, localIP, remoteIP, view);
	}

	@Override
	public void onConnectSucceeded(EldaNexClient eldaNexClient) {
		final WeakReference<BaseReader> ref = new WeakReference<BaseReader>(this);

		// Read the device type before reporting the connection as completed
		eldaNexClient.sendCommand("GET DEVICE.TYPE", new EldaNexClient.CommandResponseListener() {
			@Override
			public void onCommandResponse(EldaNexClient client, Response response) {
				// The device type is stored before the callback and listener run, so either one
				// can read it.
				deviceType = response.getText();

				if (connectionCallback != null) {
					connectionCallback.onConnectionCompleted(ref.get(), null);
					// Clearing the callback keeps a later success or failure event from reporting
					// again for the same connect call.
					connectionCallback = null;
				}

				if (listener != null) {
					listener.onConnectionStateChanged(ref.get());
				}
			}
		});
	}

	public void setListener(StateListener listener) {
		this.listener = listener;
	}

	public void setImageEnabled(boolean flag) {
		setReadModeEnabled(ResultFlag.IMAGE, flag);
	}

	/**
	 * The listener is told here only when the state changed synchronously inside refreshState;
	 * later changes arrive through the connect and disconnect events. The callback is answered
	 * only by onConnectSucceeded or onConnectFailed.
	 */
	public void connect(ConnectionCallback cb) {
		this.connectionCallback = cb;

		ConnectionState prevState = getState();
		refreshState();
		ConnectionState state = getState();

		if (state != prevState) {
			if (listener != null) {
				listener.onConnectionStateChanged(this);
			}
		}
	}

	/**
	 * Builds commands such as "SET SYMBOL.QR ON". The callback gets back the requested value
	 * rather than a value read from the device, with the response's exception as the error.
	 */
	public void setSymbologyEnabled(final Symbology symbology, final boolean on, final SymbologySettingCallback callback) {
		StringBuilder command = new StringBuilder();

		command.append("SET ");
		command.append(symbology.code);
		command.append(on ? " ON" : " OFF");

		final WeakReference<BaseReader> weakThis = new WeakReference<BaseReader>(this);
		connection.sendCommand(command.toString(), new EldaNexClient.CommandResponseListener() {
			@Override
			public void onCommandResponse(EldaNexClient client, Response response) {
				if (callback != null) {
					callback.onSymbologyResult(weakThis.get(), symbology, on, response.getException());
				}
			}
		});
	}

	/**
	 * A new factory is obtained for each call, so a subclass override of createCommandFactory
	 * takes effect every time.
	 */
	public void setLightEnabled(final boolean enabled, final BooleanSettingCallback callback) {
		final WeakReference<BaseReader> weakRef = new WeakReference<BaseReader>(this);
		connection.sendCommand(createCommandFactory().toCommand(enabled), new EldaNexClient.CommandResponseListener() {
			@Override
			public void onCommandResponse(EldaNexClient client, Response response) {
				if (callback != null) {
					callback.onSetResult(weakRef.get(), enabled, response.getException());
				}
			}
		});
	}

	/**
	 * Edits the connection's current result-type set and applies it again. Enabling a mode that is
	 * already present does nothing. Disabling always rebuilds the collector, even when the mode
	 * was absent.
	 */
	private void setReadModeEnabled(ResultFlag type, boolean on) {
		EnumSet<ResultFlag> types = connection.getResultTypes();

		if (on) {
			if (!types.contains(type)) {
				types.add(type);
				applyReadModes(types);
			}
		} else {
			types.remove(type);
			applyReadModes(types);
		}
	}

	/**
	 * The old collector is released before its replacement is built for the new types, and the
	 * reader becomes the new collector's listener.
	 */
	private void applyReadModes(EnumSet<ResultFlag> types) {
		if (monitor != null) {
			monitor.release();
		}

		connection.setResultTypes(types);
		monitor = new ResultCollector(connection, types, executor);
		monitor.setListener(this);
	}

	/**
	 * A disconnect leaves any pending connect callback untouched; only the listener hears about
	 * it.
	 */
	@Override
	public void onDisconnected(EldaNexClient eldaNexClient) {
		if (listener != null) {
			listener.onConnectionStateChanged(this);
		}
	}

	/**
	 * A failure answers the pending callback with the exception, then notifies the listener.
	 */
	@Override
	public void onConnectFailed(EldaNexClient eldaNexClient, Exception ex) {
		if (connectionCallback != null) {
			connectionCallback.onConnectionCompleted(this, ex);
			connectionCallback = null;
		}

		if (listener != null) {
			listener.onConnectionStateChanged(this);
		}
	}

	/**
	 * Any parse exception is replaced by an empty ReadResults, so the listener still gets a
	 * delivery with a count of zero.
	 */
	@Override
	public void onBatchReady(ResultBatch batch) {
		ReadResults readResults;

		try {
			readResults = ReadResults.parse(batch);
		} catch (Exception ex) {
			readResults = new ReadResults();
		}

		if (listener != null) {
			// listener is read again on the handler thread, and delivery is skipped if it was
			// cleared between check and run.
			final ReadResults results = readResults;

			handler.post(new Runnable() {
				@Override
				public void run() {
					StateListener current = listener;
					if (current != null) {
						current.onReadResultReceived(BaseReader.this, results);
					}
				}
			});
		}
	}

	/**
	 * Single entries are ignored; results are produced only from whole batches.
	 */
	@Override
	public void onEntryReady(ResultEntry entry) {
	}

	/**
	 * Subclasses start or refresh the connection here; connect compares the state read before and
	 * after this call.
	 */
	protected abstract void refreshState();
}
