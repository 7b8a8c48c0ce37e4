/*
 * Shows one checkbox per custom field and ties each to a SearchItemsSettings entry. The entry is
 * the one from the given list whose recordId matches the field's centralId. If there is none, an
 * unchecked entry is created on first bind and cached for that field. Toggling a checkbox writes
 * toConsult on that entry and adds it to
 * ActionShowSearchItemsSettings.searchItemsSettingsToUpdate.
 */
package com.cyvavik.umovandroid.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox

import androidx.recyclerview.widget.RecyclerView

import com.cyvavik.ability.R
import com.cyvavik.umovandroid.action.ActionShowSearchItemsSettings
import com.cyvavik.umovandroid.lib.vo.CustomField
import com.cyvavik.umovandroid.manager.TaskExecutionManager
import com.cyvavik.umovandroid.model.SearchItemsSettings

class SearchItemsSettingsCustomFieldsListAdapter(
        activity: Activity,
        private val customFields: List<CustomField>,
        private val searchItemsSetttingsBySectionId: List<SearchItemsSettings>
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds the entries created for fields with no existing settings, keyed by the centralId
     * string. A recycled row gets the same object back rather than a new unchecked one, so earlier
     * toggles survive scrolling.
     */
    private val createdSettingsByRecordId = mutableMapOf<String, SearchItemsSettings>()

    override fun getItemCount() = customFields.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.layout_checkboxes_from_customfields, parent, false)
        return ViewHolderCustomFields(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val customField = customFields.get(position)
        val viewHolderCustomFields = holder as ViewHolderCustomFields
        var settings: SearchItemsSettings? = getElementToSearchItemsSettingsByRecordId(customField.centralId.toString())

        viewHolderCustomFields.checkBox.text = customField.description

        if(settings==null) {
            settings = createdSettingsByRecordId.getOrPut(customField.centralId.toString()) {
                createSearchItemsSettings(customField.centralId.toString())
            }
        }

        // A recycled holder still carries the previous item's listener
        viewHolderCustomFields.checkBox.setOnCheckedChangeListener(null)
        // The state is set while no listener is attached, so binding a row does not mark its
        // settings as changed.
        viewHolderCustomFields.checkBox.isChecked = settings.toConsult
        viewHolderCustomFields.checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
            settings.toConsult = isChecked
            ActionShowSearchItemsSettings.searchItemsSettingsToUpdate.add(settings)
        }
    }

    /**
     * Linear search that returns the first entry whose recordId equals the given id, or null when
     * none matches.
     */
    fun getElementToSearchItemsSettingsByRecordId(recordId: String): SearchItemsSettings? =
            searchItemsSetttingsBySectionId.find { it.recordId == recordId }

    /**
     * New entries start unchecked and flagged as custom fields. They take the id of
     * TaskExecutionManager's current section at the moment the row is first bound.
     */
    private fun createSearchItemsSettings(recordId: String): SearchItemsSettings {
        val item = SearchItemsSettings()
        item.recordId = recordId
        item.toConsult = false

        item.isCustomField = true

        val taskExecutionManager = TaskExecutionManager.getInstance()
        item.sectionId = taskExecutionManager.currentSection.id
        return item
    }


    class ViewHolderCustomFields(view: View) : RecyclerView.ViewHolder(view) {
        val checkBox = view.findViewById<CheckBox>(R.id.checkBoxCustomField)
    }
}
