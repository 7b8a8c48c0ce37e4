package e.n.a;

import android.widget.ImageView;

/**
 * Stand-in for the image loader's request (obfuscated in package e.n.a): the image address that
 * {@link t#a(String)} was given, loaded into an ImageView.
 */
public class x {

	private final t loader;
	private final String path;

	x(t loader, String path) {
		this.loader = loader;
		this.path = path;
	}

	/** Loads the image into the view and then tells the callback (which may be null). */
	public void a(ImageView target, e_2 callback) {
		loader.load(path, target, callback);
	}
}
