/*
 * Holds stateless checks on strings, locations and device state: e-mail, geocoordinate and locale
 * format, whether all digits in a string are the same, whether a URL contains the YouTube app
 * prefix, and whether GPS providers are off or a location is mocked. The mock check combines the
 * platform flag with PhoneParametersService under a lock on this object.
 */
package com.cyvavik.umovandroid.util

import android.os.Build
import android.text.TextUtils
import android.util.Patterns

import com.cyvavik.umovandroid.model.Location
import com.cyvavik.umovandroid.service.PhoneParametersService

import java.util.Locale
import java.util.regex.Pattern

@Suppress("MemberVisibilityCanBePrivate")
object ValidateUtils {
    @JvmField val instance = this
    @JvmField val Companion = this
    private var youtubeUrlPrefix: String = "vnd.youtube"
    /**
     * Accepts five digits, a hyphen and three digits, or eight plain digits, for example
     * "12345-678" or "12345678".
     */
    private val zipCodePattern: Pattern = Pattern.compile("^([0-9]{5}[-][0-9]{3})\$|^([0-9]{8})\$")
    /**
     * Matches "lat,lon" with an optional minus sign, optional decimals and optional spaces after
     * the comma, as in "-30.03, -51.2"; a leading "+" or an exponent does not match.
     */
    private val geocoordinatePattern: Pattern = Pattern
        .compile("^(\\-?\\d+(\\.\\d+)?),\\s*(\\-?\\d+(\\.\\d+)?)\$")

    fun checkIfEmailValid(value: String): Boolean {
        return if (TextUtils.isEmpty(value.trim())) {
            false
        } else {
            Patterns.EMAIL_ADDRESS.matcher(value.trim()).matches()
        }
    }

    fun checkIfGeocoordinate(value: String): Boolean {
        val output = value.trim()
        val matchGroup = geocoordinatePattern.matcher(output)

        // The pattern is anchored at both ends, so find() acts as a full match on the trimmed
        // text.
        return matchGroup.find()
    }

    fun checkLocationIfHasStreetAndCity(location: Location): Boolean {
        return TextUtils.isEmpty(location.street) == false &&
                TextUtils.isEmpty(location.city) == false
    }

    fun inPtBrLocale(locale: String): Boolean {
        return "pt_BR".equals(locale, ignoreCase = true)
    }

    fun isAllGpsProvidersDisabled(phoneParametersService: PhoneParametersService): Boolean {
        return !phoneParametersService.isGPSEnabled && !phoneParametersService.isNetworkEnabled
    }

    fun isEnUsLocale(locale: String): Boolean {
        // Builds "en_US" from Locale.US and compares ignoring case, so "EN_us" matches but "en-US"
        // does not.
        val isEnUs =
            (Locale.US).language.plus(
                "_".plus(
                    Locale.US.country
                )
            ).equals(locale, ignoreCase = true)
        return isEnUs
    }

    fun isOnlyOneDigit(value: String): Boolean {
        var lastDigit: Char = '\u0000'

        for (currentCharacter in value.toCharArray()) {
            if (currentCharacter.isDigit()) {
                if (lastDigit != '\u0000' && lastDigit != currentCharacter) return false
                lastDigit = currentCharacter
            }
        }

        return true
    }

    /**
     * Verifies if a phone have a mock location service enabled.
     * @param location location instance
     */
    fun isUsingMockLocation(
        location: android.location.Location?,
        phoneParameterService: PhoneParametersService?
    ): Boolean {
        synchronized(this) {
            var isMockLocation = false
            // isFromMockProvider exists only from API 18 on, so older devices go straight to the
            // service check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && location != null) {
                isMockLocation = location.isFromMockProvider
            }
            // The service is consulted only when the platform has not already flagged the
            // location.
            if (!isMockLocation && phoneParameterService != null) {
                isMockLocation = phoneParameterService.verifyIfFakeGPSCapturing(true)
            }
            return isMockLocation
        }
    }

    fun isYoutubeUrlOpenInApp(url: String): Boolean {
        // The match ignores case and position, so any url containing "vnd.youtube" anywhere
        // returns true.
        return true == url.contains(youtubeUrlPrefix, true)
    }
}
