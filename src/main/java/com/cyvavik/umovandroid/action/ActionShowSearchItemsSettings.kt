/*
 * Shows a dialog where the user chooses which item fields the current section's search consults
 * and, when the section allows it, an additional search type. Construction loads the section's
 * saved search settings, the custom theme and the mobile parameters. doAction then inflates the
 * layout on the UI thread and wires the title, the alternative-id and description checkboxes, the
 * custom-field list, the additional-search picker and the save button, and finally shows the
 * dialog. Checkbox changes collect in the shared searchItemsSettingsToUpdate list. The save button
 * passes that list, the chosen additional search value and the dialog to
 * ActionSaveSearchItemsSettings.
 */
package com.cyvavik.umovandroid.action

import android.app.Activity
import android.graphics.PorterDuff
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyvavik.ability.R
import com.cyvavik.umovandroid.adapter.SearchItemsSettingsCustomFieldsListAdapter
import com.cyvavik.umovandroid.component.TTUniqueListNew
import com.cyvavik.umovandroid.lib.theme.CustomTheme
import com.cyvavik.umovandroid.lib.vo.SimpleModel
import com.cyvavik.umovandroid.manager.TaskExecutionManager
import com.cyvavik.umovandroid.model.MobileParameters
import com.cyvavik.umovandroid.model.SearchItemsSettings
import com.cyvavik.umovandroid.service.CustomFieldService
import com.cyvavik.umovandroid.service.CustomThemeService
import com.cyvavik.umovandroid.service.MobileParametersService
import com.cyvavik.umovandroid.service.SearchItemsSettingsService

