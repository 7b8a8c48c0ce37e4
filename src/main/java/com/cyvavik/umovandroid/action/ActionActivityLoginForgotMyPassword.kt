/*
 * Chooses where the login screen's forgot-password link leads and puts the matching intent on the
 * action's result: a view intent for a third-party URL from the settings, or the in-app
 * ActivityForgotMyPassword screen.
 */
package com.cyvavik.umovandroid.action

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils

import com.cyvavik.umovandroid.model.settingsproperties.SettingsProperties
import com.cyvavik.umovandroid.service.SettingsPropertiesService
import com.cyvavik.umovandroid.view.ActivityForgotMyPassword

class ActionActivityLoginForgotMyPassword(activity: Activity) : LinkedAction(activity, true) {
    /**
     * Settings are read once, when the action is built, so changes made later are not seen by this
     * instance.
     */
    private val settingsProperties: SettingsProperties = SettingsPropertiesService(activity).settingsProperties
    override fun doAction() {
        // A null or empty URL both fall through to the in-app screen.
        if (!TextUtils.isEmpty(settingsProperties.thirdPartyForgottenPasswordURL)) {
            result.intent = Intent(Intent.ACTION_VIEW, Uri.parse(settingsProperties.thirdPartyForgottenPasswordURL))
        } else {
            result.intent = Intent(activity, ActivityForgotMyPassword::class.java)
        }
    }

    override fun undoAction() {}
    override fun saveStateForRestore() {}
}
