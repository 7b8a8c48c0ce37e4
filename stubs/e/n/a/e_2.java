package e.n.a;

/**
 * Stand-in for the image loader's callback (obfuscated e.n.a.e_2): told whether the image it was
 * given reached its ImageView.
 */
public interface e_2 {

	/** The image was loaded and set. */
	void a();

	/** The image could not be loaded. */
	void a(Exception e);
}
