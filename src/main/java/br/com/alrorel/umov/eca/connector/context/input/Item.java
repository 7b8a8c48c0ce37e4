package br.com.alrorel.umov.eca.connector.context.input;

/**
 * O item de uma resposta do historico da atividade.
 */
public class Item extends ContextEntity {

}
