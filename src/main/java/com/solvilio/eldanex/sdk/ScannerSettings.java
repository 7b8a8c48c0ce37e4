/*
 * Static tables give each EldaNex setting a DMCC name and a default value, and version and device
 * identity strings are built from BarcodeScanner library calls when the class loads. The symbology
 * defaults from SYMBOL_AZTECCODE through SYMBOL_UPC_EAN are fourteen distinct single-bit values
 * from 1 to 16384, so any set of them combines into one mask without overlap, while the DATABAR,
 * UPC_EAN and postal groups each use their own bits counting up from 1. LIGHT_AIMER defaults to 1
 * unless CameraConnector.scanMode is 0 or 3, so a scanMode of 2 gives 1. The timeout and
 * focus-time defaults divide milliseconds by 1000 with integer division, so a readTimeoutMs of
 * 2500 gives 2 and anything under 1000 gives 0.
 */
package com.solvilio.eldanex.sdk;

import com.manateeworks.BarcodeScanner;

/**
 * Static tables for EldaNex settings. settingNames, defaultValues and SettingId are parallel and
 * indexed by the SettingId ordinal, so all three must keep the same length and order.
 * defaultValues reads CameraConnector fields once, when this class is initialized, so later
 * changes to those fields do not show up here.
 */
class ScannerSettings {

    // All setting ids, indexed like settingNames and defaultValues
    static final SettingId[] settingIds = SettingId.values();

    static final int[] ids = {14, 34, 41, 48, 51};

    /**
     * The LIGHT_AIMER and LIGHT_AIMER_TIMEOUT entries are stored with a __DISABLED_DMCC_ prefix,
     * so an exact name match must include that prefix.
     */
    static final String[] settingNames = {
            "SYMBOL.AZTECCODE",
            "SYMBOL.CODABAR",
            "SYMBOL.C11",
            "SYMBOL.C128",
            "SYMBOL.C39",
            "SYMBOL.C93",
            "SYMBOL.DATAMATRIX",
            "SYMBOL.DOTCODE",
            "SYMBOL.MAXICODE",
            "SYMBOL.MSI",
            "SYMBOL.PDF417",
            "SYMBOL.QR",
            "SYMBOL.DATABAR",
            "SYMBOL.UPC-EAN",
            "DATABAR.EXPANDED",
            "DATABAR.LIMITED",
            "DATABAR.RSS14",
            "DATABAR.RSS14STACK",
            "SYMBOL.C25",
            "SYMBOL.COOP",
            "SYMBOL.IATA",
            "SYMBOL.I2O5",
            "SYMBOL.INVERTED",
            "SYMBOL.ITF14",
            "SYMBOL.MATRIX",
            "UPC-EAN.EAN13",
            "UPC-EAN.EAN8",
            "UPC-EAN.UPC-A",
            "UPC-EAN.UPC-E",
            "UPC-EAN.UPCE1",
            "SYMBOL.POSTNET",
            "SYMBOL.PLANET",
            "SYMBOL.4STATE-IMB",
            "SYMBOL.4STATE-RMC",
            "C11.CHKCHAR-OPTION",
            "I2O5.CHKCHAR",
            "C39.CHKCHAR",
            "C39.ASCII",
            "C93.ASCII",
            "UPC-EAN.SUPPLEMENT",
            "MSI.CHKCHAR-OPTION",
            "C11.CODESIZE",
            "C25.CODESIZE",
            "I2O5.CODESIZE",
            "C39.CODESIZE",
            "C93.CODESIZE",
            "CODABAR.CODESIZE",
            "MSI.CODESIZE",
            "DEVICE.FIRMWARE-VER",
            "DECODER.EFFORT",
            "DECODER.1D-SYMBOLORIENTATION",
            "TRIGGER.TYPE",
            "TRIGGER",
            "__DISABLED_DMCC_LIGHT.AIMER",
            "__DISABLED_DMCC_LIGHT.AIMER-TIMEOUT",
            "LIGHT.INTERNAL-ENABLE",
            "IMAGE.LOAD",
            "IMAGE.FORMAT",
            "IMAGE.QUALITY",
            "IMAGE.SIZE",
            "DATA.RESULT-TYPE",
            "CONFIG.DEFAULT",
            "DEVICE.DEFAULT",
            "DEVICE.ID",
            "DEVICE.NAME",
            "DEVICE.SERIAL-NUMBER",
            "DEVICE.TYPE",
            "FOCUS.FOCUSTIME",
            "DECODER.MAX-SCAN-TIMEOUT",
            "COM.DMCC-RESPONSE",
            "COM.DMCC-HEADER",
            "BEEP",
            "BEEP.GOOD",
            "SYMBOL.MICROPDF417"
    };

