package br.com.alrorel.umov.eca.connector.context.input;

/**
 * A terceira dimensao do local de atendimento.
 */
public class Local3Dimension extends ContextEntity {

}
