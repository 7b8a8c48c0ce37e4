package com.cyvavik.umovandroid.execution;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.AppUser.closeMessage;
import static start.AppUser.logInAna;
import static start.AppUser.tapThrough;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.EditText;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.view.ActivityDoPaymentWebview;
import com.google.gson.JsonObject;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import start.AppRun;
import start.AppTest;

/**
 * Finalizing an activity whose fields ask for a payment, from the app's start against the server
 * stand-in and its billing service.
 */
public class PaymentTest extends AppTest {

	@BeforeClass
	public static void giveData() throws Exception {
		// An activity of one section that finalizes it: the amount the agent types and the
		// payment's addresses and recipient, which value expressions fill.
		server.addRecord("{\"entity\": \"ACTIVITYTASK\", \"id\": 451, \"description\": \"Charge\", \"exhibitionOrder\": 3, \"activityTypeId\": 1, \"sideMenuOptionExecution\": 0}");
		server.addRecord("{\"entity\": \"SECTION\", \"id\": 251, \"description\": \"Bill\", \"activityId\": 451, \"exhibitionOrder\": 1, \"activityFinisher\": true}");
		// Only the amount field (index 0) gets no value expression and is required, since
		// acceptNull is i > 0; the others have value expressions and may be null.
		String[][] fields = { { "PAYMENT_PAYMENT_VALUE_STRUCTURAL_FUNCTION", "" }, { "PAYMENT_API_URI_STRUCTURAL_FUNCTION", "{base}/payment/api" },
				{ "PAYMENT_WEB_URI_STRUCTURAL_FUNCTION", "{base}/payment/page" }, { "PAYMENT_URI_CALLBACK_STRUCTURAL_FUNCTION", "umov://paymentResult" },
				{ "PAYMENT_SINGLE_RECIPIENT_STRUCTURAL_FUNCTION", "REC-1" }, { "PAYMENT_ORDER_IDENTIFIER_STRUCTURAL_FUNCTION", "" },
				{ "PAYMENT_TRANSACTION_ID_STRUCTURAL_FUNCTION", "" } };
		for (int i = 0; i < fields.length; i++) {
			// Field ids run 350 to 356 in array order, so 350 is the amount and 356 the
			// transaction id that the first test checks.
			server.addRecord("{\"entity\": \"FIELD\", \"id\": " + (350 + i) + ", \"sectionId\": 251, \"description\": \"" + fields[i][0] + "\", \"fieldSize\": 100, \"fieldType\": \"A\", \"visible\": true, \"editable\": true"
					+ ", \"acceptNull\": " + (i > 0) + ", \"page\": 1, \"orderIndex\": " + (i + 1) + ", \"structuralFunction\": \"" + fields[i][0] + "\"}");
			if (!fields[i][1].isEmpty()) {
				// The expression is the value wrapped in escaped quotes, a string literal, so the
				// field is filled with that text as it stands.
				server.addRecord("{\"entity\": \"VALUEEXPRESSION\", \"objectType\": 3, \"objectId\": " + (350 + i) + ", \"moment\": 1, \"fieldId\": " + (350 + i) + ", \"expression\": \"\\\"" + fields[i][1] + "\\\"\", \"ordination\": 1}");
			}
		}
		server.addRecord("{\"entity\": \"TASKACTIVITYTASKRELATIONSHIP\", \"agent\": \"ana.demo\", \"taskId\": 1001, \"activityTaskId\": 451, \"id\": 9051}");
	}

	/**
	 * The amount typed on the activity's fields screen, then the screen's OK.
	 */
	private static List<Activity> charge(Activity fields, String amount) throws Exception {
		((EditText) fields.findViewById(R.id.ttTextBoxEditTextNew)).setText(amount);
		// clickMenuItem returns false when no menu item was clicked, so the assertion catches an
		// OK that did nothing.
		assertTrue(shadowOf(fields).clickMenuItem(R.id.menu_activity_fields_new_next_page));
		// A copy, so callers can hold the list while they go on following screens.
		return new ArrayList<Activity>(AppRun.follow(fields));
	}

