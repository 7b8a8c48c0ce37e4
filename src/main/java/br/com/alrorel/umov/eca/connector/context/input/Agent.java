/*
 * Carries the agent's id, alternative identifier, login and name as a plain mutable bean. Each
 * field starts null and each setter stores its value unchecked. InputContext may also hold no
 * agent at all.
 */
package br.com.alrorel.umov.eca.connector.context.input;

/**
 * O agente que dispara o evento (quem: entryParameterWho).
 */
public class Agent {

	private Long id;

	private String alternativeIdentifier;

	private String login;

	private String name;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getAlternativeIdentifier() {
		return alternativeIdentifier;
	}

	public void setAlternativeIdentifier(String alternativeIdentifier) {
		this.alternativeIdentifier = alternativeIdentifier;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
