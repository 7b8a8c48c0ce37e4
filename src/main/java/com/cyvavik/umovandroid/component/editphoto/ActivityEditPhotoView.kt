/*
 * Displays a photo and lets the user crop it, draw on it or confirm the edit. At creation it reads
 * the photo path and component id from the intent extras. When those are missing it falls back to
 * the values already held in EditPhotoModel, then stores the path, a URI for the file and the id
 * back into that singleton and shows the image. Menu items either start the CropImage activity on
 * the stored path, start ActivityDrawEditPhoto, or run ActionConfirmPhotoEdition and close the
 * screen. onActivityResult passes a cropped URI to ActionUpdatePhotoEdited and records a drawn URI
 * in EditPhotoModel, then shows the new image.
 */
package com.cyvavik.umovandroid.component.editphoto

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.ImageView

import com.cyvavik.ability.R
import com.cyvavik.umovandroid.service.ImageService
import com.cyvavik.umovandroid.util.UMovUtils
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity
import com.theartofdev.edmodo.cropper.CropImage

import java.io.File

class ActivityEditPhotoView: TTActionBarActivity() {

    companion object {
        /**
         * Wraps the path in a File and lets UMovUtils turn it into a Uri, so callers need only a
         * path string.
         */
        fun getUriByImage(context: Context, pathToPhoto: String): Uri {
            val pathToPhotoAsFile = File(pathToPhoto)
            val uMovUtils = UMovUtils(context)
            return uMovUtils.getUriForFile(context, pathToPhotoAsFile)
        }
    }

    /**
     * A missing extra reads as 0, and any value of 0 or below counts as absent; for example, an
     * intent that carries only a data URI yields 0, so the id kept in EditPhotoModel is reused.
     */
    private fun getIdComponentForEdit(): Long {
        val idToComponentForEdited = intent.getLongExtra("ID_COMPONENT_IMAGE_FOR_EDIT", 0)
        return if (idToComponentForEdited <= 0) {
            EditPhotoModel.idToComponentForEdited
        } else {
            idToComponentForEdited
        }
    }

    /**
     * A null or empty extra falls back to the path already stored in EditPhotoModel. This lets an
     * intent that carries only a data URI reopen the editor on the same photo.
     */
    private fun getPathPhoto(): String {
        val pathFromActivity = intent.getStringExtra("PATH_IMAGE_FOR_EDIT")
        return if (pathFromActivity == null || pathFromActivity.isEmpty()) {
            EditPhotoModel.pathToPhoto
        } else {
            pathFromActivity
        }
    }

    /**
     * The path must be stored before the URI is derived, because the URI is built from
     * EditPhotoModel.pathToPhoto.
     */
    private fun initComponentAndEditPhotoModel() {

        // path to a photo wherever it is a new photo or one that already exists
        EditPhotoModel.pathToPhoto = getPathPhoto()
        // Get the URI object using the path to picture
        EditPhotoModel.uriToEdited = getUriByImage(this, EditPhotoModel.pathToPhoto)
        // Get the id to componente when from start the user select Edit Photo
        EditPhotoModel.idToComponentForEdited = getIdComponentForEdit()
        // Show the photo get from the URI
        val photoViewForEdit = findViewById<ImageView>(com.cyvavik.ability.R.id.photoViewForEdit)
        photoViewForEdit.setImageURI(EditPhotoModel.uriToEdited)
    }

    /**
     * Only RESULT_OK is handled, so a cancelled crop or draw leaves the shown image and the model
     * unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, imageReturnedIntent: Intent?) {
        if(resultCode == Activity.RESULT_OK) {
            if(requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                // the result from Crop  Action
                val result = CropImage.getActivityResult(imageReturnedIntent)
                val uri = result.uri

                // execute the action with the uri crop photo
                ActionUpdatePhotoEdited(this, uri).execute()

                // show the image cropped
                val photoViewForEdit: ImageView = findViewById(com.cyvavik.ability.R.id.photoViewForEdit)
                photoViewForEdit.setImageURI(result.uri)

            } else if (requestCode == 10) {
                // the result from Draw Action
                // pass the uri result in the action for edited photo
                EditPhotoModel.uriToEdited = intent.data
                // show the new image after draw
                val photoViewForEdit: ImageView = findViewById(com.cyvavik.ability.R.id.photoViewForEdit)
                photoViewForEdit.setImageURI(intent.data)
            }
        }
    }

    override fun onCreateBusiness(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_edit_photo_view)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        ImageService(this)
        UMovUtils(this)
        initComponentAndEditPhotoModel()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_activity_edit_photo_view, menu)
        return true
    }

    /**
     * Returns true for every item, including ones matched by no branch.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when(item!!.itemId) {
            R.id.menu_item_crop -> {
                // crop
                val uri = getUriByImage(this, EditPhotoModel.pathToPhoto)
                val cropPhoto = CropImage.activity(uri)
                cropPhoto.setFixAspectRatio(false)
                cropPhoto.start(this)
            }

            R.id.menu_item_draw -> {
                // draw
                val intent = Intent(this, ActivityDrawEditPhoto::class.java)
                // Request code 10 is the value onActivityResult matches to treat a result as
                // coming from the draw screen.
                startActivityForResult(intent, 10)
                finish()
            }

            R.id.menu_item_confirm_edit_photo -> {
                 ActionConfirmPhotoEdition(this).execute()
                 finish()
            }

            else -> {
                // default
            }


        }
        return true
    }

    /**
     * All three actions are made visible each time the menu is prepared.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
       menu!!.findItem(R.id.menu_item_crop).setVisible(true)
       menu.findItem(R.id.menu_item_draw).setVisible(true)
       menu.findItem(R.id.menu_item_confirm_edit_photo).setVisible(true)
        return true
    }
}
