package br.com.alrorel.umov.eca.action;

import br.com.alrorel.umov.eca.connector.Action;
import br.com.alrorel.umov.eca.connector.Connector;
import br.com.alrorel.umov.eca.connector.adapter.ConnectorAdapter;
import br.com.alrorel.umov.eca.connector.context.input.InputContext;
import br.com.alrorel.umov.eca.connector.context.output.Result;

import java.util.Hashtable;
import java.util.List;

/**
 * Executa os conectores das acoes de um evento, cada um pelo seu adaptador, com o mesmo contexto
 * de entrada.
 * <p>
 * O tipo do conector (Connector.getType()) escolhe o adaptador:
 * <ul>
 * <li>'1' ({@link #TYPE_REMOTE}): remoto, um post HTTP do contexto (getRemoteConnector). E o unico
 * tipo que uma formula pode chamar (ConnectorOperand), e quem atende so conectores remotos
 * (RemoteConnectorsActionManagerImpl) nao tem Activity para os locais;</li>
 * <li>'2' ({@link #TYPE_LOCAL}): local, outro aplicativo Android via LocalTask
 * (getLocalConnector);</li>
 * <li>'3' ({@link #TYPE_INTERNAL}): interno, uma InternalTask (getInternalConnector).</li>
 * </ul>
 * Um conector de outro tipo, ou para o qual nao ha adaptador (null), nao e executado e a sua acao
 * fica fora do resultado; o mesmo vale para uma execucao sem Result.
 */
public abstract class ActionManager {

	public static final char TYPE_REMOTE = '1';

	public static final char TYPE_LOCAL = '2';

	public static final char TYPE_INTERNAL = '3';

	protected InputContext inputContext;

	protected List<Action> actions;

	public ActionManager(InputContext inputContext, List<Action> actions) {
		this.inputContext = inputContext;
		this.actions = actions;
	}

	/**
	 * A null return skips the action, and it gets no entry in the results of execute.
	 */
	public abstract ConnectorAdapter getLocalConnector(Connector connector);

	public abstract ConnectorAdapter getRemoteConnector(Connector connector);

	public abstract ConnectorAdapter getInternalConnector(Connector connector);

	/**
	 * Runs the actions' connectors in list order and returns each action's Result.
	 */
	public Hashtable<Action, Result> execute() {
		// Hashtable rejects null keys and values, which is why only a non-null Result is stored.
		Hashtable<Action, Result> results = new Hashtable<Action, Result>();
		// Runs one after another in list order. An action equal to an earlier one replaces its
		// Result.
		for (Action action : actions) {
			Connector connector = action.getConnector();
			ConnectorAdapter adapter = connector == null ? null : getConnectorAdapter(connector);
			if (adapter != null) {
				// Every adapter gets this same InputContext object.
				adapter.run(inputContext);
				// Without this check a null Result would make Hashtable.put throw
				// NullPointerException.
				if (adapter.getResult() != null) {
					results.put(action, adapter.getResult());
				}
			}
		}
		return results;
	}

	protected ConnectorAdapter getConnectorAdapter(Connector connector) {
		// Without this check, charValue() on an unset type would throw NullPointerException.
		if (connector.getType() == null) {
			return null;
		}
		switch (connector.getType().charValue()) {
		case TYPE_REMOTE:
			return getRemoteConnector(connector);
		case TYPE_LOCAL:
			return getLocalConnector(connector);
		case TYPE_INTERNAL:
			return getInternalConnector(connector);
		// An unknown type character gives null, and execute skips the action.
		default:
			return null;
		}
	}
}
