package br.com.alrorel.umov.eca.connector.context.input;

/**
 * O tipo do local de atendimento.
 */
public class ServiceLocalType extends ContextEntity {

}
