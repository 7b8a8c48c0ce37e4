package k.b.a;

import android.view.View;

/**
 * Stand-in for the focus popup overlay's listener (obfuscated in package k.b.a) that is told when
 * the custom layout given to {@link d_2.f_2#a(int, j_2)} has been inflated.
 */
public interface j_2 {

	void a(View view);
}
