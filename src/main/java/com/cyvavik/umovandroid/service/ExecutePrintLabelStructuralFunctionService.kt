/*
 * Builds a printable label text from the value stored for a task's label_print field and hands the
 * saved file to a separate label printer app. execute loads the activity's sections, finds the
 * label field, fills its angle-bracket placeholders with other fields' stored values through
 * prepareLabelToPrint, and repeats the label once per volume through
 * createLabelToPrintWithBulkTotal. It then writes the result to a .txt file and starts the printer
 * app by an intent pinned to its package. The file path is also kept in
 * FileUtils.instance.filePathToPrintIfNecessary when the printer app is missing or the task does
 * not sync after finishing. callUmovPrinterLabelIfNecessary later reads that shared path, sends it
 * or offers the download, and clears it.
 */
package com.cyvavik.umovandroid.service

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.cyvavik.umovandroid.action.ActionDownloadUMovLabelPrinter
import com.cyvavik.umovandroid.manager.TaskExecutionManager
import com.cyvavik.umovandroid.model.ActivityHistorical
import com.cyvavik.umovandroid.model.ActivityTask
import com.cyvavik.umovandroid.model.BaseEntity
import com.cyvavik.umovandroid.model.FieldHistorical
import com.cyvavik.umovandroid.model.Section
import com.cyvavik.umovandroid.util.FileUtils
import com.cyvavik.umovandroid.util.UMovUtils
import java.io.IOException

class ExecutePrintLabelStructuralFunctionService(private val context: Context) {
    private var sectionService: SectionService? = null
    private var fieldService: FieldService? = null
    private var fieldHistoricalService: FieldHistoricalService? = null
    /**
     * Receives the error text when the label field of the activity cannot be found.
     */
    private val troublesOnExecutionLogService = UMovTroublesOnExecutionLogService(context)

    // Falls back to a fresh service instance when none is held
    fun getSectionService(): SectionService {
        return sectionService ?: SectionService(context)
    }

    fun getFieldService(): FieldService {
        return fieldService ?: FieldService(context)
    }

    fun getFieldHistoricalService(): FieldHistoricalService {
        return fieldHistoricalService ?: FieldHistoricalService(context)
    }

    private fun isUmovLabelPrinterInstalled() =
        UMovUtils.isAppInstalled(context, ActionDownloadUMovLabelPrinter.UMOV_LABEL_PRINTER_PACKAGE)

    private fun callUmovLabelPrinter(label: String) {
        // The intent is pinned to the printer package, so only that app can receive it;
        // startActivity throws if that app is not installed, so callers check it first.
        Intent(ActionDownloadUMovLabelPrinter.UMOV_LABEL_PRINTER)
            .also {
                it.`package` = ActionDownloadUMovLabelPrinter.UMOV_LABEL_PRINTER_PACKAGE
                it.putExtra(ActionDownloadUMovLabelPrinter.UMOV_LABEL_PRINTER_LABEL_FIELD, label)
                context.startActivity(it)
            }
    }

    /**
     * Reads the value stored for the field whose alternative id is TOTAL_VOLUMES. A missing field,
     * a missing stored value or a blank value gives 1, so one copy of the label is printed. A
     * stored "3" gives 3, and text that is not a whole number makes parseInt throw
     * NumberFormatException.
     */
    private fun getBulkTotal(sections: List<Section>): Int {
        val field = getFieldService().retrieveFieldByAlternativeIdWhenPrintDPLStructuralFunction(
            sections,
            "TOTAL_VOLUMES"
        )

        val volumeQtd = getFieldValue(
            field?.let {
                getFieldHistoricalService().retrieveByFieldId(
                    it.id
                )
            }
        )

        return if (volumeQtd.isNotBlank()) Integer.parseInt(volumeQtd) else 1
    }

