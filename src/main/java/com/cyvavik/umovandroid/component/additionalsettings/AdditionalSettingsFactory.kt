/*
 * Builds an AdditionalSettings of the given class from JSON with Gson. When the JSON is null,
 * empty or fails to parse, it falls back to a new instance made with the class's no-argument
 * constructor.
 */
package com.cyvavik.umovandroid.component.additionalsettings

import android.text.TextUtils

import com.google.gson.Gson

object AdditionalSettingsFactory {

    fun createAdditionalSettings(
            type: Class<*>,
            additionalSettingsInJson: String?
    ): AdditionalSettings {
        try {
            val gson = Gson()

            if (TextUtils.isEmpty(additionalSettingsInJson)){
                return type.newInstance() as AdditionalSettings
            }

            return gson.fromJson(additionalSettingsInJson, type) as AdditionalSettings
        } catch (e: Exception) {
            // Unlike the parse, this fallback is outside any try, so an exception from it reaches
            // the caller.
            return type.newInstance() as AdditionalSettings
        }
    }
}
