/*
 * Loads a JPEG made by ReaderTestSupport.jpeg into the camera reader with IMAGE.LOAD and checks
 * that its decode result arrives three ways. It comes as separate string, XML and image listener
 * calls on EldaNexClient, as one ResultCollector batch per read, and as ReadResults through
 * BaseReader. Each test connects and turns on QR decoding before loading, since the images hold QR
 * codes. The client and reader fields are shared with the @After method, so each connection is
 * closed even when a test fails.
 */
package com.solvilio.eldanex.sdk;

import static com.solvilio.eldanex.sdk.ReaderTestSupport.jpeg;
import static com.solvilio.eldanex.sdk.ReaderTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import app.results.ResultBatch;
import app.results.ResultCollector;
import app.results.ResultEntry;
import eldanex.result.BaseReader;
import eldanex.result.ReadResults;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** IMAGE.LOAD of a JPEG: the camera reader decodes it and the result comes back three ways. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

	private EldaNexClient client;
	private BaseReader reader;

	@After
	public void disconnect() {
		if (client != null) {
			client.disconnect();
		}
		if (reader != null) {
			reader.getConnection().disconnect();
		}
	}

	/**
	 * Result types are set before connect, and QR decoding is then switched on with SET SYMBOL.QR
	 * ON.
	 */
	private void connect(ReaderTestSupport support, EnumSet<ResultFlag> types) throws Exception {
		client = EldaNexClient.create(support.activity, 0, 0, support.preview);
		client.setResultTypes(types);
		final AtomicReference<EldaNexClient> succeeded = new AtomicReference<>();
		client.setConnectSucceededListener(succeeded::set);
		client.connect();
		waitUntil(() -> succeeded.get() != null);
		assertNull(client.sendCommand("SET SYMBOL.QR ON").await(5000).getException());
	}

	private void load(EldaNexClient target, byte[] image) throws Exception {
		// The command text gives the image's byte count and the bytes are sent with it. With a
		// null listener, the awaited answer is the only check, and its exception must be null.
		assertNull(target.sendCommand("IMAGE.LOAD " + image.length, image, null).await(5000).getException());
	}

	@Test
	public void readResultReachesTheClientListeners() throws Exception {
		connect(new ReaderTestSupport(true), EnumSet.of(ResultFlag.READ_STRING, ResultFlag.READ_XML, ResultFlag.IMAGE));
		final List<String> strings = new ArrayList<>();
		final List<String> xml = new ArrayList<>();
		final List<Bitmap> images = new ArrayList<>();
		client.setResultStringListener((c, id, text) -> strings.add(text));
		client.setCommandStringListener((c, id, text) -> xml.add(text));
		client.setImageListener((c, id, image) -> images.add(image));

		load(client, jpeg("WO-4711"));
		// Waits until all three listeners have fired, since the test does not rely on their order.
		waitUntil(() -> !strings.isEmpty() && !xml.isEmpty() && !images.isEmpty());
		assertEquals("WO-4711", strings.get(0));
		assertTrue(xml.get(0), xml.get(0).contains("<status>GOOD READ</status>"));
		assertTrue(xml.get(0), xml.get(0).contains("<symbology>QR</symbology>"));
		assertNotNull(images.get(0));
		assertTrue(images.get(0).getWidth() > 0);
	}

	@Test
	public void collectorJoinsXmlAndImageIntoOneBatch() throws Exception {
		connect(new ReaderTestSupport(true), EnumSet.of(ResultFlag.READ_XML, ResultFlag.IMAGE));
		// Runnable::run as the third argument runs each task handed to it directly on the calling
		// thread.
		ResultCollector collector = new ResultCollector(client, EnumSet.of(ResultFlag.READ_XML, ResultFlag.IMAGE), Runnable::run);
		final List<ResultBatch> batches = new ArrayList<>();
		collector.setListener(new ResultCollector.ResultListener() {
			@Override
			public void onEntryReady(ResultEntry entry) {
			}

			@Override
			public void onBatchReady(ResultBatch batch) {
				batches.add(batch);
			}
		});

		load(client, jpeg("PART-12"));
		waitUntil(() -> !batches.isEmpty());
		collector.release();

		List<ResultEntry> entries = batches.get(0).getEntries();
		// The batch must hold one entry for each of the two requested types, XML and image.
		assertEquals(2, entries.size());
		EnumSet<ResultFlag> types = EnumSet.noneOf(ResultFlag.class);
		for (ResultEntry entry : entries) {
			types.add(entry.getKey().getType());
			// Every entry must share one response id, which ties the XML and the image to the same
			// read.
			assertEquals(entries.get(0).getKey().getResponseId(), entry.getKey().getResponseId());
		}
		assertEquals(EnumSet.of(ResultFlag.READ_XML, ResultFlag.IMAGE), types);
	}

	@Test
	public void baseReaderGivesReadResults() throws Exception {
		ReaderTestSupport support = new ReaderTestSupport(true);
		reader = BaseReader.create(support.activity, 0, 0, support.preview);
		final List<ReadResults> results = new ArrayList<>();
		reader.setListener(new BaseReader.StateListener() {
			@Override
			public void onConnectionStateChanged(BaseReader r) {
			}

			@Override
			public void onReadResultReceived(BaseReader r, ReadResults readResults) {
				results.add(readResults);
			}
		});
		final AtomicReference<Object> connected = new AtomicReference<>();
		// The callback gets a null error on success, so the reference then holds the reader itself
		// and otherwise holds the error; the assertion below tells the two apart.
		reader.connect((r, error) -> connected.set(error == null ? r : error));
		waitUntil(() -> connected.get() != null);
		assertEquals(reader, connected.get());
		assertEquals(ConnectionState.Connected, reader.getState());

		final AtomicReference<Object> qrOn = new AtomicReference<>();
		// The reference holds the reported on flag on success and the error otherwise, so only
		// Boolean.TRUE passes.
		reader.setSymbologyEnabled(BaseReader.Symbology.QR, true, (r, symbology, on, error) -> qrOn.set(error == null ? on : error));
		waitUntil(() -> qrOn.get() != null);
		assertEquals(Boolean.TRUE, qrOn.get());

		load(reader.getConnection(), jpeg("ACT-2024-0815"));
		waitUntil(() -> !results.isEmpty());
		assertEquals(1, results.get(0).getCount());
		assertTrue(results.get(0).getResult(0).isGoodRead());
		assertEquals("ACT-2024-0815", results.get(0).getResult(0).getValue());

		// an image without a code is a bad read
		load(reader.getConnection(), jpeg(null));
		waitUntil(() -> results.size() == 2);
		assertEquals(1, results.get(1).getCount());
		assertFalse(results.get(1).getResult(0).isGoodRead());
		assertNull(results.get(1).getResult(0).getValue());
	}
}