    /**
     * The placeholder as the label holds it, or null when the label has none.
     */
    private fun getElementWasFoundByRegex(regex: String, line: String, index: Int): String? {
        // Only the match at index is used, and callers pass 0, so the first occurrence's text is
        // kept. getOrNull yields null when there are fewer matches. The later replace still
        // changes every occurrence of that text.
        var counterVolumesMatchResult = getFindElementToProtocolInLabel(regex, line)

        return counterVolumesMatchResult.getOrNull(index)?.value
    }

    /**
     * Replaces a placeholder the label holds; a label without it stays as it is.
     */
    private fun replaceElementIfFound(line: String, element: String?, value: String) =
        if (element != null) line.replace(element, value, false) else line

    /**
     * Every non-overlapping match, in order, searched from the start of the line.
     */
    private fun getFindElementToProtocolInLabel(regex: String, line: String) =
        Regex(regex)
            .findAll(line, 0).toList()

    private fun setFilePathToPrintWhenActivityTaskDontSync(
        filePath: String,
        activityTaskConfiguration: ActivityTask
    ) {
        // The path is kept here only for tasks that do not sync after finishing, even when the
        // printer app is then started at once.
        if (activityTaskConfiguration.isCommunicationTypeEqualsDontSyncAfterFinish()) {
            FileUtils.instance.filePathToPrintIfNecessary = filePath
        }
    }

    /**
     * Called by the tasks screens: a label kept to print is sent to the printer app, or, where
     * that app is missing, its download is offered.
     */
    fun callUmovPrinterLabelIfNecessary() {
        val filePath = FileUtils.instance.filePathToPrintIfNecessary
        if (filePath.isNotBlank()) {
            if (isUmovLabelPrinterInstalled()) {
                callUmovLabelPrinter(filePath)
            } else {
                // Here the context must be an Activity, or the cast throws ClassCastException.
                ActionDownloadUMovLabelPrinter(context as Activity).execute()
            }
            // The path is cleared after one hand-over, so a saved label is sent or offered once.
            FileUtils.instance.filePathToPrintIfNecessary = ""
        }
    }

    /**
     * Concatenates volumeQtd copies of the label with no separator, each trimmed. Example:
     * volumeQtd 3 gives copies where #contador_volumes# becomes 1, 2 and 3,
     * #contador_volumes_barcode# becomes 0001, 0002 and 0003, and #total_volumes_barcode# becomes
     * 0003 in each. A volumeQtd of 0 or less gives an empty string because the range 1..volumeQtd
     * is empty.
     */
    fun createLabelToPrintWithBulkTotal(labelToPrint: String, volumeQtd: Int): String {
        val bulkLabels = StringBuilder()
        // The escaped # makes each pattern match its placeholder text literally.
        val counterVolumesRegex = "\\#contador_volumes#"
        val counterVolumesBarcodeRegex = "\\#contador_volumes_barcode#"
        val totalVolumesRegex = "\\#total_volumes_barcode#"

        // The placeholder texts are found once on the template, and then each copy replaces them.
        val counterVolumesByString =
            getElementWasFoundByRegex(counterVolumesRegex, labelToPrint, 0)

        val counterVolumesBarcodeByString =
            getElementWasFoundByRegex(counterVolumesBarcodeRegex, labelToPrint, 0)

        val totalVolumesByString =
            getElementWasFoundByRegex(totalVolumesRegex, labelToPrint, 0)

        for (currentVolume in 1..volumeQtd) {
            val printingContentContadorVolumes = replaceElementIfFound(
                labelToPrint,
                counterVolumesByString,
                currentVolume.toString()
            )

            val printingContentWithFourteenCharsContador = replaceElementIfFound(
                printingContentContadorVolumes.trim(),
                counterVolumesBarcodeByString,
                currentVolume.toString().padStart(4, '0')
            )

            val printingContent = replaceElementIfFound(
                printingContentWithFourteenCharsContador.trim(),
                totalVolumesByString,
                volumeQtd.toString().padStart(4, '0')
            )

            bulkLabels.append(printingContent.trim())
        }

        return bulkLabels.toString()
    }

