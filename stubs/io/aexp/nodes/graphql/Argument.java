package io.aexp.nodes.graphql;

/**
 * Stand-in for the GraphQL client's argument value: a name and the value sent for it.
 */
public class Argument<T> {

	private final String key;
	private final T value;

	public Argument(String key, T value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public T getValue() {
		return value;
	}
}
