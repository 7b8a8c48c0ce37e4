/*
 * Exercises the local and internal adapters with tasks that echo back the connectorParameter
 * element found in the context string the adapter hands them. Each test then reads the Result
 * after run. The local cases cover success, a missing app, hash-token substitution, and an empty
 * answer judged by return type. The internal case covers success and a task that throws.
 */
package br.com.alrorel.umov.eca.connector.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.com.alrorel.umov.eca.connector.Connector;
import br.com.alrorel.umov.eca.connector.context.input.ActivityHistoryItem;
import br.com.alrorel.umov.eca.connector.context.input.InputContext;
import br.com.alrorel.umov.eca.connector.context.input.SectionField;
import br.com.alrorel.umov.eca.connector.context.output.Result;
import br.com.alrorel.umov.eca.connector.task.InternalTask;
import br.com.alrorel.umov.eca.connector.task.LocalTask;
import br.com.alrorel.umov.eca.exception.ApplicationNotFoundException;
import br.com.alrorel.umov.eca.exception.InternalTaskExecutionException;
import br.com.alrorel.umov.eca.http.ConnectorResponse;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Local and internal connectors hand the serialized context to their task and build the Result
 * from what the task gives back; the tasks here answer with the connectorParameter they received.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalAndInternalConnectorAdapterTest {

	/** Answers with an entry holding the received connectorParameter, or fails as configured. */
	static class EchoLocalTask extends LocalTask {

		/**
		 * Starts true; a test sets it false to make execute throw ApplicationNotFoundException
		 * carrying the connector's call error message.
		 */
		boolean installed = true;

		@Override
		public ConnectorResponse execute() throws ApplicationNotFoundException {
			if (!installed) {
				throw new ApplicationNotFoundException(connector.getCallErrorMessage());
			}
			return echo(context);
		}
	}

	static class EchoInternalTask extends InternalTask {

		@Override
		public ConnectorResponse execute() {
			return echo(context);
		}
	}

	@Test
	public void aLocalConnectorBuildsTheResultFromWhatItsTaskGivesBack() {
		Connector connector = TestConnectors.connector('2', 'A');
		// This free parameter is what reaches the task as connectorParameter, so the echoed entry
		// proves the round trip.
		connector.setEntryParameterFree("from local");

		Result result = runLocal(connector, new EchoLocalTask(), new InputContext());

		assertNull(result.getExceptionMessage());
		assertEquals("from local", result.getEntries().get(0).getValue());
	}

	@Test
	public void aLocalConnectorWhoseAppIsMissingGivesTheCallError() {
		Connector connector = TestConnectors.connector('2', 'A');
		connector.setCallErrorMessage("app not installed");
		EchoLocalTask task = new EchoLocalTask();
		task.installed = false;

		Result result = runLocal(connector, task, new InputContext());

		assertEquals("app not installed", result.getExceptionMessage());
		// On failure the entries hold the default return error that TestConnectors sets,
		// "default".
		assertEquals("default", result.getEntries().get(0).getValue());
	}

	@Test
	public void anInternalConnectorBuildsTheResultFromItsTaskOrItsFailure() {
		Connector connector = TestConnectors.connector('3', 'N');
		connector.setEntryParameterFree("42");
		Result result = runInternal(connector, new EchoInternalTask());
		assertNull(result.getExceptionMessage());
		assertEquals("42", result.getEntries().get(0).getValue());

		// The same connector is run again with a task that throws. The exception's message becomes
		// the result's exception message instead of escaping run.
		Result failure = runInternal(connector, new InternalTask() {
			@Override
			public ConnectorResponse execute() {
				throw new RuntimeException("task failed");
			}
		});
		assertEquals("task failed", failure.getExceptionMessage());
	}

	@Test
	public void hashTokensInTheParameterAreReplacedByTheContextValues() {
		InputContext context = new InputContext();
		ActivityHistoryItem answer = new ActivityHistoryItem();
		SectionField field = new SectionField();
		field.setAlternativeIdentifier("QTY");
		answer.setSectionField(field);
		answer.setValue("12");
		// The history item ties the value 12 to the alternative identifier QTY, which is what a
		// #QTY# token is matched against.
		context.addActivityHistoryItem(answer);

		Connector connector = TestConnectors.connector('2', 'A');
		connector.setEntryParameterFree("qty=#QTY#;other=#OTHER#");
		connector.setHashTokenParsingEnable(true);
		// With parsing on, #QTY# becomes 12, while #OTHER#, matching no history item, is left as
		// written.
		assertEquals("qty=12;other=#OTHER#", runLocal(connector, new EchoLocalTask(), context).getEntries().get(0).getValue());

		connector.setHashTokenParsingEnable(false);
		// With parsing off the parameter passes through untouched, tokens and all.
		assertEquals("qty=#QTY#;other=#OTHER#", runLocal(connector, new EchoLocalTask(), context).getEntries().get(0).getValue());
	}

	@Test
	public void aFireAndForgetConnectorWithoutAnswerSucceedsOthersFail() {
		LocalTask silent = new LocalTask() {
			@Override
			public ConnectorResponse execute() {
				// The response is left empty, with no content to parse.
				return new ConnectorResponse();
			}
		};
		// With return type 'Z' the empty answer is not an error. With 'A' the same empty answer
		// gives a non-empty exception message.
		assertNull(runLocal(TestConnectors.connector('2', 'Z'), silent, new InputContext()).getExceptionMessage());
		assertTrue(runLocal(TestConnectors.connector('2', 'A'), silent, new InputContext()).getExceptionMessage().length() > 0);
	}

	/**
	 * Takes the text of the first connectorParameter element, which may be empty but holds no '<'.
	 * It relies on the element being present, since group throws IllegalStateException when find
	 * failed.
	 */
	private static ConnectorResponse echo(String context) {
		Matcher matcher = Pattern.compile("<connectorParameter>([^<]*)</connectorParameter>").matcher(context);
		matcher.find();
		ConnectorResponse response = new ConnectorResponse();
		response.setContent("<result><code>0</code><entries><entry><value>" + matcher.group(1) + "</value></entry></entries></result>");
		return response;
	}

	/**
	 * Runs a local adapter with the given context and returns the Result it built. The connector
	 * is not reset between calls, so a test may rerun one connector after changing it.
	 */
	private Result runLocal(Connector connector, LocalTask task, InputContext context) {
		LocalConnectorAdapter adapter = new LocalConnectorAdapter(connector, task) {
		};
		adapter.run(context);
		return adapter.getResult();
	}

	private Result runInternal(Connector connector, InternalTask task) {
		// Internal runs always get a fresh, empty InputContext, and logIn and logOut are no-ops so
		// only the task decides the result.
		InternalConnectorAdapter adapter = new InternalConnectorAdapter(connector, task) {
			@Override
			protected void logIn(InputContext inputContext) {
			}

			@Override
			protected void logOut(Result result) {
			}
		};
		adapter.run(new InputContext());
		return adapter.getResult();
	}
}
