/*
 * Checked exception for a failed internal connector task, carrying either a fixed default message
 * or the caller's own.
 */
package br.com.alrorel.umov.eca.exception;

/**
 * A tarefa interna do conector falhou.
 */
public class InternalTaskExecutionException extends Exception {

	private static final long serialVersionUID = 1L;

	public InternalTaskExecutionException() {
		super("A tarefa interna do conector falhou.");
	}

	public InternalTaskExecutionException(String message) {
		super(message);
	}
}
