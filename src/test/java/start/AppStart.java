package start;

import android.app.Activity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.FieldServerStandIn;

/**
 * The start of the app (README "Start"): the server stand-in, then the app from its manifest up to
 * its first screen, printed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	private static FieldServerStandIn server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = AppRun.startServer();
		System.out.println("Server stand-in at " + server.getBaseUrl());
	}

	@AfterClass
	public static void stopServer() {
		AppRun.stopServer(server);
	}

	@Test
	public void start() throws Exception {
		// Every screen the launch opened is printed, not only the last one.
		for (Activity screen : AppRun.launch()) {
			System.out.print(AppRun.screen(screen));
		}
	}
}
