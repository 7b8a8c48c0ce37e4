/*
 * Opens the public analytical query result for a task activity in
 * ActivityAnaliticalQueryResultByUrlPublic. It builds the URL from the system parameters and the
 * list item's identifiers, then starts that screen directly instead of placing an intent on the
 * result.
 */
package com.cyvavik.umovandroid.action

import android.app.Activity
import android.content.Intent

import com.cyvavik.umovandroid.model.SystemParameters
import com.cyvavik.umovandroid.model.onlinequery.ListItemOnlineQuery
import com.cyvavik.umovandroid.service.SystemParametersService
import com.cyvavik.umovandroid.util.ValidateUtils
import com.cyvavik.umovandroid.view.ActivityAnaliticalQueryResultByUrlPublic

class ActionShowAnaliticalQueryResultOnWebView (val currentActivity: Activity, val listItemOnlineQuery: ListItemOnlineQuery) : LinkedAction(currentActivity) {

    private val systemParameters: SystemParameters = SystemParametersService(currentActivity).systemParameters

    /**
     * Any locale that is neither en_US nor pt_BR falls back to es_ES.
     */
    fun addLocaleAccordingWithIdiomOfEnvironment() : String {
        return if (ValidateUtils.isEnUsLocale(systemParameters.locale)) {
            "?locale=en_US"
        } else if (ValidateUtils.inPtBrLocale(systemParameters.locale)) {
            "?locale=pt_BR"
        } else {
            "?locale=es_ES"
        }
    }

    override fun doAction() {
        // The URL is the base followed by taskInternalId/taskToken/activityTaskInternalId and the
        // locale query. For example, base B, ids 12 and 34 and token t give B12/t/34?locale=pt_BR.
        // The base must therefore end with its own separator.
        val url: String = "" + systemParameters.urlBaseFromHistoricals + listItemOnlineQuery.taskInternalId + "/" + listItemOnlineQuery.taskToken + "/" + listItemOnlineQuery.activityTaskInternalId + addLocaleAccordingWithIdiomOfEnvironment()

        val intent = Intent(currentActivity, ActivityAnaliticalQueryResultByUrlPublic::class.java)
        intent.putExtra(ActivityAnaliticalQueryResultByUrlPublic.URL_PUBLIC_FROM_HISTORICAL, url)
        currentActivity.startActivity(intent)
    }

    override fun undoAction() {
        // Nothing to do
    }

    override fun saveStateForRestore() {
        // Nothing to do
    }
}
