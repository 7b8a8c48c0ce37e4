/*
 * Completes a photo edit. It applies the edited image through EditPhotoModel, refreshes the photo
 * button of the component whose field id equals EditPhotoModel.idToComponentForEdited, backs up
 * that component's answer, and then releases EditPhotoModel's state. Saving state and undoing do
 * nothing.
 */
package com.cyvavik.umovandroid.component.editphoto

import android.app.Activity

import com.cyvavik.umovandroid.action.LinkedAction
import com.cyvavik.umovandroid.component.TTComponent
import com.cyvavik.umovandroid.component.TTImageNew
import com.cyvavik.umovandroid.manager.TaskExecutionManager
import com.cyvavik.umovandroid.service.BackupPhotosInPublicDirectoryService
import com.cyvavik.umovandroid.service.ImageService

class ActionConfirmPhotoEdition(activity: Activity?) : LinkedAction(activity) {

    override fun saveStateForRestore() {
    }

    override fun undoAction() {
    }

    override fun doAction() {
        val imageService = ImageService(this.getActivity())

        EditPhotoModel
                .upatePhotoAfterEditPhotoByCropOrDraw(this.getActivity(), imageService)

        updatePhotoButtonWithPhotoEdited()

        // This comes last because getCurrentComponent reads idToComponentForEdited from the model.
        EditPhotoModel.releaseEditPhotoModel()
    }

    /**
     * Returns the first current component whose field id matches the edited id, or null when none
     * does.
     */
    fun getCurrentComponent(): TTComponent? {

        val taskExecutionManager = TaskExecutionManager.getInstance()

        taskExecutionManager.currentComponents.forEach {
            val field = it.field

            if (field.id == EditPhotoModel.idToComponentForEdited) {
                return it
            }
        }
        return null
    }

    fun updatePhotoButtonWithPhotoEdited() {
        val backupPhotosService = BackupPhotosInPublicDirectoryService(this.getActivity())
        val currentComponent = getCurrentComponent()

        // A missing component, or one that is not a TTImageNew, leaves the button unchanged and
        // backs nothing up.
        if(currentComponent  != null && currentComponent is TTImageNew) {
            val ttim: TTImageNew = currentComponent
            ttim.updatePhotoButton()

            var answer = ttim.getAnswer()

            backupPhotosService.backupPhotos(answer)
        }
    }

}
