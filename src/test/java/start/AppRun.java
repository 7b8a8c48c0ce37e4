package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import com.cyvavik.umovandroid.lib.expressions.ExpressionsController;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.SettingsPropertiesService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.service.gps.GpsTrackingProviderFactory;

import server.FieldServerStandIn;

/**
 * The host's part of the start, shared by AppStart and the start's test: the server stand-in on a
 * free port with the settings pointing at it, then the app from its manifest, its launcher
 * activity first, following the activities it starts and granting the permissions it asks for.
 */
public final class AppRun {

	/** The settings the run writes ahead of the shipped ones on the test classpath. */
	private static File settings;

	/** The intents the app started for other apps, oldest first. */
	public static final List<Intent> otherApps = new ArrayList<Intent>();

	/** Background work of the app (AsyncTask) still running. */
	private static final AtomicInteger running = new AtomicInteger();

	private AppRun() {
	}

	/**
	 * Starts the server stand-in on a free port and writes settings.properties, the shipped one
	 * with the stand-in's port (the push server's address too), where the classpath finds it
	 * first. Call it before the application starts (@BeforeClass).
	 */
	public static FieldServerStandIn startServer() throws Exception {
		FieldServerStandIn server = new FieldServerStandIn();
		// Port 0 lets the server take a free port; start returns the port it bound.
		int port = server.start(0);
		Properties properties = new Properties();
		try (InputStream in = AppRun.class.getResourceAsStream("/settings.properties")) {
			properties.load(in);
		}
		// Every property holding the shipped ip:port gets the new port. For example, with ip h and
		// port 80 shipped, "h:80/api" becomes "h:<new port>/api".
		String shipped = properties.getProperty("ip") + ":" + properties.getProperty("port");
		for (String key : properties.stringPropertyNames()) {
			properties.setProperty(key, properties.getProperty(key).replace(shipped, properties.getProperty("ip") + ":" + port));
		}
		properties.setProperty("port", String.valueOf(port));
		// push.url is set outright, to the server's base URL plus /push.
		properties.setProperty("push.url", server.getBaseUrl() + "/push");
		// Beside the test config (robolectric.properties), the test classpath root, ahead of the app's.
		settings = new File(new File(AppRun.class.getResource("/robolectric.properties").toURI()).getParentFile(), "settings.properties");
		try (OutputStream out = new FileOutputStream(settings)) {
			properties.store(out, "Written by the start for the server stand-in at " + server.getBaseUrl());
		}
		return server;
	}

	/**
	 * A build switch: the written settings.properties gets the key's value, which the app reads at
	 * its next start.
	 */
	public static void setting(String key, String value) throws IOException {
		// Reads the written file, not the shipped one, so keys set earlier stay. startServer must
		// have run first, or settings is null.
		Properties properties = new Properties();
		try (InputStream in = new FileInputStream(settings)) {
			properties.load(in);
		}
		properties.setProperty(key, value);
		try (OutputStream out = new FileOutputStream(settings)) {
			properties.store(out, null);
		}
		// The cached settings are dropped so the app's next read sees the new value.
		dropSettings();
	}

	public static void stopServer(FieldServerStandIn server) {
		server.stop();
		// Once the written file is deleted, the shipped settings on the classpath apply again.
		settings.delete();
		dropSettings();
	}

	/**
	 * Robolectric keeps the app's static fields from one test to the next, where a device starts
	 * each run of the app in a new process: the settings the app read once are dropped, so it reads
	 * the file again.
	 */
	private static void dropSettings() {
		drop(SettingsPropertiesService.class, "settingsProperties");
	}

