/*
 * Asks the user whether to download and install a helper application, then queues the actual
 * download. doAction rejects an empty URL with a message. Otherwise confirmDownloadAndInstall
 * picks the prompt text from the download type and sets a confirmation message. On a positive
 * answer, its callback sets ActionDownloadApk as the next action with the same URL and file name.
 * Declining leaves no next action.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.text.TextUtils;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.type.ActionMessageType;
import com.cyvavik.umovandroid.type.ApplicationDownloadType;

public class ActionConfirmDownloadApk extends LinkedAction {

    private String downloadUrl;
    private String apkName;
    private ApplicationDownloadType type;

    public ActionConfirmDownloadApk(Activity activity,
                                    String downloadUrl,
                                    String apkName,
                                    ApplicationDownloadType type) {
        super(activity);

        this.downloadUrl = downloadUrl;
        this.apkName = apkName;
        this.type = type;
    }

    @Override
    public void doAction() {
        // confirm if user wants to download and install application
        if (TextUtils.isEmpty(downloadUrl)) {
            // TextUtils.isEmpty covers both null and empty URLs, so neither one reaches the
            // confirmation.
            getResult().setMessage(getActivity().getResources().getString(R.string.noUrlToDownloadAPK));
        } else {
            confirmDownloadAndInstall();
        }
    }

    private void confirmDownloadAndInstall() {
        String confirmationMessageText;

        // Types are compared by id. The scan, printer, SMS and label-printer types each have their
        // own text, some taken from string resources and some from LanguageService keys.
        if (type.getId() == ApplicationDownloadType.SCAN.getId()) {
            confirmationMessageText = getActivity().getResources().getString(R.string.noScanApp);
        } else if (type.getId() == ApplicationDownloadType.UMOV_PRINTER.getId()) {
            confirmationMessageText = LanguageService.getValue(getActivity(), "message.downloadumovprinter." +
                    "wanttodownloadandinstall");
        } else if (type.getId() == ApplicationDownloadType.SEND_SMS_SERVICE.getId()) {
            confirmationMessageText = getActivity().getResources().getString(R.string.message_downloadsendsmsservice_wanttodownloadandinstall);
        } else if (type.getId() == ApplicationDownloadType.UMOV_LABEL_PRINTER.getId()) {
            confirmationMessageText = getActivity().getResources().getString(R.string.message_downloaddplprinterapk_wanttodownloadandinstall);
        } else {
            // Any other type falls back to the barcode-scanner prompt.
            confirmationMessageText = LanguageService.getValue(getActivity(),
                    "message.downloadbarcodescanner.wanttodownloadandinstall");
        }

        ActionMessage actionMessage = new ActionMessage("",
                confirmationMessageText,
                ActionMessageType.CONFIRMATION,
                new ActionMessage.ActionMessageCallback() {

                    @Override
                    public void onMessageDismissed(boolean confirmed) {
                        if (confirmed) {
                            // The next action is set inside the callback, so it exists only after
                            // the user confirms.
                            getResult().setNextAction(new ActionDownloadApk(getActivity(), downloadUrl, apkName));
                        }
                    }
                });

        getResult().setMessage(actionMessage);
    }

    @Override
    public void saveStateForRestore() {
    }

    @Override
    public void undoAction() {
    }

}
