/*
 * Screen for drawing over a photo. The image at EditPhotoModel.pathToPhoto is loaded into a
 * SignaturePad, and the pen color and stroke widths are restored from AppRuntime. Menu items open
 * a color picker, toggle a panel of three stroke widths, or confirm the drawing. Confirming saves
 * the pad's bitmap to MediaStore and runs ActionUpdatePhotoEditedByDraw with the new URI. Pressing
 * back instead reopens the edit view with EditPhotoModel.uriToEdited. Color and width choices are
 * written back to AppRuntime, so the next opening starts with them.
 */
package com.cyvavik.umovandroid.component.editphoto

import android.content.DialogInterface
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout

import com.github.gcacace.signaturepad.views.SignaturePad
import com.cyvavik.ability.R
import com.cyvavik.umovandroid.service.LanguageService
import com.cyvavik.umovandroid.type.DashTypeOfDrawFieldType
import com.cyvavik.umovandroid.util.AppRuntime
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity

import e.f.a.c_2
import e.f.a.k.b_2

import java.io.ByteArrayOutputStream

class ActivityDrawEditPhoto : TTActionBarActivity() {

    /**
     * Set in onCreateBusiness; any method that reads it earlier throws.
     */
    lateinit var appRuntime: AppRuntime

    override fun onCreateBusiness(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_draw_edit_photo)

        getSupportActionBar()!!.setDisplayShowTitleEnabled(false)

        appRuntime = AppRuntime(this)

        // The URI is built by ActivityEditPhotoView.getUriByImage from the stored path, and the
        // whole image is loaded through the content resolver.
        var bitmap = MediaStore.Images.Media.getBitmap(contentResolver,
                ActivityEditPhotoView.getUriByImage(this,
                        EditPhotoModel.pathToPhoto))

        findViewById<SignaturePad>(R.id.signaturePadDrawEditPhoto).setSignatureBitmap(bitmap)

        configureColorInSignaturePad()

