/*
 * Re-sends the first step of SMS or email authentication for the stored workspace and user, and
 * drives the token field and buttons it was given while doing so. doAction posts a runnable to the
 * UI thread that clears the token and locks the UI, then calls the auth service on the calling
 * thread. showMessageAndRestoretUI then waits two seconds and, back on the UI thread, re-enables
 * the resend button, labels it for SMS or email according to the response, hides the progress bar
 * and shows a toast with the message.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.model.Login;
import com.cyvavik.umovandroid.service.AuthService;

import me.zenromex.auth.client.model.LoginResponse;

public class ActionResendSMSAuthentication extends LinkedAction {

    private EditText token;
    private Button confirmToken;
    private AuthService authService;
    private Login login;
    private Button resendSMSButton;
    private ProgressBar resendSMSProgressBar;

    public ActionResendSMSAuthentication(Activity activity, Login login, Button resendSMSButton, ProgressBar resendSMSProgressBar
            , Button confirmToken, EditText token){
        super(activity, false);
        this.confirmToken = confirmToken;
        this.token = token;
        this.authService = new AuthService(getActivity());
        this.login = login;
        this.resendSMSButton = resendSMSButton;
        this.resendSMSProgressBar = resendSMSProgressBar;
    }

    @Override
    public void saveStateForRestore() {

    }

    /**
     * Sleeps the calling thread for two seconds before posting to the UI thread, so calling this
     * on the UI thread would freeze the screen for that time.
     */
    private void showMessageAndRestoretUI(final String message, final LoginResponse response){
        try {
            Thread.sleep(2000L);
        } catch (Exception e) {}
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The label is picked from the response, so a server that switched to email
                // delivery turns the button into a resend-email button.
                if (response.isTypeSendingEmail()) {
                    resendSMSButton.setText(R.string.resendEmail);
                } else {
                    resendSMSButton.setText(R.string.resendSMS);
                }
                resendSMSButton.setEnabled(true);
                resendSMSProgressBar.setVisibility(View.GONE);
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void doAction() {

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                token.setText("");
                // Confirm stays disabled after this; nothing in this class turns it back on.
                confirmToken.setEnabled(false);
                resendSMSButton.setText(R.string.pleaseWait);
                resendSMSButton.setEnabled(false);
                resendSMSProgressBar.setVisibility(View.VISIBLE);
            }
        });

        // Runs on the thread that called doAction, after the UI-lock runnable has only been
        // posted, so this call may start before the lock is drawn.
        LoginResponse response = authService.executeSMSAuthenticationFirstStep(login.getWorkspace(), login.getUser());

        if (response.isSuccess()) {
            if (response.isTypeSendingEmail()) {
                showMessageAndRestoretUI(getActivity().getString(R.string.resendEmailRequestSuccessMessage), response);
            } else {
                showMessageAndRestoretUI(getActivity().getString(R.string.resendSMSRequestSuccessMessage), response);
            }
        } else {
            // On failure the message comes from the response itself rather than from a localized
            // string.
            showMessageAndRestoretUI(response.getMessage(), response);
        }

    }

    @Override
    public void undoAction() {

    }


}
