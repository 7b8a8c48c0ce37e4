package br.com.alrorel.umov.eca.http;

import br.com.alrorel.umov.eca.connector.Connector;
import br.com.alrorel.umov.eca.exception.InvalidURIException;
import br.com.alrorel.umov.eca.exception.NotFoundURIException;
import br.com.alrorel.umov.eca.exception.TimeoutException;

/**
 * Interface com as operacoes de um Http Post.
 * 
 */
public interface HttpClient {

	/**
	 * Determina uma nova URI aonde o httpPost sera realizado.
	 */
	public HttpClient go(String uri) throws InvalidURIException;


	/**
	 * Realiza a post concatenando campos do formulario em body
	 * com o content informado no conector. Caso haja um erro
	 * durante o post, retorna uma resposta.
	 */
	public ConnectorResponse doPost(Form form) throws NotFoundURIException, TimeoutException;


	/**
	 * Conector que sera responsavel por enviar uma requisicao 
	 * ao cliente externo.
	 */
	public void setConnector(Connector connector);


	/**
	 * Determina o timeOut de conexao com o cliente.
	 */
	public void setTimeout(Integer timeout);


	/**
	 * Conector sabendo quais mime s estao sendo aceitos
	 */
	public HttpClient accepting(String mimeType);
	
	
	/**
	 * Recupera o conector injetado.
	 */
	public Connector getConnector();


}
