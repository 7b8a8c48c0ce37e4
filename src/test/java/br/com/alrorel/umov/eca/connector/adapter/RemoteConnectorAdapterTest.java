/*
 * Before each test, starts a local HttpServer whose handler picks its answer from the
 * connectorParameter in the posted body: a slow reply, a wrong code, truncated XML, a 404, or a
 * full echo of the parameter and workspace. Each test builds a remote connector pointing at that
 * server. It runs a RemoteConnectorAdapter through the URL-based client with workspace ws1 and
 * checks the Result. The request counter lets the timeout test see the retry.
 */
package br.com.alrorel.umov.eca.connector.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.com.alrorel.umov.eca.connector.Connector;
import br.com.alrorel.umov.eca.connector.ReturnType;
import br.com.alrorel.umov.eca.connector.context.input.InputContext;
import br.com.alrorel.umov.eca.connector.context.output.Data;
import br.com.alrorel.umov.eca.connector.context.output.Result;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A remote connector posts the serialized context to a small endpoint that answers from the
 * connectorParameter and workspace it receives.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteConnectorAdapterTest {

	private HttpServer server;

	private ExecutorService executor;

	/**
	 * Counts every request the handler receives, so retries can be observed.
	 */
	private final AtomicInteger requests = new AtomicInteger();

	private String url;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, which is read back afterwards to build the URL.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// A cached pool lets a retry be served while the slow first request is still sleeping,
		// rather than waiting behind it.
		executor = Executors.newCachedThreadPool();
		server.setExecutor(executor);
		server.createContext("/connector", exchange -> {
			requests.incrementAndGet();
			String body = TestConnectors.read(exchange.getRequestBody());
			String parameter = element(body, "connectorParameter");
			String answer;
			int status = 200;
			if (parameter.equals("slow")) {
				// Answers only after 1500 ms, so the short timeout that the timeout test sets runs
				// out first.
				sleep(1500);
				answer = "<result><code>0</code></result>";
			} else if (parameter.equals("wrong")) {
				answer = "<result><code>7</code><message>refused</message></result>";
			} else if (parameter.equals("malformed")) {
				answer = "<result><code>0</code><entries>";
			} else if (parameter.equals("missing")) {
				status = 404;
				answer = "";
			} else {
				// The default answer echoes the parameter as the entry value and the workspace as
				// the internal value. It also returns the upper-cased parameter as a data value
				// bound to SectionField F1.
				answer = "<result><code>0</code><type>A</type><message>ok</message>"
						+ "<entries><entry><value>" + parameter + "</value><internalValue>" + element(body, "workspace") + "</internalValue></entry></entries>"
						+ "<additional><dataset><data><dataType>A</dataType><values><valueEntry><value>" + parameter.toUpperCase() + "</value></valueEntry></values>"
						+ "<destinations><destination><entity>SectionField</entity><identifier>F1</identifier></destination></destinations></data></dataset></additional></result>";
			}
			byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
			// A length of -1 tells HttpServer there is no body, whereas 0 would mean a chunked
			// body of any length. Only the 404 answer is empty.
			exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/connector";
	}

	@After
	public void stopServer() {
		server.stop(0);
		// shutdownNow interrupts a handler that is still sleeping, and sleep turns that back into
		// the thread's interrupt flag.
		executor.shutdownNow();
	}

	@Test
	public void postsTheContextAndTurnsTheAnswerIntoAResult() {
		Result result = call(connector("hello"));

		assertNull(result.getExceptionMessage());
		assertEquals(Integer.valueOf(0), result.getCode());
		assertEquals("ok", result.getMessage());
		assertEquals("hello", result.getEntries().get(0).getValue());
		assertEquals("ws1", result.getEntries().get(0).getInternalValue());
		Data data = result.getDataSet().get(0);
		// Data type A is read as ReturnType.ALPHANUMERIC.
		assertEquals(ReturnType.ALPHANUMERIC, data.getDataType());
		assertEquals("HELLO", data.getValues().get(0).getValue());
		assertEquals("SectionField", data.getDestinations().get(0).getEntity());
		assertEquals("F1", data.getDestinations().get(0).getIdentifier());
	}

	@Test
	public void aTimeoutIsRetriedThenGivesTheTimeoutError() {
		Connector connector = connector("slow");
		connector.setTimeout(1);
		// One retry means two requests in all, as the counter assertion below checks.
		connector.setRetryNumber(1);
		connector.setTimeoutErrorMessage("too slow");

		Result result = call(connector);

		assertEquals(2, requests.get());
		assertEquals("too slow", result.getExceptionMessage());
		// A timed-out call still gives one entry, the default return error "default".
		assertEquals("default", result.getEntries().get(0).getValue());
	}

	@Test
	public void aWrongCodeOrAMalformedAnswerOrAMissingUriGivesAnErrorResult() {
		Connector wrong = connector("wrong");
		wrong.setErrorMessage("the connector refused");
		Result result = call(wrong);
		// The connector's error message wins over the server's message, while the code 7 from the
		// answer is still kept.
		assertEquals("the connector refused", result.getExceptionMessage());
		assertEquals(Integer.valueOf(7), result.getCode());

		wrong.setErrorMessage(null);
		// With no connector message, the server's own message "refused" is used.
		assertEquals("refused", call(wrong).getExceptionMessage());

		// Truncated XML is reported with the adapter's fixed parse-error prefix.
		assertTrue(call(connector("malformed")).getExceptionMessage().startsWith("XML de retorno do conector com conteudo inesperado"));

		Connector missing = connector("missing");
		missing.setCallErrorMessage("no such connector");
		// A 404 with an empty body surfaces as the connector's call error message.
		assertEquals("no such connector", call(missing).getExceptionMessage());
	}

	/**
	 * Type '1' makes the connector remote. The timeout of 5 is replaced only in the timeout test,
	 * and the parameter picks the handler's branch.
	 */
	private Connector connector(String parameter) {
		Connector connector = TestConnectors.connector('1', 'A');
		connector.setUri(url);
		connector.setTimeout(5);
		connector.setEntryParameterFree(parameter);
		return connector;
	}

	private Result call(Connector connector) {
		InputContext context = new InputContext();
		// Workspace ws1 is what the default answer echoes back as the internal value.
		context.getEvent().setWorkspace("ws1");
		RemoteConnectorAdapter adapter = new RemoteConnectorAdapter(connector, new TestConnectors.UrlHttpClient()) {
			@Override
			protected void logIn(InputContext inputContext) {
			}

			@Override
			protected void logOut(Result result) {
			}
		};
		adapter.run(context);
		return adapter.getResult();
	}

	/**
	 * Returns the text of the first matching element, or "" when it is absent. A body without
	 * connectorParameter therefore gets the full echo answer with an empty value.
	 */
	private static String element(String xml, String name) {
		Matcher matcher = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(xml);
		return matcher.find() ? matcher.group(1) : "";
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