    /**
     * Sections come from the task through the shared TaskExecutionManager. The label field and the
     * stored label text are read for this activity history. Nothing is written when the label
     * field is missing or its stored text is blank.
     */
    @Throws(IOException::class)
    fun execute(activityTask: ActivityTask, activityHistorical: ActivityHistorical) {
        val sectionsResult =
            getSectionService().retrieveSectionsFromActivity(
                activityTask,
                TaskExecutionManager.getInstance()
            )

        val sections = sectionsResult.queryResult
        val fieldObject =
            getFieldService().retrievePrintDPLLabelFieldStructuralFunctionField(sections)
        // With no label field the only effect is the error log entry; no file is written and no
        // printer is called.
        if (fieldObject == null) {
            troublesOnExecutionLogService.saveErrorLogFile(
                "Os campos com função estrutural(label_print) da atividade de impressão dpl não estão cadastrados corretamente. Verifique se os mesmos encontram-se com o campo função estrutural devidamente preenchidos."
            )
        } else {
            val labelPrinterField = getFieldHistoricalService()
                .getFieldHistoricalByActivityHistoricalIdAndFieldId(
                    activityHistorical.id,
                    fieldObject.id
                )
            var filePath = ""
            if (labelPrinterField.isNotBlank()) {
                // The current time in milliseconds becomes the file name.
                val datePrinting = System.currentTimeMillis()
                val bulkTotal = getBulkTotal(sections)
                // Placeholders are filled before the copies are made, so every volume copy carries
                // the same field values.
                var printingContent = prepareLabelToPrint(labelPrinterField, sections)
                printingContent = createLabelToPrintWithBulkTotal(printingContent, bulkTotal)


                filePath =
                    FileUtils.instance.saveFileInStorageAndReturnPath(
                        datePrinting.toString(),
                        printingContent,
                        ActionDownloadUMovLabelPrinter.UMOV_LABEL_PRINTER_DIRECTORY,
                        ".txt"
                    )
            }

            // An empty path means no label was written, so nothing is kept or sent.
            if (filePath.isNotBlank()) {
                setFilePathToPrintWhenActivityTaskDontSync(filePath, activityTask)
                if (isUmovLabelPrinterInstalled()) {
                    callUmovLabelPrinter(filePath)
                } else {
                    // Without the printer app the finalization goes on: the label waits for the
                    // tasks screen, which offers the app's download.
                    FileUtils.instance.filePathToPrintIfNecessary = filePath
                }
            }
        }
    }

    /**
     * A null field history or a blank value both give "", so a placeholder without data is removed
     * from the label.
     */
    fun getFieldValue(fieldHistorical: FieldHistorical?) =
        if (fieldHistorical != null && fieldHistorical.value.isNotBlank())
            fieldHistorical.value
        else
            ""


    /**
     * Replaces each angle-bracket placeholder, such as <CLIENT>, with the stored value of the
     * section field whose alternative id is the text between the brackets. The matches are taken
     * from the original label. Each replace changes every occurrence of that placeholder, and the
     * result is trimmed after each step.
     */
    fun prepareLabelToPrint(labelPrinter: String, sections: List<Section>): String {
        val regex = "<[0-9a-zA-Z-_]*>"
        var field: BaseEntity?
        var fieldHistorical: FieldHistorical?

        var printingContent = labelPrinter

        val listOfClosureQtdField = getFindElementToProtocolInLabel(regex, labelPrinter)

        listOfClosureQtdField.forEach {

            val fieldAlternativeId = it.value.removePrefix("<").removeSuffix(">")

            field = getFieldService()
                .retrieveFieldByAlternativeIdWhenPrintDPLStructuralFunction(
                    sections,
                    fieldAlternativeId
                )

            // A field that is not found, or that has no stored value, leaves an empty
            // FieldHistorical, so its placeholder becomes "".
            fieldHistorical = FieldHistorical()
            if (field != null)
                fieldHistorical = getFieldHistoricalService().retrieveByFieldId(field!!.id)
                    ?: FieldHistorical()

            printingContent = printingContent.replace(
                it.value,
                getFieldValue(fieldHistorical),
                false
            ).trim()

        }

        return printingContent
    }

}
