package com.cyvavik.umovandroid.component.editphoto

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

import com.cyvavik.umovandroid.component.TTComponent
import com.cyvavik.umovandroid.service.ImageService
import com.cyvavik.umovandroid.util.FileUtils
import com.cyvavik.umovandroid.view.lib.FieldsPagesManager

/**
 * Model is a Singleton and is used to store the data related with Photo Edition. For example,
 * when user selects to edit a photo coming from "Tirar Foto", data related with this photo like id,
 * path, uri, can be stored here, during the edition.
 * The method "releaseEditPhotoModel" must always be called to release references to objects already used.
 *
 */
object EditPhotoModel {

    // path to the photo "expected photo" when user takes a new photo from "Tirar Foto" or photo from
    // field already taked to edit
    var pathToPhoto: String = ""

    // URI of the photo being edited, obtained from the file in the path
    var uriToEdited : Uri? = null

    // ID to the component that user is editing the photo from
    var idToComponentForEdited: Long = 0

    // intent that opens the photo editor for the image of the given component
    fun getIntentForActivityEditPhotoView(context: Context, pathToImage: String, component: TTComponent ): Intent {
        // The component's field id travels as ID_COMPONENT_IMAGE_FOR_EDIT, matching the key read
        // by ActivityEditPhotoView.
        val intent = Intent(context, ActivityEditPhotoView::class.java)
        intent.putExtra("PATH_IMAGE_FOR_EDIT", pathToImage)
        intent.putExtra("ID_COMPONENT_IMAGE_FOR_EDIT", component.field.id)
        return intent
    }

    /**
     * Carries only the URI as intent data, so the opened screen takes path and component id from
     * the values already stored here.
     */
    fun getIntentForActivityEditPhotoViewWhenOnActivityDrawEditPhoto(activity: Activity, uriToEditedByActivityResult: Uri): Intent {
        val intent = Intent(activity, ActivityEditPhotoView::class.java)
        intent.data = uriToEditedByActivityResult
        return intent
    }

    // clears the data stored for the current edition
    fun releaseEditPhotoModel() {
        pathToPhoto = ""
        uriToEdited = null
        idToComponentForEdited = 0
    }

    /**
     * Requires uriToEdited to be set, otherwise the non-null assertion throws; the edited bytes
     * overwrite the file at pathToPhoto and the field pages are then told the value changed.
     */
    fun upatePhotoAfterEditPhotoByCropOrDraw(context: Context, imageService: ImageService) {

        val fileUtils = FileUtils
        val photoAsByteArray = fileUtils.convertUriToByteArray(context, uriToEdited!!) ?: return
        imageService.saveImage(photoAsByteArray, pathToPhoto, true)
        FieldsPagesManager.getInstance().onValueChangedByUser()
    }
}