	/**
	 * The web view's part: it loads the page the app gave it, from the stand-in, and goes on to the
	 * address the page sends it to, which it offers the app's WebViewClient first.
	 */
	private static void loadPage(Activity payment) throws Exception {
		// The page address is taken from the web view that the app loaded, not built here.
		WebView webView = (WebView) payment.findViewById(R.id.webViewFullScreen);
		String page = new String(new URL(shadowOf(webView).getLastLoadedUrl()).openStream().readAllBytes(), UTF_8);
		// This captures everything after "url=" up to the next double quote, which is the address
		// the page forwards to.
		Matcher next = Pattern.compile("url=([^\"]+)").matcher(page);
		assertTrue(page, next.find());
		// The WebViewClient must claim the address by returning true; that is how the app learns
		// the payment's result.
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, next.group(1)));
	}

	@Test
	public void aPaymentValueIsPaidOnTheBillingPageBeforeItsActivityIsFinalized() throws Exception {
		// Counted first, so executions sent by other tests in the class do not change what this
		// test expects.
		int executions = server.getReceivedRecords("HISTORICOPESQUISA").size();
		Activity fields = tapThrough(logInAna(), "Check the pumps", "Charge");
		List<Activity> opened = charge(fields, "19.99");
		// The payment screen is the last one opened.
		Activity page = opened.get(opened.size() - 1);
		assertEquals(ActivityDoPaymentWebview.class, page.getClass());
		// The amount goes in cents, not a cent less.
		assertEquals("1999", server.getPaymentOrders().get(server.getPaymentOrders().size() - 1).getAsJsonObject("payment").get("value").getAsString());

		// Unpaid: the billing service's message, and the activity stays open on its sections.
		loadPage(page);
		// The result screen and its message come only after the app handles the forwarded address.
		opened = new ArrayList<Activity>(AppRun.follow(page));
		assertEquals("The payment was not made.", closeMessage(page, opened));
		// An unpaid order sends no execution.
		assertEquals(executions, server.getReceivedRecords("HISTORICOPESQUISA").size());

		// Paid (the section, answered, shows done): the activity is finalized with the payment's
		// message and its execution is sent.
		fields = tapThrough(page, "Bill ✓");
		opened = charge(fields, "25.00");
		page = opened.get(opened.size() - 1);
		JsonObject order = server.getPaymentOrders().get(server.getPaymentOrders().size() - 1);
		// 25.00 goes as 2500 cents.
		assertEquals("2500", order.getAsJsonObject("payment").get("value").getAsString());
		// The order is marked paid before the page loads, so the page forwards to the paid result.
		server.markPaymentMade(order.get("paymentRequestId").getAsString());
		loadPage(page);
		opened = new ArrayList<Activity>(AppRun.follow(page));
		assertEquals("Payment done.", closeMessage(page, opened));
		List<String[]> sent = server.getReceivedRecords("HISTORICOPESQUISA");
		assertEquals(executions + 1, sent.size());
		// Column 2 of an execution record holds its activity id.
		assertEquals("451", sent.get(executions)[2]);
		List<String> answers = new ArrayList<String>();
		for (String[] answer : server.getReceivedRecords("HISTORICOCAMPO")) {
			// Answers of other executions become "", so the later contains only matches answers of
			// this execution, tied by column 1 to the execution's column 0.
			answers.add(answer[1].equals(sent.get(executions)[0]) ? answer[3] + "=" + answer[5] : "");
		}
		// Field 350 keeps the typed amount, and field 356 keeps the transaction id that the
		// billing service gave the order.
		assertTrue(answers.toString(), answers.contains("350=25.00") && answers.contains("356=" + order.get("transactionId").getAsString()));
	}

	@Test
	public void aPaymentValueOfZeroFinalizesTheActivityWithNoPayment() throws Exception {
		// Counted first, so it does not matter how many orders earlier tests made.
		int orders = server.getPaymentOrders().size();
		Activity fields = tapThrough(logInAna(), "Check the pumps", "Charge");
		charge(fields, "0");
		// Finalized: the question that follows a finalization (left unanswered, no sync runs on).
		assertEquals("Do you want to sync now?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// An amount of zero creates no payment order.
		assertEquals(orders, server.getPaymentOrders().size());
	}
}