    // Default values of EldaNex settings
    static final int[] defaultValues = {
            128,       // SYMBOL_AZTECCODE
            1024,      // SYMBOL_CODABAR
            4096,      // SYMBOL_C11
            32,        // SYMBOL_C128
            8,         // SYMBOL_C39
            512,       // SYMBOL_C93
            2,         // SYMBOL_DATAMATRIX
            2048,      // SYMBOL_DOTCODE
            16384,     // SYMBOL_MAXICODE
            8192,      // SYMBOL_MSI
            64,        // SYMBOL_PDF417
            1,         // SYMBOL_QR
            4,         // SYMBOL_DATABAR
            16,        // SYMBOL_UPC_EAN
            8,         // DATABAR_EXPANDED
            4,         // DATABAR_LIMITED
            1,         // DATABAR_RSS14
            2,         // DATABAR_RSS14STACK
            2,         // SYMBOL_C25
            32,        // SYMBOL_COOP
            8,         // SYMBOL_IATA
            1,         // SYMBOL_I2O5
            64,        // SYMBOL_INVERTED
            4,         // SYMBOL_ITF14
            16,        // SYMBOL_MATRIX
            1,         // UPC_EAN_EAN13
            2,         // UPC_EAN_EAN8
            4,         // UPC_EAN_UPC_A
            8,         // UPC_EAN_UPC_E
            16,        // UPC_EAN_UPCE1
            1,         // SYMBOL_POSTNET
            2,         // SYMBOL_PLANET
            4,         // SYMBOL_4STATE_IMB
            8,         // SYMBOL_4STATE_RMC
            1,         // C11_CHKCHAR_OPTION
            1,         // I2O5_CHKCHAR
            2,         // C39_CHKCHAR
            8,         // C39_ASCII
            8,         // C93_ASCII
            0,         // UPC_EAN_SUPPLEMENT
            0,         // MSI_CHKCHAR_OPTION
            4096,      // C11_CODESIZE
            256,       // C25_CODESIZE
            256,       // I2O5_CODESIZE
            8,         // C39_CODESIZE
            512,       // C93_CODESIZE
            1024,      // CODABAR_CODESIZE
            8192,      // MSI_CODESIZE
            0,         // DEVICE_FIRMWARE_VER
            CameraConnector.statsMode,         // DECODER_EFFORT
            1,         // DECODER_1D_SYMBOLORIENTATION
            CameraConnector.readMode,          // TRIGGER_TYPE
            -501,      // TRIGGER
            (CameraConnector.scanMode != 0 && CameraConnector.scanMode != 3) ? 1 : 0,  // LIGHT_AIMER
            CameraConnector.readTimeoutMs / 1000,   // LIGHT_AIMER_TIMEOUT
            0,         // LIGHT_INTERNAL_ENABLE
            -501,      // IMAGE_LOAD
            CameraConnector.imageFormat,      // IMAGE_FORMAT
            CameraConnector.jpegQuality,      // IMAGE_QUALITY
            CameraConnector.imageRotation,    // IMAGE_SIZE
            CameraConnector.triggerMode,      // DATA_RESULT_TYPE
            -501,      // CONFIG_DEFAULT
            -501,      // DEVICE_DEFAULT
            53,        // DEVICE_ID
            0,         // DEVICE_NAME
            0,         // DEVICE_SERIAL_NUMBER
            -501,      // DEVICE_TYPE
            CameraConnector.delayMs / 1000,         // FOCUS_FOCUSTIME
            CameraConnector.readTimeoutMs / 1000,   // DECODER_MAX_SCAN_TIMEOUT
            1,         // COM_DMCC_RESPONSE
            1,         // COM_DMCC_HEADER
            -501,      // BEEP
            1,         // BEEP_GOOD
            64         // SYMBOL_MICROPDF417
    };

    enum AccessType {
        GET, SET, OTHER
    }

