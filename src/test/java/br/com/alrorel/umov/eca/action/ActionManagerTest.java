/*
 * Runs one ActionManager over four actions whose connectors differ only in their type character.
 * The three adapter factory methods are overridden so that each adapter's answer names the factory
 * that built it. The Hashtable returned by execute is keyed by the same Action objects, so each
 * lookup shows which factory served that action. The missing key shows that an unknown type yields
 * no result at all.
 */
package br.com.alrorel.umov.eca.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import br.com.alrorel.umov.eca.connector.Action;
import br.com.alrorel.umov.eca.connector.Connector;
import br.com.alrorel.umov.eca.connector.adapter.ConnectorAdapter;
import br.com.alrorel.umov.eca.connector.adapter.InternalConnectorAdapter;
import br.com.alrorel.umov.eca.connector.adapter.TestConnectors;
import br.com.alrorel.umov.eca.connector.context.input.InputContext;
import br.com.alrorel.umov.eca.connector.context.output.Result;
import br.com.alrorel.umov.eca.connector.task.InternalTask;
import br.com.alrorel.umov.eca.http.ConnectorResponse;

import java.util.Arrays;
import java.util.Hashtable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The connector's type character picks the adapter: '1' remote, '2' local, '3' internal; any other
 * type is not run.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionManagerTest {

	@Test
	public void theTypeCharacterSelectsTheAdapter() {
		Action remote = action('1');
		Action local = action('2');
		Action internal = action('3');
		Action unknown = action('9');

		// The anonymous subclass replaces only the factories; execute itself still decides which
		// factory each action reaches.
		ActionManager manager = new ActionManager(new InputContext(), Arrays.asList(remote, local, internal, unknown)) {
			@Override
			public ConnectorAdapter getRemoteConnector(Connector connector) {
				return adapter(connector, "remote");
			}

			@Override
			public ConnectorAdapter getLocalConnector(Connector connector) {
				return adapter(connector, "local");
			}

			@Override
			public ConnectorAdapter getInternalConnector(Connector connector) {
				return adapter(connector, "internal");
			}
		};
		Hashtable<Action, Result> results = manager.execute();

		assertEquals("remote", results.get(remote).getEntries().get(0).getValue());
		assertEquals("local", results.get(local).getEntries().get(0).getValue());
		assertEquals("internal", results.get(internal).getEntries().get(0).getValue());
		// Type '9' matches none of the three factories, so its action gets no entry rather than an
		// error result.
		assertFalse(results.containsKey(unknown));
	}

	/** An internal adapter whose task answers with the given name. */
	private static ConnectorAdapter adapter(Connector connector, final String name) {
		// Every adapter here is internal whatever factory asked for it, since only the returned
		// name matters. logIn and logOut are emptied so nothing but the task shapes the result.
		return new InternalConnectorAdapter(connector, new InternalTask() {
			@Override
			public ConnectorResponse execute() {
				ConnectorResponse response = new ConnectorResponse();
				// Code 0 equals the successful return code TestConnectors sets, so the entry value
				// is taken as a successful answer.
				response.setContent("<result><code>0</code><entries><entry><value>" + name + "</value></entry></entries></result>");
				return response;
			}
		}) {
			@Override
			protected void logIn(InputContext inputContext) {
			}

			@Override
			protected void logOut(Result result) {
			}
		};
	}

	private static Action action(char type) {
		final Connector connector = TestConnectors.connector(type, 'A');
		// The Action is a lambda returning the captured connector, so each call gives a distinct
		// key object for the results table.
		return () -> connector;
	}
}
