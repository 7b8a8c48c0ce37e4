/*
 * Stand-in for androidx.localbroadcastmanager.content.LocalBroadcastManager (AndroidX), which no registry
 * here serves. Broadcasts stay in this process: each one is matched against the registered filters and
 * delivered to the matching receivers on the main thread.
 */
package androidx.localbroadcastmanager.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class LocalBroadcastManager {

	private static LocalBroadcastManager instance;

	private final Context appContext;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private final List<Registration> registrations = new ArrayList<>();

	private static final class Registration {
		final BroadcastReceiver receiver;
		final IntentFilter filter;

		Registration(BroadcastReceiver receiver, IntentFilter filter) {
			this.receiver = receiver;
			this.filter = filter;
		}
	}

	private LocalBroadcastManager(Context appContext) {
		this.appContext = appContext;
	}

	public static synchronized LocalBroadcastManager getInstance(Context context) {
		if (instance == null) {
			// Unlike AndroidX, which keeps getApplicationContext() as is, the stub falls back to
			// the given context when that is null.
			Context appContext = context.getApplicationContext();
			instance = new LocalBroadcastManager(appContext != null ? appContext : context);
		}
		return instance;
	}

	public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		synchronized (registrations) {
			registrations.add(new Registration(receiver, filter));
		}
	}

	public void unregisterReceiver(BroadcastReceiver receiver) {
		synchronized (registrations) {
			for (int i = registrations.size() - 1; i >= 0; i--) {
				if (registrations.get(i).receiver == receiver) {
					registrations.remove(i);
				}
			}
		}
	}

	/**
	 * @return whether any receiver matched; those receive the intent on the main thread
	 */
	public boolean sendBroadcast(final Intent intent) {
		final List<BroadcastReceiver> matching = new ArrayList<>();
		synchronized (registrations) {
			String type = intent.resolveTypeIfNeeded(appContext.getContentResolver());
			for (Registration registration : registrations) {
				if (registration.filter.match(intent.getAction(), type, intent.getScheme(), intent.getData(),
						intent.getCategories(), "LocalBroadcastManager") >= 0) {
					matching.add(registration.receiver);
				}
			}
		}
		for (final BroadcastReceiver receiver : matching) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					// Unlike AndroidX, which skips receivers unregistered before delivery runs,
					// the stub still calls one unregistered after sendBroadcast returned.
					receiver.onReceive(appContext, intent);
				}
			});
		}
		return !matching.isEmpty();
	}
}
