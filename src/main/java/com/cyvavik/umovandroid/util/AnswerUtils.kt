package com.cyvavik.umovandroid.util

import e.d.a.b.a_2
import e.d.a.b.k_2

@Suppress("MemberVisibilityCanBePrivate")
object AnswerUtils {
    @JvmField val instance = this
    @JvmField val Companion = this
    private val eventBus: a_2 = a_2.r()


    /**
     * Pads a single character on the left with "0", so "5" becomes "05"; empty input or input of
     * two or more characters, such as "123", is returned unchanged.
     */
    private fun adjustMinutesAndSeconds(time: String): String {
        var timeAdjusted: String = time
        if (time.length == 1) {
            timeAdjusted = "0$time"
        }
        return timeAdjusted
    }


    fun formatAnswer(answer: String): String {
        var buildAnswer = answer
        buildAnswer = replaceCarriageReturnWhenHas(buildAnswer)
        buildAnswer = replaceEuroSignWithEncodingCorrectWhenHas(buildAnswer)
        return buildAnswer
    }

    /**
     * Only minute and second are padded and hour is used as given, so ("1", "5", "30") gives
     * "1:05:30".
     */
    fun formatAnswerDurationField(hour: String, minute: String, second: String): String {
        var builtAnswer: String = hour
        builtAnswer += ":"
        builtAnswer += adjustMinutesAndSeconds(minute)
        builtAnswer += ":"
        builtAnswer += adjustMinutesAndSeconds(second)
        return builtAnswer
    }

    /**
     * No answer gives no segment; a position past the last ":" part yields "00".
     */
    fun formatDurationField(answer: String?, fieldPosition: Int): String {
        if (answer.isNullOrEmpty()) return ""
        return try {
            // For "1:05:30", position 2 gives "30"; a negative position also throws and is caught,
            // yielding "00".
            answer!!.split(":")[fieldPosition]
        } catch (exception: Exception) {
            "00"
        }
    }

    fun replaceCarriageReturnWhenHas(answer: String): String {
        return if (answer.contains("\r")) {
            answer.replace("\r", "")
        } else answer
    }

    fun replaceEuroSignWithEncodingCorrectWhenHas(answer: String): String {
        return if (answer.contains("\u0080")) {
            answer.replace("\u0080", "\u20ac")
        } else {
            answer
        }
    }

    fun withCustomEvent(eventName: String): a_2 {
        // Each call passes a new k_2 to the same eventBus and returns that one shared object.
        val customEvent = k_2(eventName)
        eventBus.a(customEvent)
        return eventBus
    }



}
