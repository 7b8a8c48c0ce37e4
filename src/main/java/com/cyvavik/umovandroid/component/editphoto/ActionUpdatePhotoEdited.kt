/*
 * Stores the image URI returned by an activity result in EditPhotoModel and applies it to the
 * photo. It then calls executeFlow, an empty hook that subclasses override to carry on from there.
 */
package com.cyvavik.umovandroid.component.editphoto

import android.app.Activity
import android.net.Uri

import com.cyvavik.umovandroid.action.LinkedAction
import com.cyvavik.umovandroid.service.ImageService

open class ActionUpdatePhotoEdited(activity: Activity?, val uriToEditedByActivityResult: Uri): LinkedAction(activity, true) {

    override fun saveStateForRestore() {
    }

    override fun undoAction() {
    }

    override fun doAction() {
        val imageService = ImageService(this.getActivity())

        EditPhotoModel.uriToEdited = uriToEditedByActivityResult

        EditPhotoModel
                .upatePhotoAfterEditPhotoByCropOrDraw(this.getActivity(), imageService)

        executeFlow()
    }

    open fun executeFlow(){}
}
