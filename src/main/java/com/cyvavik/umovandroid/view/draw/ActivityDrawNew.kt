/*
 * Hosts a drawing screen on a SignaturePad, with an optional text label shown above it, and saves
 * the drawing as a bitmap for one field. onCreateBusiness reads the field id and the label text
 * from the intent, loads the stored mobile parameters and feature toggle, and then configures the
 * pad and the floating dash-width buttons. Picking a width stores it in mobileParameters and
 * reapplies the stroke widths to the pad. When Save is chosen, getBitmap puts the label text above
 * the signature on a white background and hands the result to ActionActivityDrawSave, or hands
 * over null if nothing was drawn.
 */
package com.cyvavik.umovandroid.view.draw

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import com.github.clans.fab.FloatingActionButton
import com.github.clans.fab.FloatingActionMenu
import com.github.gcacace.signaturepad.views.SignaturePad
import com.cyvavik.ability.R
import com.cyvavik.ability.R.id
import com.cyvavik.umovandroid.action.ActionActivityDrawSave
import com.cyvavik.umovandroid.action.ActionBack
import com.cyvavik.umovandroid.model.FeatureToggle
import com.cyvavik.umovandroid.model.MobileParameters
import com.cyvavik.umovandroid.service.CustomThemeService
import com.cyvavik.umovandroid.service.FeatureToggleService
import com.cyvavik.umovandroid.service.LanguageService
import com.cyvavik.umovandroid.service.ServiceProvider
import com.cyvavik.umovandroid.type.DashTypeOfDrawFieldType
import com.cyvavik.umovandroid.view.ProcessingDialog
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity

class ActivityDrawNew : TTActionBarActivity() {

    /**
     * Defaults to 0 when the intent has no FIELD_ID extra, and is passed unchanged to the save
     * action.
     */
    private var fieldId: Long = 0
    /**
     * A null or empty value means there is no label: the TextView stays in its layout state and
     * the plain bitmap path is used.
     */
    private var texToDrawOnCanvas: String? = null
    /**
     * Set true when a stroke starts and false when the pad is cleared. While it is false,
     * getBitmap returns null.
     */
    private var screenTouched = false
    /**
     * Kept so that onDestroy can dismiss the dialog that getBitmap opened.
     */
    private var processingDialog: ProcessingDialog? = null

    /**
     * Both lateinit fields are assigned in onCreateBusiness before any configure call, because the
     * pad setup and the dash listeners read them.
     */
    private lateinit var mobileParameters: MobileParameters
    private lateinit var featureToggle: FeatureToggle

    private fun configureCanvasAndSignaturePad() {
        if (hasTexToDrawOnCanvas()) {
            findViewById<TextView>(id.textOnExpressionValue).apply {
                visibility = View.VISIBLE
                text = texToDrawOnCanvas
            }
        }

        createAndRefreshSignaturePad()
    }

    private fun configureFloatingActionMenuAndFloatingActionItems() {
        findViewById<FloatingActionButton>(id.dashThinType).apply {
            setImageResource(customThemeService.getDrawableIdByButtonsIconsGroup("icon_dashthin"))
        }.setOnClickListener(selectDashThinOfDraw())

        findViewById<FloatingActionButton>(id.dashMediumType).apply {
            setImageResource(customThemeService.getDrawableIdByButtonsIconsGroup("icon_dashmedium"))
        }.setOnClickListener(selectDashMediumOfDraw())

        findViewById<FloatingActionButton>(id.dashThickType).apply {
            setImageResource(customThemeService.getDrawableIdByButtonsIconsGroup("icon_dashthick"))
        }.setOnClickListener(selectDashThickOfDraw())
    }

