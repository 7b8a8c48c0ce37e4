package io.aexp.nodes.graphql;

/**
 * Stand-in for the GraphQL client's answer: the "data" part of the server's reply, mapped onto
 * the response class.
 */
public class GraphQLResponseEntity<T> {

	private final T response;

	/**
	 * Only the data is kept here; the library's entity also carries the reply's errors and
	 * headers.
	 */
	GraphQLResponseEntity(T response) {
		this.response = response;
	}

	public T getResponse() {
		return response;
	}
}