class ActionShowSearchItemsSettings(currentActivity: Activity) :
    LinkedAction(currentActivity) {

    val customTheme: CustomTheme = CustomThemeService(currentActivity).customTheme
    lateinit var dialog: AlertDialog
    lateinit var searchItemsSettingsCustomFieldListAdapter:
            SearchItemsSettingsCustomFieldsListAdapter
    val customFieldService = CustomFieldService(currentActivity)
    val searchItemsSettingsService = SearchItemsSettingsService(currentActivity)
    /**
     * Loaded once at construction for the id of the section current at that moment. The fixed
     * checkboxes look up existing settings in this list, and the custom-field adapter receives it.
     */
    var searchItemsSetttingsBySectionId: List<SearchItemsSettings> = searchItemsSettingsService
        .retrieveBySectionId(TaskExecutionManager.getInstance().currentSection.id)
    var mobileParameters: MobileParameters =
        MobileParametersService(currentActivity).mobileParameters
    /**
     * Stays null unless the current section's additionalItemsSearch is 0, because only then is the
     * picker built. getAnswerWhenValueEmptyReturnZeroOrReturnAnswer turns the null into an empty
     * answer.
     */
    var additionalSearch: TTUniqueListNew? = null
    val currentActivity: Activity

    init {
        this.currentActivity = currentActivity
    }

    companion object {
        /**
         * Shared across all instances through the companion object, so pending changes are handed
         * to the save action as they stand; the list is cleared each time the dialog opens.
         */
        val searchItemsSettingsToUpdate = ArrayList<SearchItemsSettings>()
    }

    /**
     * Builds a setting for a fixed field that has no saved record yet. isCustomField is false
     * because only the alternative-id and description checkboxes call this. The section is the one
     * current when the box is changed.
     */
    private fun createSearchItemsSettings(recordId: String, toConsult: Boolean):
            SearchItemsSettings {
        val searchItemsSettings = SearchItemsSettings()
        searchItemsSettings.recordId = recordId
        searchItemsSettings.toConsult = toConsult
        searchItemsSettings.isCustomField = false
        searchItemsSettings.sectionId = TaskExecutionManager.getInstance().currentSection.id
        return searchItemsSettings
    }

    /**
     * Produces the value handed to the save action. A picker that was never built gives an empty
     * string, a built picker with an empty answer gives "0", and otherwise the picker's answer is
     * returned unchanged.
     */
    private fun getAnswerWhenValueEmptyReturnZeroOrReturnAnswer(component:  TTUniqueListNew?):
            String {
        var answer = ""
        if (component != null) {
            var componentAnswer = component.getAnswer()
            if (TextUtils.isEmpty(componentAnswer)) {
                componentAnswer = "0"
            }
            answer = componentAnswer
        }
        return answer
    }

    private fun loadAnswerForAdditionalSearch() {
        // Maps the stored numeric type to its label, in the same order as the options built in
        // manageAdditionalSearchOptions, so a stored 2 is paired with the QR code label. Any value
        // outside 0 to 5 gets an empty label.
        val answer: String = when (mobileParameters.additionalSearchTypeByItems) {
            0-> activity.resources.getString(R.string.none)
            1-> activity.resources.getString(R.string.barCode)
            2-> activity.resources.getString(R.string.qrCode)
            3-> activity.resources.getString(R.string.dataMatrix)
            4-> activity.resources.getString(R.string.nfc)
            5-> activity.resources.getString(R.string.barCodeQrcodeOrDatamatrix)
            else -> ""
        }

        // Needs additionalSearch to exist already, so this is only called right after the
        // TTUniqueListNew is created.
        additionalSearch!!.
        setAnswerWithoutSectionField(mobileParameters.additionalSearchTypeByItems, answer)
    }

    private fun manageAdditionalSearchOptions(popupView: View) {
        val additionalSearchOptionsContainer = popupView.findViewById<LinearLayout>(
            R.id.additionalSearchOptionsContainer)
        val currentSection = TaskExecutionManager.getInstance().currentSection
        // Only a section whose additionalItemsSearch is 0 offers the choice here; any other value
        // hides the whole container.
        if (currentSection.additionalItemsSearch == 0) {
            // The ids "0" to "5" match the branches of the when in loadAnswerForAdditionalSearch,
            // so the saved numeric type and the option ids line up.
            val additionalSearchOptions = ArrayList<SimpleModel>()
            additionalSearchOptions.add(
                SimpleModel("0", activity.resources.getString(R.string.none), "")
            )
            additionalSearchOptions.add(
                SimpleModel("1", activity.resources.getString(R.string.barCode), "")
            )
            additionalSearchOptions.add(
                SimpleModel("2", activity.resources.getString(R.string.qrCode), "")
            )
            additionalSearchOptions.add(
                SimpleModel("3", activity.resources.getString(R.string.dataMatrix), "")
            )
            additionalSearchOptions.add(
                SimpleModel("4", activity.resources.getString(R.string.nfc), "")
            )
            additionalSearchOptions.add(
                SimpleModel("5", activity.resources.getString(R.string.barCodeQrcodeOrDatamatrix), "")
            )
            additionalSearch = TTUniqueListNew(
                activity.resources.getString(R.string.additionalSearchOptions),
                activity, additionalSearchOptions, null, true, false
            )
            // The saved answer is set on the component before createView is called on it.
            loadAnswerForAdditionalSearch()
            additionalSearchOptionsContainer.addView(additionalSearch!!.createView(activity, false))
        } else {
            additionalSearchOptionsContainer.visibility = View.GONE
        }
    }

    private fun manageApplySettingsAdditional(popupView: View) {
        val btnApplySettings = popupView.findViewById<Button>(R.id.applySettings)
        btnApplySettings.text = currentActivity.resources.getString(R.string.navigationPageFieldsSave)
        setPaintedDrawable(btnApplySettings)
        // The additional search answer is read when the button is clicked rather than when the
        // dialog is built, so the picker's current choice is the one passed on.
        btnApplySettings.setOnClickListener {
            ActionSaveSearchItemsSettings(activity,
                searchItemsSettingsToUpdate, getAnswerWhenValueEmptyReturnZeroOrReturnAnswer(
                    additionalSearch), dialog).execute()
        }
    }

    private fun manageCheckBoxesCustomFields(popupView: View) {
        val listView = popupView.findViewById<RecyclerView>(R.id.customFieldsListForConfig)
        listView.layoutManager = LinearLayoutManager(listView.context)

        // Only custom fields of entity type item that are allowed to be viewed are listed, and the
        // adapter also gets the section's saved settings.
        val customFields = customFieldService.retrieveByEntityTypeItemAndAlowedToViewTrue()
        searchItemsSettingsCustomFieldListAdapter = SearchItemsSettingsCustomFieldsListAdapter(
            activity, customFields, searchItemsSetttingsBySectionId
        )
        listView.adapter = searchItemsSettingsCustomFieldListAdapter
        // The adapter is still created and attached before the list is hidden in the search modes
        // covered by mustHideFields.
        if (mustHideFields()) {
            listView.visibility = View.GONE
        }
    }

    private fun manageCheckBoxesIdAlternativeAndDescription(popupView: View) {
        val idAlternativeCheck = popupView.
                findViewById<CheckBox>(R.id.idAlternativeCheck)
        val descriptionCheck = popupView.
                findViewById<CheckBox>(R.id.descriptionCheck)
        // A null result means no setting has been saved yet for that field in this section.
        val idAlternativeSearchItemsSettings =
                getElementToSearchItemsSettingsByRecordId(SearchItemsSettings.
                ALTERNATIVE_ID_RECORD_ID)
        val descriptionSearchItemsSettings =
                getElementToSearchItemsSettingsByRecordId(SearchItemsSettings.DESCRIPTION_RECORD_ID)

        idAlternativeCheck.text = activity.resources.getString(R.string.itemSearchCodeField)
        descriptionCheck.text = activity.resources.getString(R.string.description)

        // A field with no saved setting starts unchecked.
        idAlternativeCheck.isChecked = idAlternativeSearchItemsSettings?.
        toConsult ?: false
        descriptionCheck.isChecked = descriptionSearchItemsSettings?.
        toConsult ?: false
        // Listeners are attached only after isChecked is set, so the initial state does not add
        // entries to searchItemsSettingsToUpdate.
        onCheckedIdAlternativeOrDescription(idAlternativeCheck, idAlternativeSearchItemsSettings)
        onCheckedIdAlternativeOrDescription(descriptionCheck, descriptionSearchItemsSettings)
        if (mustHideFields()) {
            popupView.findViewById<View>(R.id.dividerOne).visibility = View.GONE
            idAlternativeCheck.visibility = View.GONE
            descriptionCheck.visibility = View.GONE
        }
    }

    // Item search modes 2, 3 and 4 hide the searchable field options
    private fun mustHideFields(): Boolean {
        val currentSection = TaskExecutionManager.getInstance().currentSection

        return currentSection.itemSearchMode == 3 ||
                currentSection.itemSearchMode == 2 ||
                currentSection.itemSearchMode == 4
    }

    private fun onCheckedIdAlternativeOrDescription(checkId: CheckBox,
                                                    searchItemsSettings: SearchItemsSettings?) {
        // Each change appends an entry instead of replacing one. With no saved setting, every
        // change creates a new setting carrying the new state. An existing setting is updated in
        // place and appended again.
        checkId.setOnCheckedChangeListener { _, isChecked ->
            if (searchItemsSettings == null) {
                // The checkbox id decides which fixed record id the new setting gets; any other id
                // adds nothing.
                when (checkId.id) {
                    R.id.descriptionCheck -> {
                        searchItemsSettingsToUpdate.add(createSearchItemsSettings(SearchItemsSettings.DESCRIPTION_RECORD_ID,
                            isChecked))
                    }

                    R.id.idAlternativeCheck -> {
                        searchItemsSettingsToUpdate.add(createSearchItemsSettings(SearchItemsSettings.ALTERNATIVE_ID_RECORD_ID,
                            isChecked))
                    }
                }
            } else {
                // The object taken from searchItemsSetttingsBySectionId is changed directly, so
                // the loaded list sees the new toConsult value too.
                searchItemsSettings.toConsult = isChecked
                searchItemsSettingsToUpdate.add(searchItemsSettings)
            }
        }
    }

    /**
     * Tints the rounded button background with the theme's primary color. SRC_ATOP keeps the
     * shape's alpha and replaces only its colors.
     */
    private fun setPaintedDrawable(button: Button) {
        val buttonDrawable = ResourcesCompat.getDrawable(activity.resources,
            R.drawable.button_with_round_corners, null)
        buttonDrawable!!.setColorFilter(customTheme.componentsPrimaryColor, PorterDuff.Mode.SRC_ATOP)
        button.setBackgroundDrawable(buttonDrawable)
    }

    private fun setTitle(popupView: View) {

        val title: TextView = popupView.findViewById(R.id.title)
        title.text = activity.resources.getString(R.string.searchSettingsHeader)
        title.setTextColor(customTheme.componentsPrimaryColor)

    }

    private fun showPopupOfConfiguration() {
        // The inflation and the dialog creation run on the UI thread whichever thread doAction is
        // called from.
        currentActivity.runOnUiThread {
            // Cleared because the list lives in the companion object; otherwise changes from an
            // earlier opening would reach the save action again.
            searchItemsSettingsToUpdate.clear()
            val inflater = currentActivity.layoutInflater
            val layout = R.layout.layout_search_items_settings
            val popupView = inflater.inflate(layout, null)

            setTitle(popupView)

            // Most of these steps are independent. The save listener, though, reads dialog, which
            // showSettings assigns last, and a click can only happen once the dialog is shown.
            manageCheckBoxesIdAlternativeAndDescription(popupView)

            manageCheckBoxesCustomFields(popupView)

            manageAdditionalSearchOptions(popupView)

            manageApplySettingsAdditional(popupView)

            showSettings(popupView)
        }
    }

    private fun showSettings(popupView: View) {
        val builder = AlertDialog.Builder(currentActivity, R.style.AppCompatAlertDialogStyle)
        builder.setView(popupView)
        val popupWindow = builder.create()

        // The save listener reads this lateinit property when clicked, so it has to be assigned
        // before the dialog becomes visible.
        dialog = popupWindow
        dialog.setCanceledOnTouchOutside(true)
        // FEATURE_NO_TITLE must be requested before show(), since window features cannot be
        // changed once content is added. The layout's own title view, set in setTitle, takes the
        // title's place.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.show()
    }

    override fun doAction() {
        showPopupOfConfiguration()
    }

    /**
     * Linear search that returns the first setting whose recordId matches, or null when none does.
     */
    fun getElementToSearchItemsSettingsByRecordId(recordId: String):
            SearchItemsSettings? {
        var searchItemsSettings: SearchItemsSettings? = null
        for (item in searchItemsSetttingsBySectionId) {
            if (item.recordId == recordId) {
                searchItemsSettings = item
                break
            }
        }
        return searchItemsSettings
    }

    /**
     * Both state hooks are left empty for this action, so nothing is saved for restore and undo
     * changes nothing.
     */
    override fun saveStateForRestore() {

    }

    override fun undoAction() {

    }

}
