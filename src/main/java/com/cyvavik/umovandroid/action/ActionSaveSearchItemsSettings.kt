/*
 * Saves the search settings edited in a dialog and then checks that at least one consult criterion
 * remains for the current section. The edited settings are stored first, then the additional
 * search type, and the check runs last so that it sees what was just persisted. If no criterion
 * exists, a message is shown and the dialog stays open. Otherwise the dialog closes and the items
 * list is shown.
 */
package com.cyvavik.umovandroid.action

import android.app.Activity

import androidx.appcompat.app.AlertDialog

import com.cyvavik.ability.R
import com.cyvavik.umovandroid.manager.TaskExecutionManager
import com.cyvavik.umovandroid.model.SearchItemsSettings
import com.cyvavik.umovandroid.model.Section
import com.cyvavik.umovandroid.service.MaterialDesignShowMessageService
import com.cyvavik.umovandroid.service.MobileParametersService
import com.cyvavik.umovandroid.service.SearchItemsSettingsService

class ActionSaveSearchItemsSettings(
    val currentActivity: Activity,
    val searchItemsSettings: ArrayList<SearchItemsSettings>,
    val answerToAdditionalSettings: String,
    val dialog: AlertDialog
) : LinkedAction(currentActivity) {

    val searchItemsSettingsService = SearchItemsSettingsService(currentActivity)
    val mobileParametersService = MobileParametersService(currentActivity)
    /**
     * The section is captured when the action is constructed, not when it runs.
     */
    val currentSection: Section = TaskExecutionManager.getInstance().currentSection

    private fun saveAdditionalSettings(){
        // A blank answer leaves the stored value untouched. An answer such as "3" is stored as 3.
        if (answerToAdditionalSettings.isNotBlank()) {
            val mobileParameters = mobileParametersService.mobileParameters
            mobileParameters.additionalSearchTypeByItems = answerToAdditionalSettings.toInt()
            mobileParametersService.createOrUpdate(mobileParameters)
        }
    }

    private fun saveSearchItemsSettings(){
        if (searchItemsSettings.size > 0) {
            for (searchSetting in searchItemsSettings){
                searchItemsSettingsService.createOrUpdate(searchSetting)
            }
            // The shared pending-update list is cleared only when there was at least one setting
            // to save.
            ActionShowSearchItemsSettings.searchItemsSettingsToUpdate.clear()
        }
    }

    private fun verifyIfAtLeastOneCriteriaForConsult(){
        if (!searchItemsSettingsService.existsAtLeastOneCriteriaForConsult(currentSection.id)) {
            MaterialDesignShowMessageService.getInstance(currentActivity)
                .showSimpleMessage(
                    "",
                    currentActivity.resources.getString(R.string.atLeastOneCriteriaMustBeSelectedMessage),
                    null,
                    false,
                    null
            )

        } else {
            // Dismissing the dialog and showing the items both happen on the UI thread, with
            // ActionShowItemsMD run directly on that thread.
            currentActivity.runOnUiThread(object : Runnable {
                override fun run() {
                    dialog.dismiss()
                    ActionShowItemsMD(activity).executeOnCurrentThread()
                }
            })
        }
    }

    override fun doAction() {
        saveSearchItemsSettings()
        saveAdditionalSettings()
        verifyIfAtLeastOneCriteriaForConsult()
    }

    override fun saveStateForRestore() {}

    override fun undoAction() {}
}
