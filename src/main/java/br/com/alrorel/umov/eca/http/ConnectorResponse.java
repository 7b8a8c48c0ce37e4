package br.com.alrorel.umov.eca.http;

import br.com.alrorel.umov.eca.connector.ResponseError;

/**
 * O que uma chamada de conector devolveu: o conteudo e o status recebidos, ou o erro que impediu
 * a resposta. hasResponse() so e verdadeiro quando o adaptador marca a resposta como recebida.
 */
public class ConnectorResponse {

	/**
	 * False until hasResponse(true) is called.
	 */
	private boolean response;

	private ResponseError error;

	private String content;

	/**
	 * Boxed, so an unset status stays null instead of reading as zero.
	 */
	private Integer status;

	public boolean hasResponse() {
		return response;
	}

	/**
	 * This setter shares the getter's name and differs only by its argument.
	 */
	public void hasResponse(boolean response) {
		this.response = response;
	}

	public ResponseError getError() {
		return error;
	}

	public void setError(ResponseError error) {
		this.error = error;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}
}
