package com.cyvavik.umovandroid.model

/**
 * When isCustomField is false, recordId is expected to hold one of the constants below.
 */
class SearchItemsSettings : BaseEntity() {
    var recordId: String = ""
    var sectionId: Long =  0
    var toConsult: Boolean = false
    var isCustomField: Boolean = false

    companion object {
        /**
         * These strings are compared against recordId, so changing them breaks matching on stored
         * settings.
         */
        private const val alternativeIdRecordId = "alternativeId"
        private const val descriptionRecordId = "description"

        /**
         * ID utilizado para identicar se o filtro de pesquisa será em cima do campo Identificador Alternativo.
         */
        val ALTERNATIVE_ID_RECORD_ID: String
            get() = alternativeIdRecordId

        /**
         * ID utilizado para identicar se o filtro de pesquisa será em cima do campo Descrição.
         */
        val DESCRIPTION_RECORD_ID: String
            get() = descriptionRecordId
    }
}
