package com.cyvavik.umovandroid.component.additionalsettings

import android.text.TextUtils

import e.i.c.f_2

object AdditionalSettingsFactory {

    fun createAdditionalSettings(
            type: Class<*>,
            additionalSettingsInJson: String?
    ): AdditionalSettings {
        // Empty input, malformed JSON and parse failures all give a default instance, so callers
        // never get null.
        try {
            val gson = f_2()

            if (TextUtils.isEmpty(additionalSettingsInJson)){
                return type.newInstance() as AdditionalSettings
            }

            // The type must have a no-arg constructor, because every fallback path uses
            // newInstance.
            return gson.a(additionalSettingsInJson, type) as AdditionalSettings
        } catch (e: Exception) {
            return type.newInstance() as AdditionalSettings
        }
    }
}
