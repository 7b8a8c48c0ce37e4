package b.c.b;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

/**
 * Stand-in for the custom-tabs library's intent (obfuscated b.c.b.d_2) and its builder
 * {@link a_2}: opens a URL with an ACTION_VIEW intent, carrying the toolbar colour, title and
 * close icon as extras and the start animation as activity options.
 */
public class d_2 {

	public static final String EXTRA_TOOLBAR_COLOR = "android.support.customtabs.extra.TOOLBAR_COLOR";
	public static final String EXTRA_TITLE_VISIBILITY_STATE = "android.support.customtabs.extra.TITLE_VISIBILITY";
	public static final String EXTRA_CLOSE_BUTTON_ICON = "android.support.customtabs.extra.CLOSE_BUTTON_ICON";
	public static final String EXTRA_EXIT_ANIMATION_BUNDLE = "android.support.customtabs.extra.EXIT_ANIMATION_BUNDLE";

	public final Intent intent;
	public final Bundle startAnimationBundle;

	d_2(Intent intent, Bundle startAnimationBundle) {
		this.intent = intent;
		this.startAnimationBundle = startAnimationBundle;
	}

	/** Opens the URL; an unknown scheme or no handler throws, as startActivity does. */
	public void a(Context context, Uri url) {
		intent.setData(url);
		// The library adds no such flag; this stub adds it for a context that is not an activity.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent, startAnimationBundle);
	}

	/** Builder of a {@link d_2}. */
	public static final class a_2 {

		private final Intent intent = new Intent(Intent.ACTION_VIEW);
		private Bundle startAnimationBundle;

		/**
		 * No session extra is put on the intent, unlike the library, which always adds one.
		 */
		public a_2(f_2 session) {
			if (session != null && session.getComponentName() != null) {
				intent.setPackage(session.getComponentName().getPackageName());
			}
		}

		/** Toolbar colour. */
		public a_2 a(int color) {
			intent.putExtra(EXTRA_TOOLBAR_COLOR, color);
			return this;
		}

		/** Whether the page title shows in the toolbar. */
		public a_2 a(boolean showTitle) {
			intent.putExtra(EXTRA_TITLE_VISIBILITY_STATE, showTitle ? 1 : 0);
			return this;
		}

		/** Icon of the close button. */
		public a_2 a(Bitmap icon) {
			intent.putExtra(EXTRA_CLOSE_BUTTON_ICON, icon);
			return this;
		}

		/** Animations when the tab opens. */
		public a_2 b(Context context, int enterResId, int exitResId) {
			startAnimationBundle = ActivityOptions.makeCustomAnimation(context, enterResId, exitResId).toBundle();
			return this;
		}

		/** Animations when the tab closes and the app comes back. */
		public a_2 a(Context context, int enterResId, int exitResId) {
			intent.putExtra(EXTRA_EXIT_ANIMATION_BUNDLE,
					ActivityOptions.makeCustomAnimation(context, enterResId, exitResId).toBundle());
			return this;
		}

		public d_2 a() {
			return new d_2(intent, startAnimationBundle);
		}
	}
}
