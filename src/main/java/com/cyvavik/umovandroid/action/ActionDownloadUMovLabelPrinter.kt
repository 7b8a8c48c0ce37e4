/*
 * Starts getting the label printer app by reading its download URL from the system parameters. It
 * then sets an ActionConfirmDownloadApk as the next action, passing that URL together with the
 * UMOV_LABEL_PRINTER download type and its name. The companion holds the app's package name and
 * the strings derived from it.
 */
package com.cyvavik.umovandroid.action

import android.app.Activity

import com.cyvavik.umovandroid.model.SystemParameters
import com.cyvavik.umovandroid.service.SystemParametersService
import com.cyvavik.umovandroid.type.ApplicationDownloadType

class ActionDownloadUMovLabelPrinter (activity: Activity) : LinkedAction(activity) {

    companion object {
        val UMOV_LABEL_PRINTER_PACKAGE = "me.zenromex.umovmelabelprinter"
        /**
         * Each derived constant is the package name followed by a suffix. For example,
         * UMOV_LABEL_PRINTER is the package name with ".PRINT" appended.
         */
        val UMOV_LABEL_PRINTER = "$UMOV_LABEL_PRINTER_PACKAGE.PRINT"
        val UMOV_LABEL_PRINTER_MACADDRESS_FIELD = "$UMOV_LABEL_PRINTER_PACKAGE.MACADRESS"
        val UMOV_LABEL_PRINTER_LABEL_FIELD = "$UMOV_LABEL_PRINTER_PACKAGE.LABELTOPRINT"
        val UMOV_LABEL_PRINTER_DIRECTORY = "uMovLabelPrinter"
    }

    override fun doAction() {
        val systemParametersService = SystemParametersService(activity)
        val systemParameters: SystemParameters = systemParametersService.systemParameters
        val urlToDownloadUMovMeLabelPrinter = systemParameters.urlToDownloadUMovMeLabelPrinter
        // This action only chains to the confirmation step; nothing is downloaded here.
        result.nextAction = ActionConfirmDownloadApk(
            activity,
            urlToDownloadUMovMeLabelPrinter,
            ApplicationDownloadType.UMOV_LABEL_PRINTER.getName(),
            ApplicationDownloadType.UMOV_LABEL_PRINTER)

    }

    override fun undoAction() {
        //Nothing to do
    }

    override fun saveStateForRestore() {
        //Nothing to do
    }

}
