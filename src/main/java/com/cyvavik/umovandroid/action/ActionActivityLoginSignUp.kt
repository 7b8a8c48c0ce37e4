/*
 * Chooses where the login screen's sign-up link leads and puts the matching intent on the action's
 * result: a view intent for the configured third-party sign-up URL, or the in-app ActivitySignUp
 * screen.
 */
package com.cyvavik.umovandroid.action

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils

import com.cyvavik.umovandroid.service.SignUpSettingsService
import com.cyvavik.umovandroid.view.ActivitySignUp

class ActionActivityLoginSignUp(activity: Activity) : LinkedAction(activity, true) {
    private val signUpSettings = SignUpSettingsService(activity).signUpSettings

    override fun doAction() {
        // A null or empty URL selects the in-app screen.
        if (!TextUtils.isEmpty(signUpSettings.thirdPartySignUpURL)) {
            val uri = Uri.parse(signUpSettings.thirdPartySignUpURL)
            result.intent = Intent(Intent.ACTION_VIEW, uri)
        } else {
            result.intent = Intent(activity, ActivitySignUp::class.java)
        }
    }

    override fun undoAction() {}
    override fun saveStateForRestore() {}
}
