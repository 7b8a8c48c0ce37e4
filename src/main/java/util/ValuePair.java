/*
 * Holds two values, each of its own type, fixed at construction and read back through two getters.
 */
package util;

/**
 * Two values carried together.
 */
public class ValuePair<A, B> {

	private final A first;

	private final B second;

	public ValuePair(A first, B second) {
		this.first = first;
		this.second = second;
	}

	public A getFirst() {
		return first;
	}

	public B getSecond() {
		return second;
	}
}
