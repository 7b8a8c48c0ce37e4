package com.cyvavik.umovandroid.view;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.cyvavik.umovandroid.action.ActionFinalizeActivityTask5PostConfirmation;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.service.FieldService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.MaterialDesignShowMessageService;
import com.cyvavik.umovandroid.service.SectionService;
import com.cyvavik.umovandroid.service.payment.PaymentService;
import com.cyvavik.umovandroid.type.FieldStructuralFunctionsType;

import java.util.List;

/**
 * The payment page of the payment server (EXTRA_DO_PAYMENT_URL). When the page goes to an address
 * of the app's own schema (EXTRA_URL_SCHEMA), the callback address the activity's fields gave, the
 * payment is over and the address says how (docs/sync-format.md, "Payment"): a payment made keeps
 * its transaction id in the activity's transaction field and finalizes the activity; otherwise
 * the page's message shows and the activity stays open on its sections.
 */
public class ActivityDoPaymentWebview extends ActivityWebViewNew {

	public static final String EXTRA_DO_PAYMENT_URL = "EXTRA_DO_PAYMENT_URL";
	public static final String EXTRA_URL_SCHEMA = "EXTRA_URL_SCHEMA";

	/**
	 * Read once, on creation. If it is empty or missing, no address is intercepted and the payment
	 * page navigates freely.
	 */
	private String schema;

	@Override
	public void onCreateBusiness(Bundle savedInstanceState) {
		schema = getIntent().getStringExtra(EXTRA_URL_SCHEMA);
		showWebView(LanguageService.getValue(this, "payment.title"), getIntent().getStringExtra(EXTRA_DO_PAYMENT_URL));
	}

	@Override
	protected boolean shouldOverrideUrlLoading(String url) {
		// Only addresses starting with the schema are handled here; returning false lets the web
		// view load any other address.
		if (TextUtils.isEmpty(schema) || url == null || !url.startsWith(schema)) {
			return false;
		}
		Uri result = Uri.parse(url);
		// Example: an address with status=paid and transactionId=123 finalizes the activity with
		// 123. Any other status, or none, shows the message parameter.
		if ("paid".equals(result.getQueryParameter("status"))) {
			finalizePaidActivity(result.getQueryParameter("transactionId"));
		} else {
			MaterialDesignShowMessageService.getInstance(this).showSimpleMessage("", result.getQueryParameter("message"), new Runnable() {
				@Override
				public void run() {
					new SectionService(ActivityDoPaymentWebview.this).gotSectionsAndConferenceOnStructuralFunctionErrorOrBack(ActivityDoPaymentWebview.this);
				}
			}, false, null);
		}
		// True in both branches, so the callback address itself is never loaded.
		return true;
	}

	private void finalizePaidActivity(String transactionId) {
		TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
		List<Section> sections = new SectionService(this).retrieveSectionsFromActivity(taskExecutionManager.getCurrentActivityTask(), taskExecutionManager).getQueryResult();
		Field transactionField = new FieldService(this).retrieveStructuralFunctionField(sections,
				FieldStructuralFunctionsType.PAYMENT_TRANSACTION_ID_STRUCTURAL_FUNCTION);
		// The activity is finalized even when the transaction field or the id is missing; only the
		// saving of the id is skipped.
		if (transactionField != null && !TextUtils.isEmpty(transactionId)) {
			new PaymentService(this, sections).savePaymentField(transactionId, transactionField.getId());
		}
		ActionFinalizeActivityTask5PostConfirmation finalizeActivity = new ActionFinalizeActivityTask5PostConfirmation(this);
		finalizeActivity.setActivityTaskFinalizationFromPaymentSuccess(true);
		finalizeActivity.execute();
	}
}
