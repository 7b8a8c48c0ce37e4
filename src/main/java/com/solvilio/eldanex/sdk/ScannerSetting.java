/*
 * Holds one configurable scanner option and serves text-based reads and writes of it through
 * process. The setting's enum ordinal decides which range of ScannerSettings.ids it falls in, and
 * each range uses a different backing store: symbology, subcode and flag state reached through
 * static BarcodeScanner calls, fields of this object, or static fields shared on CameraConnector
 * and ScannerSettings. Reads return "ON" or "OFF", a number, or a space-separated tuple. Writes
 * validate their arguments, update the store and return an empty string on success or a short
 * numeric code string such as "102" when an argument is out of range.
 */
package com.solvilio.eldanex.sdk;

import com.manateeworks.BarcodeScanner;

/**
 * Extends ScannerSettings and reads its static tables (ids, flagValues, modes, scanDirections) and
 * static flags directly from process.
 */
class ScannerSetting extends ScannerSettings {
    public final SettingId settingId;
    /**
     * Cached ordinal of settingId; process compares it against the bounds in ScannerSettings.ids
     * to pick the handling group.
     */
    public final int settingIndex;
    public final int deviceId;
    /**
     * Bit mask passed to the BarcodeScanner calls; isCodeActive treats it as a set of code bits
     * that must all be active.
     */
    public final int symbology;
    public final boolean writable;
    public final boolean readOnly;
    public final boolean hasDefault;
    /**
     * auxValue1 and auxValue2 are -1 unless supplied through the longer constructors.
     */
    public final int auxValue1;
    public final int auxValue2;
    /**
     * Mutable payload whose meaning depends on the group: a subcode mask, a flag mask, a selected
     * option index, a minimum length, a decoder level or orientation, or an aimer value. SET paths
     * overwrite it only after the argument passes validation.
     */
    public int value;
    /**
     * minLength and enabled are read and written only by the length group of process; they start
     * at 40 and true, so a GET before any SET returns "ON <value> 40".
     */
    private int minLength = 40;
    private boolean enabled = true;

    /**
     * Copies the descriptor and sets both aux values to -1; the two overloads below differ only in
     * how many aux values they take.
     */
    ScannerSetting(SettingId settingId, int symbology, int value, boolean stateful, boolean writable, boolean readOnly, boolean hasDefault, int deviceId) {
        this.settingId = settingId;
        this.settingIndex = settingId.ordinal();
        this.symbology = symbology;
        this.value = value;
        this.hasDefault = hasDefault;
        this.readOnly = readOnly;
        this.writable = writable;
        this.deviceId = deviceId;
        auxValue1 = auxValue2 = -1;
    }

    ScannerSetting(SettingId settingId, int symbology, int value, boolean stateful, boolean writable, boolean readOnly, boolean hasDefault, int deviceId, int auxValue1) {
        this.settingId = settingId;
        this.settingIndex = settingId.ordinal();
        this.symbology = symbology;
        this.value = value;
        this.hasDefault = hasDefault;
        this.readOnly = readOnly;
        this.writable = writable;
        this.deviceId = deviceId;
        this.auxValue1 = auxValue1;
        auxValue2 = -1;
    }

    ScannerSetting(SettingId settingId, int symbology, int value, boolean stateful, boolean writable, boolean readOnly, boolean hasDefault, int deviceId, int auxValue1, int auxValue2) {
        this.settingId = settingId;
        this.settingIndex = settingId.ordinal();
        this.symbology = symbology;
        this.value = value;
        this.hasDefault = hasDefault;
        this.readOnly = readOnly;
        this.writable = writable;
        this.deviceId = deviceId;
        this.auxValue1 = auxValue1;
        this.auxValue2 = auxValue2;
    }

    /**
     * Mask test that is true only when every bit of symbology is set in the active codes, e.g.
     * symbology 0b0100 against active 0b0110 is true, against 0b0011 false. A zero symbology
     * always tests true.
     */
    private final boolean isCodeActive(int symbology) {
        return (BarcodeScanner.MWBgetActiveCodes() & symbology) == symbology;
    }

