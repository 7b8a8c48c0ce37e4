/*
 * Hands the given text and share type to ShareContentFieldService, which performs the sharing. The
 * action has no undo and saves no state for restore.
 */
package com.cyvavik.umovandroid.action

import android.app.Activity

import com.cyvavik.umovandroid.service.ShareContentFieldService
import com.cyvavik.umovandroid.type.ShareContentFieldType

class ActionShareContentField (activity: Activity, val textToShare: String, val shareContentFieldType: ShareContentFieldType) : LinkedAction(activity) {

    override fun doAction() {
        val shareContentFieldService = ShareContentFieldService(activity)
        shareContentFieldService.shareField(textToShare, shareContentFieldType)
    }

    override fun saveStateForRestore() {
        // Nothing to do
    }
    override fun undoAction(){
        // Nothing to do
    }
}
