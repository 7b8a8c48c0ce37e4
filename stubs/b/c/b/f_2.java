package b.c.b;

import android.content.ComponentName;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the custom-tabs library's session (obfuscated b.c.b.f_2): ties the tabs a
 * {@link d_2} opens to the browser that was bound, and keeps the URLs announced as likely to be
 * opened next.
 */
public class f_2 {

	private final ComponentName componentName;
	private final b_2 callback;
	private final List<Uri> likelyUrls = new ArrayList<>();

	f_2(ComponentName componentName, b_2 callback) {
		this.componentName = componentName;
		this.callback = callback;
	}

	/** Announces a URL the user will likely open; false for a null URL. */
	public boolean a(Uri url, Bundle extras, List<Bundle> otherLikelyBundles) {
		if (url == null) {
			return false;
		}
		// The URL is only stored here; the library asks the browser and returns its answer.
		likelyUrls.add(url);
		return true;
	}

	ComponentName getComponentName() {
		return componentName;
	}
}