    /**
     * Runs at startup and again after each width choice. It looks up the width type from
     * mobileParameters on every call, so the pad picks up the width just stored. The signed
     * listener is replaced each time, not added again.
     */
    private fun createAndRefreshSignaturePad() {
        findViewById<SignaturePad>(id.signaturePad).visibility = View.VISIBLE

        findViewById<SignaturePad>(id.signaturePad).apply {
            setMinWidth(DashTypeOfDrawFieldType.getDashTypeOfDrawFieldTypeByType(mobileParameters.sizeDashTypeOfDrawField).minWidth)
            setMaxWidth(DashTypeOfDrawFieldType.getDashTypeOfDrawFieldTypeByType(mobileParameters.sizeDashTypeOfDrawField).maxWidth)

            setOnSignedListener(object : SignaturePad.OnSignedListener {
                override fun onStartSigning() {
                    screenTouched = true
                }

                override fun onSigned() {
                }

                override fun onClear() {
                    screenTouched = false
                }
            })
        }
    }

    /**
     * Does nothing when getBitmap never created a dialog.
     */
    private fun dismissDialog() {
        processingDialog?.apply {
            if (this.isShowing) {
                this.dismiss()
            }
        }
    }

    private fun getBitmapWithValueFormula(): Bitmap? {
        // The crop flag is true unless there is label text and the toggle disables cropping (see
        // isCropBitmapWhenHasTextValueAndDisableCropActive).
        val signatureBitmap = findViewById<SignaturePad>(id.signaturePad).getTransparentSignatureBitmap(isCropBitmapWhenHasTextValueAndDisableCropActive())

        val textPaint = TextPaint()
        textPaint.isAntiAlias = true
        textPaint.textSize = 24F
        textPaint.color = Color.BLACK

        val textToDraw = findViewById<TextView>(id.textOnExpressionValue).text.toString()

        // Wraps the label to the signature width. The layout height becomes extra rows on top: for
        // example, a 600x300 signature with a 56 px tall layout gives a 600x356 bitmap.
        val staticLayout = StaticLayout(
                textToDraw, textPaint, signatureBitmap.width,
                Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false)

        val newBitmap = Bitmap.createBitmap(signatureBitmap.width, signatureBitmap.height + staticLayout.height, Bitmap.Config.ARGB_8888)
        val c = Canvas(newBitmap)
        // The white fill shows through the transparent signature pixels, so the saved image has no
        // alpha gaps.
        c.drawColor(Color.WHITE)
        staticLayout.draw(c)

        // Shifting the signature down by the layout height keeps it from overlapping the text
        // drawn at the top.
        c.drawBitmap(signatureBitmap, 0f, staticLayout.height.toFloat(), textPaint)

        return newBitmap
    }

    private fun getBitmapWithoutValueFormula(): Bitmap? {
        val signatureBitmap = findViewById<SignaturePad>(id.signaturePad).getTransparentSignatureBitmap(isCropBitmapWhenHasTextValueAndDisableCropActive())
        // Same size as the signature. Only the white background is added.
        val newBitmap = Bitmap.createBitmap(signatureBitmap.width, signatureBitmap.height, Bitmap.Config.ARGB_8888)
        val c = Canvas(newBitmap)
        c.drawColor(Color.WHITE)
        c.drawBitmap(signatureBitmap, 0f, 0f, null)

        return newBitmap
    }

    private fun hasTexToDrawOnCanvas(): Boolean {
        // Decides both whether the label is shown and which compose path getBitmap takes.
        return !texToDrawOnCanvas.isNullOrEmpty()
    }

    /**
     * The three selectors differ only in the width type they store. Each one closes the menu,
     * stores the type through mobileParametersService, and reconfigures the pad from
     * mobileParameters.
     */
    private fun selectDashMediumOfDraw(): View.OnClickListener {
        return object : View.OnClickListener {
            override fun onClick(v: View) {
                findViewById<FloatingActionMenu>(id.dashViewTypeMenu).close(true)
                mobileParameters.sizeDashTypeOfDrawField = DashTypeOfDrawFieldType.MEDIUM.type
                mobileParametersService.update(mobileParameters)

                createAndRefreshSignaturePad()
            }
        }
    }

    private fun selectDashThickOfDraw(): View.OnClickListener {
        return object : View.OnClickListener {
            override fun onClick(v: View) {
                findViewById<FloatingActionMenu>(id.dashViewTypeMenu).close(true)
                mobileParameters.sizeDashTypeOfDrawField = DashTypeOfDrawFieldType.THICK.type
                mobileParametersService.update(mobileParameters)

                createAndRefreshSignaturePad()
            }
        }
    }

