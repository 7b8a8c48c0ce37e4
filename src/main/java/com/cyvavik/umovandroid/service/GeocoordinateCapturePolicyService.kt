/*
 * Decides whether a geocoordinate should be captured now, from the stored capture policies.
 * mustCaptureGeocoordinate loads the policies of the current day of the week and checks whether
 * any of their time windows contains the current hour and minute. When no policy is stored at all,
 * capture is always on. When policies exist but none covers today, or no window of today contains
 * the current time, capture is off. The current time is moved to 1 January 1970 with seconds
 * zeroed before it is compared with each policy's start and end.
 */
package com.cyvavik.umovandroid.service

import android.content.Context
import com.cyvavik.umovandroid.dao.GeocoordinateCapturePolicyDAO
import com.cyvavik.umovandroid.model.DataResult
import com.cyvavik.umovandroid.model.GeocoordinateCapturePolicy
import java.util.Calendar
import java.util.Date

class GeocoordinateCapturePolicyService(context: Context) :
    CrudService<GeocoordinateCapturePolicy>(GeocoordinateCapturePolicyDAO(context)) {

    private val geocoordinateCapturePolicyDAO: GeocoordinateCapturePolicyDAO =
        dao as GeocoordinateCapturePolicyDAO

    /**
     * Keeps the hour and minute of now and sets the date to 1 January 1970 in the default time
     * zone. For example, 14:37:52 becomes 14:37:00.000 on that date.
     */
    private fun getCurrentDateWithOnlyHourAndMinute(): Date {
        val calendarCurrentTimeWithoutDate = Calendar.getInstance()
        calendarCurrentTimeWithoutDate[Calendar.YEAR] = 1970
        calendarCurrentTimeWithoutDate[Calendar.MONTH] = Calendar.JANUARY
        calendarCurrentTimeWithoutDate[Calendar.DATE] = 1
        calendarCurrentTimeWithoutDate[Calendar.SECOND] = 0
        calendarCurrentTimeWithoutDate[Calendar.MILLISECOND] = 0

        return calendarCurrentTimeWithoutDate.time
    }

    private fun getCurrentDayOfWeekPolicies(): DataResult<GeocoordinateCapturePolicy> {
        // Calendar numbers the days from Sunday as 1 to Saturday as 7.
        val currentDayOfWeek: Int = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)

        return geocoordinateCapturePolicyDAO.getCurrentDayOfWeekPolicies(
            currentDayOfWeek
        )
    }

    /**
     * Returns true at the first policy whose window contains the current time. An empty list gives
     * false, and the current time is taken again for each policy.
     */
    fun isGeocoordinateCapturePolicyIsAmongTheValid(currentDayOfWeekPolicies: List<GeocoordinateCapturePolicy>): Boolean {
        currentDayOfWeekPolicies.forEach {
            val currentTimeWithoutDate = getCurrentDateWithOnlyHourAndMinute()
            if (mustCaptureGeocoordinateByGeocoordinateCapturePolicy(
                    currentTimeWithoutDate,
                    it
                )
            )
                return true
        }

        return false
    }

    fun mustCaptureGeocoordinate(): Boolean {
        val currentPoliciesResult = getCurrentDayOfWeekPolicies()

        val currentDayOfWeekPolicies = currentPoliciesResult.queryResult
        // The record count of the base service covers all stored policies, not only today's. So a
        // count of zero turns capture on regardless of the day.
        val policyExist = recordsCount != 0
        if (policyExist) {
            if (currentDayOfWeekPolicies.isEmpty())
                return false
            if (!isGeocoordinateCapturePolicyIsAmongTheValid(
                    currentDayOfWeekPolicies
                )
            ) {
                return false
            }
        }

        return true
    }

    /**
     * The window includes both ends. With a start of 08:00 and an end of 12:00, the times 08:00
     * and 12:00 give true and 12:01 gives false. When the start is after the end, only the two
     * exact end times match, and the Date comparison is by milliseconds.
     */
    fun mustCaptureGeocoordinateByGeocoordinateCapturePolicy(
        currentDateWithOnlyHourAndMinute: Date,
        geocoordinateCapturePolicy: GeocoordinateCapturePolicy
    ): Boolean {

        val startTimeWithoutDate = geocoordinateCapturePolicy.startTimeAsDate
        val endTimeWithoutDate = geocoordinateCapturePolicy.endTimeAsDate

        return (
                startTimeWithoutDate == currentDateWithOnlyHourAndMinute
                        || endTimeWithoutDate == currentDateWithOnlyHourAndMinute
                        || startTimeWithoutDate.before(currentDateWithOnlyHourAndMinute)
                        && endTimeWithoutDate.after(currentDateWithOnlyHourAndMinute)
                )

    }
}
