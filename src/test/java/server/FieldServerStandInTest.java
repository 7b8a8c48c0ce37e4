package server;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.zip.GZIPInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import me.zenromex.auth.client.XmlEntityBuilder;
import me.zenromex.auth.client.XmlEntityBuilderXStream;
import me.zenromex.auth.client.model.LoginRequest;
import me.zenromex.auth.client.model.LoginResponse;

/**
 * The stand-in at the HTTP level, on a free port: the auth client's login and the sync package
 * format of docs/sync-format.md.
 */
public class FieldServerStandInTest {

	private static final String SYNC = "/FieldSuiteServer/FieldSuiteServer.exe/";

	private final XmlEntityBuilder xml = new XmlEntityBuilderXStream();

	private FieldServerStandIn standIn;

	@Before
	public void start() throws IOException {
		standIn = new FieldServerStandIn();
		standIn.start(0);
	}

	@After
	public void stop() {
		standIn.stop();
	}

	@Test
	public void loginRefusesAWrongPasswordWithTheMessageAndGivesATokenForTheRightOne() throws IOException {
		HttpURLConnection wrong = post("/auth/login", xml.parse(new LoginRequest("demo", "ana", "wrong")).getBytes(UTF_8));
		assertEquals(401, wrong.getResponseCode());
		LoginResponse refused = xml.build(new String(read(wrong.getErrorStream()), UTF_8));
		assertFalse(refused.isSuccess());
		assertEquals("Invalid user or password.", refused.getMessage());
		assertNull(refused.getAccessToken());

		HttpURLConnection right = post("/auth/login", xml.parse(new LoginRequest("demo", "ana", "ana123")).getBytes(UTF_8));
		assertEquals(200, right.getResponseCode());
		LoginResponse accepted = xml.build(new String(read(right.getInputStream()), UTF_8));
		assertTrue(accepted.isSuccess());
		assertEquals(36, accepted.getAccessToken().length());
		assertEquals(Long.valueOf(11), accepted.getAgentId());
	}

	@Test
	public void syncGivesTheAgentItsOwnRecordsInPagesAndKeepsWhatTheAppSent() throws IOException {
		String header = "agelogin=ana.demo&agesen=ana123&pdvcod=-1&ver=07.44&stat=0&verbas=-1&compacta=N&token=null";
		String sent = "HISTORICOCAMPO|7|3|201|301|0|" + URLEncoder.encode("a\\pb c", UTF_8) + "||||1\n";

		String firstPage = text(post(SYNC + "50?" + header + "&pacote=1", sent.getBytes(ISO_8859_1)));
		assertTrue(firstPage, firstPage.startsWith("STATUS|1||0|||1\nAGENT|"));
		assertTrue(firstPage.endsWith("\n+"));
		assertEquals("STATUS|1||0|||\nPACKAGECOUNT|3", text(get(SYNC + "60?" + header + "&pacote=1")));

		StringBuilder records = new StringBuilder(firstPage.substring(0, firstPage.length() - 1));
		String page = "";
		for (int number = 2; !page.endsWith("."); number++) {
			page = text(get(SYNC + "50?" + header + "&pacote=" + number));
			assertTrue(page.endsWith("\n+") || page.endsWith("\n."));
			records.append(page, 0, page.length() - 1);
		}
		String all = records.toString();
		assertTrue(all.contains("|ana.demo|ana123|"));
		assertTrue(all.contains("\nTASK|1001|101|"));
		assertTrue(all.contains("\nTASK|1002|102|"));
		assertTrue(all.contains("\nSYSTEMPARAMETERS|127.0.0.1|" + standIn.getBaseUrl().split(":")[2] + "||"));
		assertTrue(all.contains("\nFIELD|303|201|Condition|1|L|||U|1|1|[{\"id\":\"1\",\"value\":\"Good\"}"));
		assertArrayEquals(new String[] { "7", "3", "201", "301", "0", "a|b c", "", "", "", "1" },
				standIn.getReceivedRecords("HISTORICOCAMPO").get(0));
	}

	@Test
	public void anotherAgentGetsNoneOfTheTasksAndACompressedAnswer() throws IOException {
		String header = "agelogin=bruno&agesen=bruno123&stat=0&verbas=-1&compacta=S&pacote=";
		StringBuilder all = new StringBuilder();
		String page = "";
		for (int number = 1; !page.endsWith("."); number++) {
			page = new String(gunzip(read(get(SYNC + "50?" + header + number).getInputStream())), ISO_8859_1);
			all.append(page);
		}
		assertTrue(all.toString().startsWith("STATUS|1||0|||1\nAGENT|"));
		assertTrue(all.toString().contains("|bruno.demo|bruno123|"));
		assertFalse(all.toString().contains("\nTASK|"));
	}

	@Test
	public void syncWithAWrongPasswordIsRefusedAsAnInvalidLogin() throws IOException {
		String answer = text(get(SYNC + "50?agelogin=ana.demo&agesen=wrong&stat=0&compacta=N&pacote=1"));
		assertEquals("STATUS|0|Invalid user or password.|1|||\n.", answer);
	}

	private HttpURLConnection get(String path) throws IOException {
		return (HttpURLConnection) new URL(standIn.getBaseUrl() + path).openConnection();
	}

	private HttpURLConnection post(String path, byte[] body) throws IOException {
		HttpURLConnection connection = get(path);
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(body);
		}
		return connection;
	}

	private static String text(HttpURLConnection connection) throws IOException {
		assertEquals(200, connection.getResponseCode());
		return new String(read(connection.getInputStream()), ISO_8859_1);
	}

	private static byte[] read(InputStream in) throws IOException {
		try (InputStream stream = in) {
			return stream.readAllBytes();
		}
	}

	private static byte[] gunzip(byte[] bytes) throws IOException {
		return read(new GZIPInputStream(new ByteArrayInputStream(bytes)));
	}
}
