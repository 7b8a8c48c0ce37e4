/*
 * Creates and queries a section's search item settings, rows that record by which attributes its
 * items can be looked up and whether each is consulted. createSearchItemsSettingsBySection chooses
 * which rows to create from the section's item search mode. Each row is built by
 * mountSearchItemsSettingsModel and stored through the base create. The other methods forward to
 * the DAO by section id, and nothing here checks for rows already present before creating.
 */
package com.cyvavik.umovandroid.service

import android.content.Context
import com.cyvavik.umovandroid.dao.SearchItemsSettingsDAO
import com.cyvavik.umovandroid.model.SearchItemsSettings
import com.cyvavik.umovandroid.model.Section

class SearchItemsSettingsService (currentContext: Context):
    CrudService<SearchItemsSettings>(SearchItemsSettingsDAO(currentContext)) {

    private val context: Context = currentContext
    /**
     * Supplies the custom fields that modes 0 and 1 turn into search rows.
     */
    private val customFieldService: CustomFieldService = CustomFieldService(context)

    /**
     * Creates one row for the alternative-id criterion, always marked to be consulted.
     */
    fun createAlternativeIdSearchItemsSettingsBySection(sectionId: Long){
        val alternativeId = SearchItemsSettings.ALTERNATIVE_ID_RECORD_ID
        val model = mountSearchItemsSettingsModel(
            recordId = alternativeId,
            sectionId = sectionId,
            customField = false,
            toConsult = true
        )

        create(model)
    }

    fun createDescriptionSearchItemsSettingsBySection(sectionId: Long){
        val description = SearchItemsSettings.DESCRIPTION_RECORD_ID
        val model = mountSearchItemsSettingsModel(
            recordId = description,
            sectionId = sectionId,
            customField = false,
            toConsult = true
        )

        create(model)
    }

    /**
     * Creates two rows, alternative id first and then description.
     */
    fun createSearchItemsSettingsAlternativeIdAndDescriptionBySection(sectionId: Long) {
        createAlternativeIdSearchItemsSettingsBySection(sectionId)
        createDescriptionSearchItemsSettingsBySection(sectionId)
    }

    fun createSearchItemsSettingsBySection(section: Section){
        // Item search modes of the section
        when (section.itemSearchMode) {
            0, 1 -> {
                val sectionCustomFields = customFieldService.retrieveByEntityTypeItemAndAlowedToViewTrue()
                sectionCustomFields.forEach{ customField ->
                    val model = mountSearchItemsSettingsModel(
                        recordId = customField.centralId.toString(),
                        sectionId = section.id,
                        customField = true,
                        toConsult = true
                    )

                    create(model)
                }
                createSearchItemsSettingsAlternativeIdAndDescriptionBySection(sectionId = section.id)
            }
            2, 3 -> {
                createAlternativeIdSearchItemsSettingsBySection(sectionId = section.id)
            }
            4 ->{
                createDescriptionSearchItemsSettingsBySection(sectionId = section.id)
            }
        }
    }

    fun deleteBySection(sectionId: Long) {
        (dao as SearchItemsSettingsDAO).deleteBySection(sectionId)
    }

    fun existsAtLeastOneCriteriaForConsult(sectionId: Long): Boolean {
        return (dao as SearchItemsSettingsDAO)
            .existsAtLeastOneCriteriaForConsult(sectionId)
    }

    fun existsSearchItemsSettingsBySectionId(sectionId: Long): Boolean {
        return (dao as SearchItemsSettingsDAO)
            .existsSearchItemsSettingsBySectionId(sectionId)
    }

    /**
     * Returns only the rows with toConsult true; every row created in this class sets it to true.
     */
    fun getCriterionsBySectionIdAndToConsultTrue(sectionId: Long): List<SearchItemsSettings> {
        return (dao as SearchItemsSettingsDAO
                ).getCriterionsBySectionIdAndToConsultTrue(sectionId).queryResult
    }

    /**
     * recordId holds either one of the fixed record ids of SearchItemsSettings or a custom field's
     * central id as text, and isCustomField tells which.
     */
    fun mountSearchItemsSettingsModel(
        recordId: String,
        sectionId: Long,
        customField: Boolean,
        toConsult: Boolean
    ): SearchItemsSettings {
        val searchItemsSettings = SearchItemsSettings()
        searchItemsSettings.recordId = recordId
        searchItemsSettings.sectionId = sectionId
        searchItemsSettings.isCustomField = customField
        searchItemsSettings.toConsult = toConsult

        return searchItemsSettings
    }

    fun retrieveBySectionId(sectionId: Long): List<SearchItemsSettings> {
        return (dao as SearchItemsSettingsDAO).retrieveBySectionId(sectionId).queryResult
    }
}