	/**
	 * Sets a private static field to null by reflection. A renamed field surfaces as
	 * IllegalStateException.
	 */
	private static void drop(Class<?> owner, String staticField) {
		try {
			Field cached = owner.getDeclaredField(staticField);
			cached.setAccessible(true);
			cached.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Starts the launcher activity of the manifest, grants the permissions it asks for and
	 * follows the activities started, until a screen starts no other.
	 *
	 * @return the screens in the order they came, the one reached last
	 */
	public static List<Activity> launch() throws Exception {
		// The app's AsyncTasks run on their usual pool, counted so the run knows when they are done.
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			// Counted before the task is handed to the pool, so settle never sees zero between
			// submission and start.
			running.incrementAndGet();
			AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
				try {
					task.run();
				} finally {
					// finally keeps the count right when a task throws.
					running.decrementAndGet();
				}
			});
		});
		Context context = RuntimeEnvironment.getApplication();
		// A new process: the settings, the parameters and the agent the app keeps in memory are
		// read again.
		dropSettings();
		// The expressions' engine, with the database it reads, is made again too.
		drop(ExpressionsController.class, "instance");
		// The GPS tracking of a new process listens to this application's location manager.
		drop(GpsTrackingProviderFactory.class, "instance");
		// The system parameters and the agent are released through the app's own calls.
		SystemParametersService.releaseInstanceSystemParameters();
		new AgentService(context).releaseAgent();
		// The expressions controller is made again too, on the database the app has now.
		Field expressions = ExpressionsController.class.getDeclaredField("instance");
		expressions.setAccessible(true);
		expressions.set(null, null);
		// With no launcher activity in the manifest the intent is null, and start returns an empty
		// list.
		return start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
	}

	/**
	 * After the user's step on a screen: its background work settles, then the activities it
	 * started are followed as launch does.
	 *
	 * @return the screens started from this one, the one reached last; none when it stays
	 */
	public static List<Activity> follow(Activity screen) throws Exception {
		settle();
		return start(shadowOf(screen).getNextStartedActivity());
	}

	/**
	 * Starts the screen of the intent as the system does (also a notification's tap) and follows
	 * the screens it starts. An intent for another app (the camera, a picker, a chooser, the
	 * printer, the installer) is kept in {@link #otherApps}, for the test to read or answer as that
	 * app does (AppUser.answerAsOtherApp).
	 *
	 * @return the screens in the order they came, the one reached last
	 */
	public static List<Activity> start(Intent intent) throws Exception {
		List<Activity> screens = new ArrayList<Activity>();
		while (intent != null) {
			// An intent without a component is for another app. It is kept, and the next activity
			// started from the application is followed instead.
			if (intent.getComponent() == null) {
				otherApps.add(intent);
				intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				continue;
			}
			// The intent is passed to the activity, so it sees the extras it was started with.
			Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			settle();
			PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
			// The permission screen's intent is taken off the queue first, so it is not followed
			// as a screen. Then every permission is granted and the activity is told the result.
			if (request != null) {
				// The system's permission screen started for the request; the user grants every
				// permission asked for.
				shadowOf(activity).getNextStartedActivity();
				shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
				// One result per requested permission; the lengths must match.
				int[] granted = new int[request.requestedPermissions.length];
				Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
				activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
				settle();
			}
			screens.add(activity);
			// Only the next started activity is followed, one screen per step, until none is left.
			intent = shadowOf(activity).getNextStartedActivity();
		}
		return screens;
	}

	/**
	 * The service of the class that the app asked the system to start, started as the system does:
	 * created, then given its start. The test destroys it where the system would, once the app
	 * stops it.
	 */
	public static <T extends Service> ServiceController<T> startService(Class<T> service) {
		Intent intent;
		// Started services of other classes are consumed and skipped during the search.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (service.getName().equals(intent.getComponent().getClassName())) {
				// Flags 0 and start id 1, as for the first start of a service.
				return Robolectric.buildService(service, intent).create().startCommand(0, 1);
			}
		}
		throw new AssertionError("the app asks the system to start " + service.getName());
	}

	/**
	 * Runs the main looper until the app's background work is done and nothing is left posted.
	 */
	private static void settle() throws InterruptedException {
		// The 120 s deadline ends the loop without failing. The looper is idled once more
		// afterwards.
		long deadline = System.currentTimeMillis() + 120_000;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		} while ((running.get() > 0 || !shadowOf(Looper.getMainLooper()).isIdle()) && System.currentTimeMillis() < deadline);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * What the screen shows: its class and title, then the text of each visible text view (the
	 * hint of an empty field).
	 */
	public static String screen(Activity activity) {
		StringBuilder out = new StringBuilder();
		out.append("Screen: ").append(activity.getClass().getName()).append('\n');
		out.append("Title: ").append(activity.getTitle()).append('\n');
		texts(activity.getWindow().getDecorView(), out);
		return out.toString();
	}

	private static void texts(View view, StringBuilder out) {
		// An invisible view hides its whole subtree, so its children are skipped too.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView textView = (TextView) view;
			// An empty EditText is shown by its hint, marked "(hint)". Views with no text at all
			// are left out.
			boolean hint = textView instanceof EditText && textView.getText().length() == 0;
			CharSequence text = hint ? textView.getHint() : textView.getText();
			if (text != null && text.length() > 0) {
				out.append("  ").append(view.getClass().getSimpleName()).append(hint ? " (hint)" : "").append(": ").append(text).append('\n');
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
