package e.d.a.b;

/**
 * Stand-in for the analytics kit's custom event (obfuscated e.d.a.b.k_2): an event name that
 * {@link a_2#a(k_2)} logs.
 */
public class k_2 {

	private final String eventName;

	public k_2(String eventName) {
		this.eventName = eventName;
	}

	@Override
	public String toString() {
		return eventName;
	}
}
