package start;

import com.cyvavik.umovandroid.service.ClearDataService;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.FieldServerStandIn;

/**
 * The frame the tests that run the app from its start share: the server stand-in for the class
 * (AppRun.startServer; a class gives it its own data in a @BeforeClass of its own, which runs
 * after this one), and a fresh install before and after each test, through the app's own
 * clear-data path, whatever ran before it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected static FieldServerStandIn server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = AppRun.startServer();
	}

	@AfterClass
	public static void stopServer() {
		// This runs after the class's last test, and after any @AfterClass of a subclass.
		AppRun.stopServer(server);
	}

	@Before
	@After
	public void clearData() {
		new ClearDataService(RuntimeEnvironment.getApplication()).releaseForClearData();
	}
}
