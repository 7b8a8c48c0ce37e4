/*
 * Tests EldaNexClient against the camera reader that ReaderTestSupport sets up. Commands sent as
 * text come back as Response objects carrying text, data or an exception, and answers and read
 * results also reach the client's listeners. Each test creates the client on the support activity
 * and preview, connects, and waits by idling the main looper until a listener has fired. The
 * client field is shared with the @After method, so each connection is closed even when an
 * assertion fails.
 */
package com.solvilio.eldanex.sdk;

import static com.solvilio.eldanex.sdk.ReaderTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;

import com.solvilio.eldanex.sdk.exceptions.ConnectionException;
import com.solvilio.eldanex.sdk.exceptions.InvalidCommandException;
import com.solvilio.eldanex.sdk.exceptions.InvalidParameterException;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The client talking DMCC to the camera reader. */
@RunWith(RobolectricTestRunner.class)
public class EldaNexClientTest {

	private EldaNexClient client;

	@After
	public void disconnect() {
		if (client != null) {
			client.disconnect();
		}
	}

	/**
	 * Stores the client in the field before connecting, so that disconnect still runs if the wait
	 * times out. It returns only after the success listener has been called while waitUntil idles
	 * the main looper.
	 */
	private EldaNexClient connected(ReaderTestSupport support) throws Exception {
		client = EldaNexClient.create(support.activity, 0, 0, support.preview);
		final AtomicReference<EldaNexClient> succeeded = new AtomicReference<>();
		client.setConnectSucceededListener(new EldaNexClient.ConnectSucceededListener() {
			@Override
			public void onConnectSucceeded(EldaNexClient c) {
				succeeded.set(c);
			}
		});
		client.connect();
		waitUntil(() -> succeeded.get() != null);
		return client;
	}

	@Test
	public void talksDmcc() throws Exception {
		connected(new ReaderTestSupport(true));

		// a setting: SET then GET
		assertNull(client.sendCommand("SET DECODER.EFFORT 4").await(5000).getException());
		assertEquals("4", client.sendCommand("GET DECODER.EFFORT").await(5000).getText());
		// Effort 9 is rejected with InvalidParameterException, unlike the 4 accepted above.
		assertTrue(client.sendCommand("SET DECODER.EFFORT 9").await(5000).getException() instanceof InvalidParameterException);

		// an invalid command is answered with its error status
		assertTrue(client.sendCommand("GET NO.SUCH-SETTING").await(5000).getException() instanceof InvalidCommandException);
		// An unknown setting and an unknown command word both give InvalidCommandException.
		assertTrue(client.sendCommand("FROBNICATE").await(5000).getException() instanceof InvalidCommandException);

		Response deviceType = client.sendCommand("GET DEVICE.TYPE").await(5000);
		assertNull(deviceType.getException());
		assertFalse(deviceType.getText().isEmpty());

		// a live image is answered with its length and the image bytes (format 0: BMP)
		Response live = client.sendCommand("LIVEIMG.SEND 0 0 50").await(5000);
		assertNull(live.getException());
		// The text part of the answer is the image's byte count, so it must equal the data length,
		// and the bytes must decode to a bitmap.
		assertEquals(live.getData().length, Integer.parseInt(live.getText()));
		assertNotNull(BitmapFactory.decodeByteArray(live.getData(), 0, live.getData().length));

		// the answer also reaches the command's listener, on the main thread
		final AtomicReference<Response> answered = new AtomicReference<>();
		// This form returns nothing to await, so the test waits instead for the listener to be
		// called while the main looper is idled.
		client.sendCommand("GET TRIGGER.TYPE", new EldaNexClient.CommandResponseListener() {
			@Override
			public void onCommandResponse(EldaNexClient c, Response response) {
				answered.set(response);
			}
		});
		waitUntil(() -> answered.get() != null);
		assertEquals("2", answered.get().getText());

		// TRIGGER ON starts a read; TRIGGER OFF ends it without a code: a bad read
		final List<String> xml = new ArrayList<>();
		client.setCommandStringListener(new EldaNexClient.CommandStringListener() {
			@Override
			public void onCommandString(EldaNexClient c, int resultId, String text) {
				xml.add(text);
			}
		});
		// Only READ_XML is requested, so the read result arrives as XML through the command string
		// listener.
		client.setResultTypes(EnumSet.of(ResultFlag.READ_XML));
		assertNull(client.sendCommand("TRIGGER ON").await(5000).getException());
		assertNull(client.sendCommand("TRIGGER OFF").await(5000).getException());
		waitUntil(() -> !xml.isEmpty());
		assertTrue(xml.get(0), xml.get(0).contains("<status>BAD READ</status>"));
	}

	@Test
	public void stateFollowsConnectAndDisconnect() throws Exception {
		ReaderTestSupport support = new ReaderTestSupport(true);
		client = EldaNexClient.create(support.activity, 0, 0, support.preview);
		assertEquals(ConnectionState.Disconnected, client.getState());
		final List<String> events = new ArrayList<>();
		client.setConnectSucceededListener(c -> events.add("connected"));
		client.setDisconnectedListener(c -> events.add("disconnected"));

		client.connect();
		// connect returns at once in the Connecting state; Connected is reached only after the
		// main looper delivers the success.
		assertEquals(ConnectionState.Connecting, client.getState());
		waitUntil(() -> events.contains("connected"));
		assertEquals(ConnectionState.Connected, client.getState());

		// disconnect sets Disconnected immediately, while the disconnected listener runs later on
		// the looper. Exactly two events shows that neither listener fired twice.
		client.disconnect();
		assertEquals(ConnectionState.Disconnected, client.getState());
		waitUntil(() -> events.contains("disconnected"));
		assertEquals(2, events.size());
		// A command after disconnect fails with ConnectionException instead of waiting for an
		// answer.
		assertTrue(client.sendCommand("GET DEVICE.TYPE").await(1000).getException() instanceof ConnectionException);

		// a second disconnect changes nothing
		client.disconnect();
		assertEquals(ConnectionState.Disconnected, client.getState());
	}

	@Test
	public void connectFailsWithoutCameraPermission() throws Exception {
		// Without the camera permission, the connect-failed listener receives a
		// ConnectionException and the state returns to Disconnected.
		ReaderTestSupport support = new ReaderTestSupport(false);
		client = EldaNexClient.create(support.activity, 0, 0, support.preview);
		final AtomicReference<Exception> failure = new AtomicReference<>();
		client.setConnectFailedListener((c, e) -> failure.set(e));

		client.connect();
		waitUntil(() -> failure.get() != null);
		assertTrue(failure.get() instanceof ConnectionException);
		assertEquals(ConnectionState.Disconnected, client.getState());
	}
}
