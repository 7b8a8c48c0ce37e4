package com.cyvavik.umovandroid.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Resultado de uma operacao de dados: se deu certo, a mensagem de erro (ou aviso) e os registros
 * retornados pela consulta. Travels in intents, so its records must be serializable too.
 */
public class DataResult<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean ok;

	private String message;

	private List<T> queryResult;

	/**
	 * A null list is kept as an empty one, so callers can always iterate the result.
	 */
	public DataResult(boolean ok, String message, List<T> queryResult) {
		this.ok = ok;
		this.message = message;
		// A non-null list is kept as given, not copied, so later changes the caller makes to it
		// show here.
		this.queryResult = queryResult == null ? new ArrayList<T>() : queryResult;
	}

	/**
	 * Merges two results: ok only when both are ok, the non-empty messages joined by a line break
	 * and the records of the first followed by those of the second.
	 */
	public DataResult(DataResult<T> first, DataResult<T> second) {
		// Passing null makes the constructor create a fresh list, so the addAll calls below fill a
		// new list and leave the list of first untouched. A null argument fails with
		// NullPointerException.
		this(first.isOk() && second.isOk(), joinMessages(first.getMessage(), second.getMessage()), null);
		this.queryResult.addAll(first.getQueryResult());
		this.queryResult.addAll(second.getQueryResult());
	}

	private static String joinMessages(String first, String second) {
		// A message of spaces only counts as non-empty. Two null messages join to null.
		if (first == null || first.isEmpty()) {
			return second;
		}
		if (second == null || second.isEmpty()) {
			return first;
		}
		return first + "\n" + second;
	}

	public boolean isOk() {
		return ok;
	}

	public void setOk(boolean ok) {
		this.ok = ok;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public List<T> getQueryResult() {
		// Returns the held list itself; adding to it changes this result.
		return queryResult;
	}

	/**
	 * @return the first record, or null when the query returned none
	 */
	public T getFirstElementFromQueryResult() {
		return queryResult.isEmpty() ? null : queryResult.get(0);
	}

	public boolean isOkAndEmpty() {
		return ok && queryResult.isEmpty();
	}

	public boolean isOkAndNotEmpty() {
		return ok && !queryResult.isEmpty();
	}
}
