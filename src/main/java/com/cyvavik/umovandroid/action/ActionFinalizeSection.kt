/*
 * Finishes the current section of the task held by TaskExecutionManager and decides which action
 * comes next. If the section has pending editions, the user must first confirm a message, and
 * declining stops the flow. Otherwise, or after confirming, the section status is updated and one
 * of two routing flows picks the next action. The feature toggle read at construction chooses
 * between the flows.
 */
package com.cyvavik.umovandroid.action

import android.app.Activity

import com.cyvavik.umovandroid.manager.TaskExecutionManager
import com.cyvavik.umovandroid.model.FeatureToggle
import com.cyvavik.umovandroid.service.FeatureToggleService
import com.cyvavik.umovandroid.service.LanguageService
import com.cyvavik.umovandroid.service.SectionService
import com.cyvavik.umovandroid.type.ActionMessageType
import com.cyvavik.umovandroid.view.materialdesign.ActivityItemsMD

class ActionFinalizeSection(activity: Activity) : LinkedAction(activity) {
    var sectionService: SectionService
    private val featureToggle: FeatureToggle
    /**
     * The manager's current task, section and activity historical are passed in together, so they
     * must already point at the section being finished.
     */
    private fun executeNextAction() {
        // The section is recorded complete (or not) before the flow reads it.
        val manager = TaskExecutionManager.getInstance()
        sectionService.manageSectionStatus(manager.currentTask, manager.currentSection, manager.currentActivityHistorical, manager)
        result.nextAction = if (featureToggle.isEnableLaRepublicaInterface) {
            flowFinalizeSectionByLaRepublicaInterface()
        } else {
            flowFinalizeSectionByOtherInterfaces()
        }
    }

    /**
     * The checks run in a fixed order: going to a following section wins, then returning to the
     * sections list, and finally finalizing the activity. In this flow, finalizing the activity is
     * the fallback instead of a first check.
     */
    private fun flowFinalizeSectionByLaRepublicaInterface(): LinkedAction {
        return if (sectionService.mustGoToNextSectionAfterFinalizeSection(TaskExecutionManager.getInstance().currentSection, TaskExecutionManager.getInstance())) {
            val sectionToBeExecutedAfterSection = sectionService.getSectionToBeExecutedAfterSection(TaskExecutionManager.getInstance().currentSection, TaskExecutionManager.getInstance())
            val currentSection = TaskExecutionManager.getInstance().currentSection
            ActionExecuteSection(activity, sectionToBeExecutedAfterSection, currentSection)
        } else if (sectionService.mustBackToSectionsAndConference()) {
            val actionShowSections = ActionShowSections(activity)
            // The sections list is forced to show even when it holds only one register.
            actionShowSections.setShowSectionsListWithOnlyOneRegister(true)
            actionShowSections
        } else {
            ActionFinalizeActivityTask1PrePhotos(activity)
        }
    }

    /**
     * Finalizing the activity is checked first here, so it takes priority over moving to a
     * following section. Otherwise the flow goes back from ActivityItemsMD when that is the host
     * screen, and shows the sections list for any other screen.
     */
    private fun flowFinalizeSectionByOtherInterfaces(): LinkedAction {
        return if (sectionService.mustFinalizeActivityAfterFinalizeSection(TaskExecutionManager.getInstance().currentSection, TaskExecutionManager.getInstance())) {
            ActionFinalizeActivityTask1PrePhotos(activity)
        } else if (sectionService.mustGoToNextSectionAfterFinalizeSection(TaskExecutionManager.getInstance().currentSection, TaskExecutionManager.getInstance())) {
            val sectionToBeExecutedAfterSection = sectionService.getSectionToBeExecutedAfterSection(TaskExecutionManager.getInstance().currentSection, TaskExecutionManager.getInstance())
            val currentSection = TaskExecutionManager.getInstance().currentSection
            ActionExecuteSection(activity, sectionToBeExecutedAfterSection, currentSection)
        } else if (activity is ActivityItemsMD) {
            ActionActivityItemsMDBack(activity)
        } else {
            ActionShowSections(activity)
        }
    }

    override fun doAction() {
        if (sectionService.hasPendingEditions()) {
            val onMessageDismissed: ActionMessage.ActionMessageCallback = object : ActionMessage.ActionMessageCallback {
                override fun onMessageDismissed(confirmed: Boolean) {
                    // The result is replaced before branching. A declined message therefore leaves
                    // an empty result with no next action, while a confirmed one gets its next
                    // action on this fresh result.
                    result = ActionResult()
                    if (confirmed) {
                        executeNextAction()
                    }
                }

            }
            result.message = ActionMessage(
                null,
                LanguageService.getValue(activity, "item.sectionFieldsOnListItemsNotAppliedMessage"),
                ActionMessageType.CONFIRMATION,
                onMessageDismissed
            )
        } else {
            executeNextAction()
        }
    }

    override fun undoAction() {
        // Nothing to do
    }

    override fun saveStateForRestore() {
        // Nothing to do
    }

    init {
        sectionService = SectionService(activity)
        val featureToggleService = FeatureToggleService(activity)
        featureToggle = featureToggleService.featureToggle
    }
}