        configureDashTypeInSignaturePad()
    }

    private fun configureColorInSignaturePad() {
        // Without a stored color, the pad keeps its default pen color.
        if (isColorSelectedInSharedPreferences()) {

            findViewById<SignaturePad>(R.id.signaturePadDrawEditPhoto)
                    .setPenColor(appRuntime.getColorSelectedInDrawEditPhotoView().toInt())
        }
    }

    private fun configureDashTypeInSignaturePad() {
        // A stored value of 0 or less means no width was chosen. A positive value that matches
        // none of the three types also leaves the widths as they are.
        if (appRuntime.getDashTypeSelectedInDrawEditPhotoView() > 0) {
            val dashTypeSelected = appRuntime.getDashTypeSelectedInDrawEditPhotoView()
            if (dashTypeSelected == DashTypeOfDrawFieldType.THICK.type) {

                findViewById<SignaturePad>(R.id.signaturePadDrawEditPhoto).setMinWidth(DashTypeOfDrawFieldType.THICK.minWidth)
                findViewById<SignaturePad>(R.id.signaturePadDrawEditPhoto).setMaxWidth(DashTypeOfDrawFieldType.THICK.maxWidth)
            } else if (dashTypeSelected == DashTypeOfDrawFieldType.MEDIUM.type) {

                findViewById<SignaturePad>(R.id.signaturePadDrawEditPhoto).setMinWidth(DashTypeOfDrawFieldType.MEDIUM.minWidth)
                findViewById<SignaturePad>(R.id.signaturePadDrawEditPhoto).setMaxWidth(DashTypeOfDrawFieldType.MEDIUM.maxWidth)
            } else if (dashTypeSelected == DashTypeOfDrawFieldType.THIN.type) {
                findViewById<SignaturePad>(R.id.signaturePadDrawEditPhoto).setMinWidth(DashTypeOfDrawFieldType.THIN.minWidth)
                findViewById<SignaturePad>(R.id.signaturePadDrawEditPhoto).setMaxWidth(DashTypeOfDrawFieldType.THIN.maxWidth)
            }
        }
    }

    private fun manageColorPicker() {
        var colorChooserDialog: b_2

        colorChooserDialog = b_2.a(this)
        colorChooserDialog.b(appRuntime.getColorSelectedInDrawEditPhotoView().toInt())
        colorChooserDialog.a(c_2.c_3.CIRCLE)
        colorChooserDialog.a(4)

        colorChooserDialog.a(LanguageService.getValue(this, "general.ok"), object : e.f.a.k.a_2 {
            override fun a(dialog: DialogInterface?, selectedColor: Int, allColors: Array<out Int>?) {
                updateColorInSignaturePad(selectedColor)
            }
        })
        // Cancel uses a listener that does nothing, so the pad and the stored color stay as they
        // were.
        colorChooserDialog.a(LanguageService.getValue(this, "general.cancel"), CancelClickListener)

        val dialog = colorChooserDialog.a()

        dialog.show()
    }


    // A stored color of zero means that no color was chosen yet
    fun isColorSelectedInSharedPreferences(): Boolean {
        // True only for exactly 0, so negative values count as a chosen color. For example, opaque
        // red as an Int is -65536; it is stored as the Long -65536 and treated as chosen, and
        // toInt later gives -65536 back.
        if (appRuntime.getColorSelectedInDrawEditPhotoView() <= 0 && appRuntime.getColorSelectedInDrawEditPhotoView() >= 0) {
            return false
        }

        return true
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_activity_draw_edit_photo, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {

        when (item!!.itemId) {
            R.id.menu_item_settings_dash -> manageDashType()
            R.id.menu_item_settings_color -> {
                // Closes the width panel so it does not stay open behind the color picker.
                findViewById<LinearLayout>(R.id.dashType).visibility = View.GONE
                manageColorPicker()
            }
            R.id.menu_item_confirm_draw -> {
                val signatureBitmap = findViewById<SignaturePad>(R.id.signaturePadDrawEditPhoto).getTransparentSignatureBitmap(true)
                // If MediaStore returns no path, the menu returns without running the action and
                // the drawing stays on screen.
                val uriToEdited: Uri = getImageUri(signatureBitmap) ?: return true

                val actionUpdatePhotoEdited = ActionUpdatePhotoEditedByDraw(this, uriToEdited)
                actionUpdatePhotoEdited.execute()
            }
        }
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // Only these two items are forced visible. The width item keeps whatever visibility the
        // menu resource gives it.
        menu!!.findItem(R.id.menu_item_settings_color).setVisible(true)
        menu.findItem(R.id.menu_item_confirm_draw).setVisible(true)
        return true
    }

    private fun manageDashType() {
        findViewById<LinearLayout>(R.id.dashType).visibility = if (findViewById<LinearLayout>(R.id.dashType).visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }

    /**
     * Each width handler applies its widths, stores the type and closes the panel.
     */
    fun onClickDashMediumType(view: View) {
        setMinAndMaxDashBy(DashTypeOfDrawFieldType.MEDIUM)
        findViewById<LinearLayout>(R.id.dashType).visibility = View.GONE
    }

    fun onClickDashThinType(view: View) {
        setMinAndMaxDashBy(DashTypeOfDrawFieldType.THIN)
        findViewById<LinearLayout>(R.id.dashType).visibility = View.GONE
    }

    fun onClickDashThickType(view: View) {
        setMinAndMaxDashBy(DashTypeOfDrawFieldType.THICK)
        findViewById<LinearLayout>(R.id.dashType).visibility = View.GONE
    }

    /**
     * Storing the type lets configureDashTypeInSignaturePad restore the same widths the next time
     * the screen opens.
     */
    fun setMinAndMaxDashBy(dashDrawType: DashTypeOfDrawFieldType) {
        findViewById<SignaturePad>(R.id.signaturePadDrawEditPhoto).setMinWidth(dashDrawType.minWidth)
        findViewById<SignaturePad>(R.id.signaturePadDrawEditPhoto).setMaxWidth(dashDrawType.maxWidth)

        appRuntime.setDashTypeSelectedInDrawEditPhotoView(dashDrawType.type)
    }

    fun getImageUri(photoToDraw: Bitmap): Uri? {
        val bytes = ByteArrayOutputStream()
        photoToDraw.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
        // Saves into the MediaStore gallery. The returned string may be null, and then null is
        // returned.
        val path = MediaStore.Images.Media.insertImage(contentResolver, photoToDraw, "", null)
                ?: return null
        // Turns the path string returned by MediaStore into the URI handed to
        // ActionUpdatePhotoEditedByDraw.
        return Uri.parse(path)
    }

    /**
     * Reopens the edit view with the last URI held by EditPhotoModel, using request code 10 as the
     * draw action does, then closes this screen instead of calling the default back handling. The
     * !! throws if no URI was stored.
     */
    override fun onBackPressed() {
        var uriToEdited = EditPhotoModel.uriToEdited
        this.startActivityForResult(EditPhotoModel.getIntentForActivityEditPhotoViewWhenOnActivityDrawEditPhoto(this, uriToEdited!!), 10)

        finish()
    }

    private fun updateColorInSignaturePad(color: Int) {
        findViewById<SignaturePad>(R.id.signaturePadDrawEditPhoto).setPenColor(color)

        // Stored as a Long and read back with toInt, both here and for the picker's starting
        // color.
        appRuntime.setColorSelectedInDrawEditPhotoView(color.toLong())
    }

}
