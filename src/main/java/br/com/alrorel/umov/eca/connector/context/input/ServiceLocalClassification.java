package br.com.alrorel.umov.eca.connector.context.input;

/**
 * A classificacao do local de atendimento.
 */
public class ServiceLocalClassification extends ContextEntity {

}