    private fun selectDashThinOfDraw(): View.OnClickListener {
        return object : View.OnClickListener {
            override fun onClick(v: View) {
                findViewById<FloatingActionMenu>(id.dashViewTypeMenu).close(true)
                mobileParameters.sizeDashTypeOfDrawField = DashTypeOfDrawFieldType.THIN.type
                mobileParametersService.update(mobileParameters)

                createAndRefreshSignaturePad()
            }
        }
    }

    private fun showProcessingDialog() {
        processingDialog = ProcessingDialog(this).apply {
            setMode(5.toByte())
            show()
        }
    }

    /**
     * The dialog is shown before the bitmap is composed and is dismissed only in onDestroy here.
     * Nothing is shown when the pad was never touched.
     */
    fun getBitmap(): Bitmap? {
        if (screenTouched) {
            showProcessingDialog()

            return if (hasTexToDrawOnCanvas()) getBitmapWithValueFormula() else getBitmapWithoutValueFormula()
        }

        return null
    }

    /**
     * This is the same as "no text, or the crop-disable toggle is off". With no text the result is
     * true. With text and the toggle off it is true. With text and the toggle on it is false.
     */
    fun isCropBitmapWhenHasTextValueAndDisableCropActive(): Boolean {
        return !hasTexToDrawOnCanvas() || hasTexToDrawOnCanvas() && !featureToggle.isDisableCropFromDrawField
    }

    override fun onCreateBusiness(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_draw_new)
        setBackAction(ActionBack(this))

        // These reads must come before the configure calls below, which depend on the text and on
        // the lateinit fields.
        fieldId = intent.getLongExtra(INTENT_FIELD_ID, 0)
        texToDrawOnCanvas = intent.getStringExtra(INTENT_TEXT_TO_DRAW_ON_CANVAS)
        mobileParameters = mobileParametersService.mobileParameters
        featureToggle = FeatureToggleService(this).featureToggle

        configureCanvasAndSignaturePad()
        configureFloatingActionMenuAndFloatingActionItems()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_activity_draw_new, menu)
        return true
    }

    override fun onDestroy() {
        super.onDestroy()

        dismissDialog()
    }

    /**
     * The result of super is ignored, and every item is reported as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        super.onOptionsItemSelected(item)
        when (item.itemId) {
            R.id.deleteDraw -> {
                // Clearing fires onClear, which resets screenTouched so that a later save gets a
                // null bitmap.
                findViewById<SignaturePad>(id.signaturePad).clear()
            }
            R.id.saveDraw -> {
                // Disabling the item blocks repeated taps while the save runs. Nothing here
                // enables it again.
                item.isEnabled = false

                // getBitmap may return null. screenTouched is passed as well, so the action
                // receives both the image and whether anything was drawn.
                ActionActivityDrawSave(this, getBitmap(), fieldId, false, screenTouched).execute()
            }
        }

        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // The items are looked up by position, so they depend on the order of
        // menu_activity_draw_new: delete at 0 and save at 1.
        menu.getItem(MENU_DELETE_DRAW).apply {
            title = customThemeService.getTextWithThemePrimaryColor(LanguageService.getValue(this@ActivityDrawNew, "general.clear"))
            setIcon(ServiceProvider(this@ActivityDrawNew).getService(CustomThemeService::class.java).getDrawableIdByButtonsIconsGroup("icon_trash"))
        }

        menu.getItem(MENU_SAVE_DRAW).apply {
            title = customThemeService.getTextWithThemePrimaryColor(LanguageService.getValue(this@ActivityDrawNew, "general.OK"))
            setIcon(ServiceProvider(this@ActivityDrawNew).getService(CustomThemeService::class.java).getDrawableIdByButtonsIconsGroup("icon_check"))
        }

        return true
    }

    companion object {
        private val MENU_DELETE_DRAW = 0
        private var MENU_SAVE_DRAW = 1

        /**
         * These are the keys of the intent extras that onCreateBusiness reads.
         */
        val INTENT_TEXT_TO_DRAW_ON_CANVAS = "TEXT_TO_DRAW_ON_CANVAS"
        val INTENT_FIELD_ID = "FIELD_ID"
    }
}
