package br.com.alrorel.umov.eca.connector.context.output;

/**
 * Um valor de um Data do dataset adicional; tem os mesmos campos de uma Entry do resultado.
 */
public class ValueEntry extends Entry {

}
