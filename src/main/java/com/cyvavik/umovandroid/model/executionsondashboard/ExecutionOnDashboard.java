package com.cyvavik.umovandroid.model.executionsondashboard;

/**
 * Dados enviados ao painel de gestao para mostrar as execucoes de um local.
 */
public class ExecutionOnDashboard {

	/**
	 * There are no getters, so the values are only written through the setters.
	 */
	private String view;
	private Props props;

	public void setView(String view) {
		this.view = view;
	}

	public void setProps(Props props) {
		this.props = props;
	}
}
