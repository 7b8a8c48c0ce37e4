package br.com.alrorel.umov.eca.connector.task;

import br.com.alrorel.umov.eca.connector.Connector;
import br.com.alrorel.umov.eca.connector.context.input.InputContext;

/**
 * O que uma tarefa recebe do adaptador antes de cada execucao: o conector, o contexto de entrada
 * serializado em XML e o proprio contexto de entrada.
 */
public abstract class Task {

	protected Connector connector;

	/**
	 * The XML text of inputContext. The adapter sets both before each run, so they describe the
	 * same call.
	 */
	protected String context;

	protected InputContext inputContext;

	public void setConnector(Connector connector) {
		this.connector = connector;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public void setInputContext(InputContext inputContext) {
		this.inputContext = inputContext;
	}
}
