package b.c.b;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Stand-in for the custom-tabs library's service connection (obfuscated b.c.b.e_2). When the
 * browser's custom-tabs service is bound, it hands the subclass a client for it through
 * {@link #a(ComponentName, c_2)}; the subclass still answers onServiceDisconnected itself.
 */
public abstract class e_2 implements ServiceConnection {

	/** Called once the custom-tabs service is connected, with a client bound to it. */
	public abstract void a(ComponentName name, c_2 client);

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		a(name, new c_2(name, service));
	}
}
