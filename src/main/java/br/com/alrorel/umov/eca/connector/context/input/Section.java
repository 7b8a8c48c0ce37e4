package br.com.alrorel.umov.eca.connector.context.input;

/**
 * A secao de uma resposta do historico da atividade.
 */
public class Section extends ContextEntity {

}