    /**
     * Declaration order is the index into settingNames and defaultValues, so adding a constant
     * means inserting its name and default at the same position in both arrays, or every later
     * pairing shifts by one.
     */
    enum SettingId {
        SYMBOL_AZTECCODE, SYMBOL_CODABAR, SYMBOL_C11, SYMBOL_C128, SYMBOL_C39,
        SYMBOL_C93, SYMBOL_DATAMATRIX, SYMBOL_DOTCODE, SYMBOL_MAXICODE, SYMBOL_MSI,
        SYMBOL_PDF417, SYMBOL_QR, SYMBOL_DATABAR, SYMBOL_UPC_EAN, DATABAR_EXPANDED,
        DATABAR_LIMITED, DATABAR_RSS14, DATABAR_RSS14STACK, SYMBOL_C25, SYMBOL_COOP, SYMBOL_IATA,
        SYMBOL_I2O5, SYMBOL_INVERTED, SYMBOL_ITF14, SYMBOL_MATRIX, UPC_EAN_EAN13, UPC_EAN_EAN8,
        UPC_EAN_UPC_A, UPC_EAN_UPC_E, UPC_EAN_UPCE1, SYMBOL_POSTNET, SYMBOL_PLANET, SYMBOL_4STATE_IMB,
        SYMBOL_4STATE_RMC, C11_CHKCHAR_OPTION, I2O5_CHKCHAR, C39_CHKCHAR, C39_ASCII, C93_ASCII,
        UPC_EAN_SUPPLEMENT, MSI_CHKCHAR_OPTION, C11_CODESIZE, C25_CODESIZE, I2O5_CODESIZE,
        C39_CODESIZE, C93_CODESIZE, CODABAR_CODESIZE, MSI_CODESIZE,
        DEVICE_FIRMWARE_VER, DECODER_EFFORT, DECODER_1D_SYMBOLORIENTATION, TRIGGER_TYPE, TRIGGER,
        LIGHT_AIMER, LIGHT_AIMER_TIMEOUT, LIGHT_INTERNAL_ENABLE, IMAGE_LOAD, IMAGE_FORMAT,
        IMAGE_QUALITY, IMAGE_SIZE, DATA_RESULT_TYPE, CONFIG_DEFAULT, DEVICE_DEFAULT, DEVICE_ID,
        DEVICE_NAME, DEVICE_SERIAL_NUMBER, DEVICE_TYPE, FOCUS_FOCUSTIME, DECODER_MAX_SCAN_TIMEOUT,
        COM_DMCC_RESPONSE, COM_DMCC_HEADER, BEEP, BEEP_GOOD, SYMBOL_MICROPDF417
    }

    static final int[] modes = { 1, 2 };

    /**
     * The entries are single bits, but 16 comes before 8, so from index 3 on the value is not two
     * to the power of the index.
     */
    static final int[] flagValues = {
            1,
            2,
            4,
            16,
            8,
            32
    };

    static final int[] scanDirections = { 4, 3, 2, 1 };

    // Library version packed as major << 16 | minor << 8 | patch
    private static final int libVersionCode = BarcodeScanner.MWBgetLibVersion();
    /**
     * The major number is not masked, so any bits above the major byte stay in it. Example: a code
     * of 0x030512 gives major 3, minor 5 and patch 18, and versionString becomes "3.5.18".
     */
    private static final int versionMajor = (libVersionCode >> 16);
    private static final int versionMinor = (libVersionCode >> 8) & 0xFF;
    private static final int versionPatch = libVersionCode & 0xFF;
    protected static final String versionString = String.valueOf(versionMajor) + "." + String.valueOf(versionMinor) + "." + String.valueOf(versionPatch);

    /**
     * Keeps the last six characters of the library device ID, which is fetched twice. An ID
     * shorter than six characters makes substring throw, and that fails class initialization; for
     * example "ABCDEF123456" gives "MX-123456".
     */
    public static final String mxDeviceId = "MX-" + BarcodeScanner.MWBgetDeviceID().substring(BarcodeScanner.MWBgetDeviceID().length() - 6);
    /**
     * Starts as a separate copy of mxDeviceId but is public and not final, so it can be changed
     * later while mxDeviceId stays fixed.
     */
    public static String deviceLabel = new String(mxDeviceId);
    public static boolean c11CheckCharEnabled = false;
    public static boolean msiCheckCharEnabled = false;

}