    /**
     * Same all-bits test, made against the active subcodes of one symbology.
     */
    private final boolean isSubcodeActive(int symbology, int subcode) {
        return (BarcodeScanner.MWBgetActiveSubcodes(symbology) & subcode) == subcode;
    }

    /**
     * All-bits test of flag within the symbology's current flags; the boolean option settings use
     * it for GET.
     */
    public final boolean isFlagSet(int symbology, int flag) {
        return (BarcodeScanner.MWBgetFlags(symbology) & flag) == flag;
    }

    /**
     * Disables each flag in array order; an empty array makes no calls. Used to clear a whole
     * family of options before enabling one of them.
     */
    public static final void disableFlags(int symbology, int[] flags) {
        for (int flag : flags) {
            BarcodeScanner.MWBdisableFlag(symbology, flag);
        }
    }

    /**
     * Dispatches first on the settingIndex range, then on type. Value-producing branches assign
     * res and leave the labelled block with break result, ending at the single return of res;
     * other paths return directly. For SET, arg1 carries the main value, while arg2 is read only
     * by the length group and BEEP_GOOD, and arg3 only by the length group.
     */
    public String process(AccessType type, int arg1, int arg2, int arg3) {
        String res;
        result:
        {
            // Settings are grouped by ordinal; ids holds the upper bound of each group.
            if (this.settingIndex >= 0 && ScannerSettings.ids[0] > this.settingIndex) {
                if (type == AccessType.GET) {
                    // Within the first group, ordinal 10 is handled as a subcode toggle using
                    // value as the subcode mask; every other ordinal toggles the whole symbology.
                    // When the test fails, control falls through to "OFF".
                    if (this.settingIndex == 10) {
                        if (this.isSubcodeActive(this.symbology, this.value)) {
                            res = "ON";
                            break result;
                        }
                    } else if (this.isCodeActive(this.symbology)) {
                        res = "ON";
                        break result;
                    }

                    res = "OFF";
                    break result;
                } else if (type == AccessType.SET) {
                    // Only arg1 equal to 1 enables; any other value, including 2 or -1, disables.
                    // Both paths report success with an empty string.
                    if (arg1 == 1 ? true : false) {
                        if (this.settingIndex == 10) {
                            BarcodeScanner.MWBenableSubcode(this.symbology, this.value);
                        } else {
                            BarcodeScanner.MWBenableCode(this.symbology);
                        }

                        return "";
                    }

                    if (this.settingIndex == 10) {
                        BarcodeScanner.MWBdisableSubcode(this.symbology, this.value);
                    } else {
                        BarcodeScanner.MWBdisableCode(this.symbology);
                    }
                }

                return "";
            }

            // Second group: pure subcode toggles that follow the same ON/OFF and arg1 == 1 rules
            // as the first group.
            if (this.settingIndex >= ScannerSettings.ids[0] && ScannerSettings.ids[1] > this.settingIndex) {
                if (type == AccessType.GET) {
                    if (this.isSubcodeActive(this.symbology, this.value)) {
                        res = "ON";
                        break result;
                    }

                    res = "OFF";
                    break result;
                } else if (type == AccessType.SET) {
                    if (arg1 == 1 ? true : false) {
                        BarcodeScanner.MWBenableSubcode(this.symbology, this.value);
                        return "";
                    }

                    BarcodeScanner.MWBdisableSubcode(this.symbology, this.value);
                }

                return "";
            }

            // Third group: per-symbology options. Three settings store a numeric choice in value,
            // and the four boolean ones use value as a flag mask tested with isFlagSet.
            if (this.settingIndex >= ScannerSettings.ids[1] && ScannerSettings.ids[2] > this.settingIndex) {
                boolean arg1_ = arg1 == 1;
                if (type == AccessType.GET) {
                    switch (this.settingId) {
                        // GET for the option settings returns the stored choice rather than a
                        // value read back from the engine, so it shows only what was last set
                        // through this object or given at construction.
                        case C11_CHKCHAR_OPTION:
                            res = String.valueOf(this.value);
                            break result;
                        case I2O5_CHKCHAR:
                            if (this.isFlagSet(this.symbology, this.value)) {
                                res = "ON";
                                break result;
                            }
                            break;
                        case C39_CHKCHAR:
                            if (this.isFlagSet(this.symbology, this.value)) {
                                res = "ON";
                                break result;
                            }
                            break;
                        case C39_ASCII:
                            if (this.isFlagSet(this.symbology, this.value)) {
                                res = "ON";
                                break result;
                            }
                            break;
                        case C93_ASCII:
                            if (this.isFlagSet(this.symbology, this.value)) {
                                res = "ON";
                                break result;
                            }
                            break;
                        case UPC_EAN_SUPPLEMENT:
                            res = String.valueOf(this.value);
                            break result;
                        case MSI_CHKCHAR_OPTION:
                            res = String.valueOf(this.value);
                            break result;
                        default:
                            return "";
                    }

                    // Reached only by the four flag cases whose flag is clear.
                    res = "OFF";
                    break result;
                } else if (type == AccessType.SET) {
                    switch (this.settingId) {
                        case C11_CHKCHAR_OPTION:
                            // Only 1 and 2 are accepted because the choice is used as a 1-based
                            // index into flagValues: arg1 2 enables flagValues[1].
                            if (arg1 != 1 && arg1 != 2) {
                                return "102";
                            }

                            // The flag state is read before value changes; the option is always
                            // stored and all its flags cleared, but the chosen flag is re-enabled
                            // only when ScannerSettings.c11CheckCharEnabled was true.
                            boolean c11CheckCharEnabled = ScannerSettings.c11CheckCharEnabled;
                            this.value = arg1;
                            disableFlags(this.symbology, ScannerSettings.flagValues);
                            if (c11CheckCharEnabled) {
                                BarcodeScanner.MWBenableFlag(this.symbology, ScannerSettings.flagValues[this.value - 1]);
                            }
                            break;
                        case I2O5_CHKCHAR:
                            // arg1_ is true only for 1; the flag mask in value is enabled or
                            // disabled, and the stored value itself stays unchanged.
                            if (arg1_) {
                                BarcodeScanner.MWBenableFlag(this.symbology, this.value);
                            } else {
                                BarcodeScanner.MWBdisableFlag(this.symbology, this.value);
                            }
                            break;
                        case C39_CHKCHAR:
                            if (arg1_) {
                                BarcodeScanner.MWBenableFlag(this.symbology, this.value);
                            } else {
                                BarcodeScanner.MWBdisableFlag(this.symbology, this.value);
                            }
                            break;
                        case C39_ASCII:
                            if (arg1_) {
                                BarcodeScanner.MWBenableFlag(this.symbology, this.value);
                            } else {
                                BarcodeScanner.MWBdisableFlag(this.symbology, this.value);
                            }
                            break;
                        case C93_ASCII:
                            if (arg1_) {
                                BarcodeScanner.MWBenableFlag(this.symbology, this.value);
                            } else {
                                BarcodeScanner.MWBdisableFlag(this.symbology, this.value);
                            }
                            break;
                        case UPC_EAN_SUPPLEMENT:
                            // Accepts 0 to 4. A non-zero value is passed straight to MWBenableFlag
                            // as the flag; 0 calls MWBdisableFlag with the previously stored
                            // supplement flag.
                            if (arg1 >= 0 && arg1 <= 4) {
                                int prevSupplement = this.value;
                                this.value = arg1;
                                if (arg1 > 0) {
                                    BarcodeScanner.MWBenableFlag(this.symbology, this.value);
                                } else {
                                    BarcodeScanner.MWBdisableFlag(this.symbology, prevSupplement);
                                }
                                break;
                            }

                            return "102";
                        case MSI_CHKCHAR_OPTION:
                            // The range 0 to 5 is used as a 0-based index into modes, so modes
                            // needs at least six entries; 0 selects modes[0].
                            if (arg1 >= 0 && arg1 <= 5) {
                                // As with the check character option, value is always updated and
                                // all modes cleared, but the selected mode is enabled only when
                                // ScannerSettings.msiCheckCharEnabled is set.
                                boolean msiCheckCharEnabled = ScannerSettings.msiCheckCharEnabled;
                                this.value = arg1;
                                disableFlags(this.symbology, ScannerSettings.modes);
                                if (msiCheckCharEnabled) {
                                    BarcodeScanner.MWBenableFlag(this.symbology, ScannerSettings.modes[this.value]);
                                }
                                break;
                            }

                            return "102";
                    }
                }

                // Successful writes in this group, and settings in this range with no SET case,
                // return the empty string.
                return "";
            }

            // Fourth group: length limits. GET formats the enabled state, value and minLength,
            // e.g. "ON 8 40".
            if (this.settingIndex >= ScannerSettings.ids[2] && ScannerSettings.ids[3] > this.settingIndex) {
                boolean on = arg1 == 1;
                if (type == AccessType.GET) {
                    return (this.enabled ? "ON" : "OFF") + " " + String.valueOf(this.value) + " " + String.valueOf(this.minLength);
                }

                if (type == AccessType.SET) {
                    // arg2 must be 4 to 80 and arg3 from arg2 up to 80: arg2 6 with arg3 20
                    // passes, while arg2 20 with arg3 6 returns "102". Nothing is stored on
                    // rejection.
                    if (arg2 >= 4 && 80 >= arg2 && arg3 >= arg2 && 80 >= arg3) {
                        this.enabled = on;
                        this.value = arg2;
                        this.minLength = arg3;
                        // The engine receives arg2 through MWBsetMinLength, while arg3 is kept
                        // only in minLength for later GETs; disabling sends 0 but keeps the stored
                        // lengths.
                        if (on) {
                            BarcodeScanner.MWBsetMinLength(this.symbology, this.value);
                        } else {
                            BarcodeScanner.MWBsetMinLength(this.symbology, 0);
                        }

                        return "";
                    }

                    return "102";
                }

                return "";
            }

            // Fifth group: device version and decoder tuning. Every path here returns directly
            // rather than through res.
            if (this.settingIndex >= ScannerSettings.ids[3] && ScannerSettings.ids[4] > this.settingIndex) {
                if (type == AccessType.GET) {
                    switch (this.settingId) {
                        case DEVICE_FIRMWARE_VER:
                            return ScannerSettings.versionString;
                        case DECODER_EFFORT:
                            return String.valueOf(this.value);
                        case DECODER_1D_SYMBOLORIENTATION:
                            return String.valueOf(this.value);
                        default:
                            return "";
                    }
                }

                if (type != AccessType.SET) {
                    return "";
                }

                switch (this.settingId) {
                    case DEVICE_FIRMWARE_VER:
                        // The firmware version is read-only, so any SET returns "101", the same
                        // code used for DEVICE_ID and DEVICE_SERIAL_NUMBER below.
                        return "101";
                    case DECODER_EFFORT:
                        // Levels 1 to 5 are stored and applied at once with MWBsetLevel; 0 or 6
                        // returns "102" and leaves value unchanged.
                        if (arg1 >= 1 && 5 >= arg1) {
                            this.value = arg1;
                            BarcodeScanner.MWBsetLevel(this.value);
                            return "";
                        }

                        return "102";
                    case DECODER_1D_SYMBOLORIENTATION:
                        if (arg1 >= 0 && 3 >= arg1) {
                            this.value = arg1;
                            // Orientation 0 to 3 is mapped through scanDirections, which
                            // therefore needs at least four entries, and is sent to the scanner
                            // as the scan direction.
                            BarcodeScanner.MWBsetDirection(ScannerSettings.scanDirections[this.value]);
                            return "";
                        }

                        return "102";
                    default:
                        return "";
                }
            }

            // Indexes below ids[4] that matched no earlier range return empty here, so only
            // ordinals at or above ids[4] reach the general settings below.
            if (this.settingIndex < ScannerSettings.ids[4]) {
                return "";
            }

            // General settings: most of them read and write static fields of CameraConnector, so
            // their state is shared by all instances rather than held in value.
            if (type == AccessType.GET) {
                switch (this.settingId) {
                    case TRIGGER_TYPE:
                        res = String.valueOf(CameraConnector.readMode);
                        break result;
                    case LIGHT_AIMER:
                        res = String.valueOf(this.value);
                        break result;
                    case LIGHT_AIMER_TIMEOUT:
                        res = String.valueOf(this.value);
                        break result;
                    case LIGHT_INTERNAL_ENABLE:
                        if (CameraConnector.continuousRead) {
                            res = "ON";
                        } else {
                            res = "OFF";
                        }
                        break result;
                    case IMAGE_FORMAT:
                        res = String.valueOf(CameraConnector.imageFormat);
                        break result;
                    case IMAGE_QUALITY:
                        res = String.valueOf(CameraConnector.jpegQuality);
                        break result;
                    case IMAGE_SIZE:
                        res = String.valueOf(CameraConnector.imageRotation);
                        break result;
                    case DATA_RESULT_TYPE:
                        res = String.valueOf(CameraConnector.triggerMode);
                        break result;
                    case DEVICE_ID:
                        res = String.valueOf(this.deviceId);
                        break result;
                    case DEVICE_NAME:
                        res = ScannerSettings.deviceLabel;
                        break result;
                    case DEVICE_SERIAL_NUMBER:
                        res = BarcodeScanner.MWBgetDeviceID();
                        break result;
                    case FOCUS_FOCUSTIME:
                        // Stored in milliseconds and reported in whole seconds by integer
                        // division: 3000 gives "3", and 3500 also gives "3". The scan timeout
                        // below is converted the same way.
                        res = String.valueOf(CameraConnector.delayMs / 1000);
                        break result;
                    case DECODER_MAX_SCAN_TIMEOUT:
                        res = String.valueOf(CameraConnector.readTimeoutMs / 1000);
                        break result;
                    case COM_DMCC_RESPONSE:
                        res = String.valueOf(CameraConnector.resultFormat);
                        break result;
                    case COM_DMCC_HEADER:
                        res = String.valueOf(CameraConnector.idPrefixMode);
                        break result;
                    case BEEP_GOOD:
                        // Two numbers separated by a space, e.g. count 2 and tone 1 give "2 1".
                        res = String.valueOf(CameraConnector.beepCount) + " " + String.valueOf(CameraConnector.beepTone);
                        break result;
                    case SYMBOL_MICROPDF417:
                        if (this.isSubcodeActive(this.symbology, this.value)) {
                            res = "ON";
                            break result;
                        }

                        res = "OFF";
                        break result;
                    default:
                        return "";
                }
            } else {
                boolean on;
                if (type == AccessType.SET) {
                    // on is set once here for all cases; only SYMBOL_MICROPDF417 and
                    // LIGHT_INTERNAL_ENABLE use it.
                    on = arg1 == 1;
                    switch (this.settingId) {
                        case TRIGGER_TYPE:
                            // Only 2 and 5 are accepted, and the value is stored as given.
                            if (arg1 == 2 || arg1 == 5) {
                                CameraConnector.readMode = arg1;
                                break;
                            }

                            return "102";
                        case LIGHT_AIMER:
                            if (arg1 == 0 || arg1 == 1) {
                                this.value = arg1;
                                break;
                            }

                            return "102";
                        case LIGHT_AIMER_TIMEOUT:
                            if (arg1 >= 0 && arg1 <= 600) {
                                this.value = arg1;
                                break;
                            }

                            return "102";
                        case LIGHT_INTERNAL_ENABLE:
                            on = arg1 == 1;
                            // The change applies only when scanMode is 0 or 3. In any other mode
                            // the request is ignored but still returns the empty success string.
                            if (CameraConnector.scanMode == 0 || CameraConnector.scanMode == 3) {
                                CameraConnector.continuousRead = on;
                                CameraConnector.enabledFlag = on;
                            }

                            return "";
                        case IMAGE_FORMAT:
                            if (arg1 >= 0 && arg1 <= 2) {
                                CameraConnector.imageFormat = arg1;
                                break;
                            }

                            return "102";
                        case IMAGE_QUALITY:
                            if (arg1 >= 0 && arg1 <= 100) {
                                CameraConnector.jpegQuality = arg1;
                                break;
                            }

                            return "102";
                        case IMAGE_SIZE:
                            if (arg1 >= 0 && arg1 <= 3) {
                                CameraConnector.imageRotation = arg1;
                                break;
                            }

                            return "102";
                        case DATA_RESULT_TYPE:
                            // There is no range check here, so any arg1 is stored.
                            CameraConnector.triggerMode = arg1;
                            break;
                        case DEVICE_ID:
                        case DEVICE_SERIAL_NUMBER:
                            return "101";
                        case FOCUS_FOCUSTIME:
                            if (arg1 >= 0 && arg1 <= 10) {
                                // Seconds 0 to 10 are stored as milliseconds, e.g. 4 becomes 4000,
                                // and the same number is also copied into com.manateeworks.b_2.l.
                                CameraConnector.delayMs = arg1 * 1000;
                                com.manateeworks.b_2.l = CameraConnector.delayMs;
                                break;
                            }

                            return "102";
                        case DECODER_MAX_SCAN_TIMEOUT:
                            if (arg1 >= 0 && arg1 <= 120) {
                                // Seconds 0 to 120 are stored as milliseconds, e.g. 30 becomes
                                // 30000.
                                CameraConnector.readTimeoutMs = arg1 * 1000;
                                break;
                            }

                            return "102";
                        case COM_DMCC_RESPONSE:
                            if (arg1 >= 0 && arg1 <= 2) {
                                CameraConnector.resultFormat = arg1;
                                break;
                            }

                            return "102";
                        case COM_DMCC_HEADER:
                            if (arg1 >= 0 && arg1 <= 2) {
                                CameraConnector.idPrefixMode = arg1;
                                break;
                            }

                            return "102";
                        case BEEP_GOOD:
                            // arg1 is the count (0 to 3) and arg2 the tone (0 to 2); both must
                            // pass before either one is stored.
                            if (arg1 >= 0 && arg1 <= 3 && arg2 >= 0 && arg2 <= 2) {
                                CameraConnector.beepCount = arg1;
                                CameraConnector.beepTone = arg2;
                                break;
                            }

                            return "102";
                        case SYMBOL_MICROPDF417:
                            // This is the last case, so it falls out of the switch to the empty
                            // result.
                            if (on) {
                                BarcodeScanner.MWBenableSubcode(this.symbology, this.value);
                            } else {
                                BarcodeScanner.MWBdisableSubcode(this.symbology, this.value);
                            }
                    }
                } else if (type == AccessType.OTHER) {
                    // OTHER requests are answered only for TRIGGER and BEEP, both with "501";
                    // every other setting returns empty.
                    switch (this.settingId) {
                        case TRIGGER:
                        case BEEP:
                            res = "501";
                            break result;
                        default:
                            return "";
                    }
                }

                // Successful SETs that break out of the switch, SETs for settings without a case
                // such as DEVICE_NAME, and any other access type end here with the empty string.
                res = "";
            }
        }

        return res;
    }
}
