/*
 * Turns text commands into reads and writes of scanner settings. The constructor keys one
 * ScannerSetting per index 0–73 by settingNames, built from the parallel settingIds and
 * defaultValues arrays. execute is the entry point: it clears the parsed state, then checkCommand
 * checks the access type and command name, parses up to three parameters into value1–value3 and
 * returns a status code. execute either handles the special codes itself (device name, result
 * type, the two check-character commands) or passes mode and values to the entry's process.
 * applySettings sets fixed symbology masks through BarcodeScanner and replays table entries from
 * index 34. mode and value1–value3 are instance fields overwritten on every call, so one instance
 * handles one command at a time.
 */
package com.solvilio.eldanex.sdk;

import com.manateeworks.BarcodeScanner;

import java.util.HashMap;
import java.util.Map;

/**
 * Takes settingNames, settingIds, defaultValues and the shared deviceLabel, modes and
 * check-character state from ScannerSettings rather than declaring them here.
 */
class CommandTable extends ScannerSettings {
    /**
     * Set by checkCommand from the type string; reset() makes it null, which matches none of the
     * GET or SET tests in execute.
     */
    ScannerSettings.AccessType mode;
    /**
     * Keyed by command name from settingNames; a name repeated in that array would keep only the
     * last entry put.
     */
    Map<String, ScannerSetting> commands = new HashMap<String, ScannerSetting>();
    /**
     * The parsed first parameter: "ON" becomes 1, "OFF" becomes 0, any other text goes through
     * Integer.parseInt, and -1 after reset() means it was not given.
     */
    int value1;
    int value2;
    int value3;

    /**
     * The applySettings loops index settingNames up to this count, so it has to equal the number
     * of entries the constructor adds.
     */
    public final int commandCount;

    /**
     * ScannerSetting has a 9-argument and an 11-argument constructor, and the position of the
     * default value differs between groups of entries, so a line copied from one group to another
     * changes which argument gets the default.
     */
    public CommandTable() {
        commands.put(settingNames[0], new ScannerSetting(settingIds[0], defaultValues[0], 0, true, true, false, false, 0));
        commands.put(settingNames[1], new ScannerSetting(settingIds[1], defaultValues[1], 0, true, true, false, false, 0));
        commands.put(settingNames[2], new ScannerSetting(settingIds[2], defaultValues[2], 0, true, true, false, false, 0));
        commands.put(settingNames[3], new ScannerSetting(settingIds[3], defaultValues[3], 0, true, true, false, false, 0));
        commands.put(settingNames[4], new ScannerSetting(settingIds[4], defaultValues[4], 0, true, true, false, false, 0));
        commands.put(settingNames[5], new ScannerSetting(settingIds[5], defaultValues[5], 0, true, true, false, false, 0));
        commands.put(settingNames[6], new ScannerSetting(settingIds[6], defaultValues[6], 0, true, true, false, false, 0));
        commands.put(settingNames[7], new ScannerSetting(settingIds[7], defaultValues[7], 0, true, true, false, false, 0));
        commands.put(settingNames[8], new ScannerSetting(settingIds[8], defaultValues[8], 0, true, true, false, false, 0));
        commands.put(settingNames[9], new ScannerSetting(settingIds[9], defaultValues[9], 0, true, true, false, false, 0));
        commands.put(settingNames[10], new ScannerSetting(settingIds[10], defaultValues[10], 1, true, true, false, false, 0));
        commands.put(settingNames[11], new ScannerSetting(settingIds[11], defaultValues[11], 0, true, true, false, false, 0));
        commands.put(settingNames[12], new ScannerSetting(settingIds[12], defaultValues[12], 8, true, true, false, false, 0));
        commands.put(settingNames[13], new ScannerSetting(settingIds[13], defaultValues[13], 15, true, true, false, false, 0));
        // From here on the literal is the second argument and the default the third, the reverse
        // of the entries above.
        commands.put(settingNames[14], new ScannerSetting(settingIds[14], 4, defaultValues[14], true, true, false, false, 0));
        commands.put(settingNames[15], new ScannerSetting(settingIds[15], 4, defaultValues[15], true, true, false, false, 0));
        commands.put(settingNames[16], new ScannerSetting(settingIds[16], 4, defaultValues[16], true, true, false, false, 0));
        commands.put(settingNames[17], new ScannerSetting(settingIds[17], 4, defaultValues[17], true, true, false, false, 0));
        commands.put(settingNames[18], new ScannerSetting(settingIds[18], 256, defaultValues[18], true, true, false, false, 0));
        commands.put(settingNames[19], new ScannerSetting(settingIds[19], 256, defaultValues[19], true, true, false, false, 0));
        commands.put(settingNames[20], new ScannerSetting(settingIds[20], 256, defaultValues[20], true, true, false, false, 0));
        commands.put(settingNames[21], new ScannerSetting(settingIds[21], 256, defaultValues[21], true, true, false, false, 0));
        commands.put(settingNames[22], new ScannerSetting(settingIds[22], 256, defaultValues[22], true, true, false, false, 0));
        commands.put(settingNames[23], new ScannerSetting(settingIds[23], 256, defaultValues[23], true, true, false, false, 0));
        commands.put(settingNames[24], new ScannerSetting(settingIds[24], 256, defaultValues[24], true, true, false, false, 0));
        commands.put(settingNames[25], new ScannerSetting(settingIds[25], 16, defaultValues[25], true, true, false, false, 0));
        commands.put(settingNames[26], new ScannerSetting(settingIds[26], 16, defaultValues[26], true, true, false, false, 0));
        commands.put(settingNames[27], new ScannerSetting(settingIds[27], 16, defaultValues[27], true, true, false, false, 0));
        commands.put(settingNames[28], new ScannerSetting(settingIds[28], 16, defaultValues[28], true, true, false, false, 0));
        commands.put(settingNames[29], new ScannerSetting(settingIds[29], 16, defaultValues[29], true, true, false, false, 0));
        commands.put(settingNames[30], new ScannerSetting(settingIds[30], 32768, defaultValues[30], true, true, false, false, 0));
        commands.put(settingNames[31], new ScannerSetting(settingIds[31], 32768, defaultValues[31], true, true, false, false, 0));
        commands.put(settingNames[32], new ScannerSetting(settingIds[32], 32768, defaultValues[32], true, true, false, false, 0));
        commands.put(settingNames[33], new ScannerSetting(settingIds[33], 32768, defaultValues[33], true, true, false, false, 0));
        // applySettings replays only entries from index 34 on, and execute also reads the
        // symbology and value of entries 34 and 40 for the check-character commands.
        commands.put(settingNames[34], new ScannerSetting(settingIds[34], 4096, defaultValues[34], true, true, true,
                true, 1));
        commands.put(settingNames[35], new ScannerSetting(settingIds[35], 256, defaultValues[35], true, true, true,
                true, 0));
        commands.put(settingNames[36], new ScannerSetting(settingIds[36], 8, defaultValues[36], true, true, true,
                true, 0));
        commands.put(settingNames[37], new ScannerSetting(settingIds[37], 8, defaultValues[37], true, true, true,
                true, 0));
        commands.put(settingNames[38], new ScannerSetting(settingIds[38], 512, defaultValues[38], true, true, true,
                true, 0));
        commands.put(settingNames[39], new ScannerSetting(settingIds[39], 16, defaultValues[39], true, true, true,
                true, 0));
        commands.put(settingNames[40], new ScannerSetting(settingIds[40], 8192, defaultValues[40], true, true, true,
                true, 0));
        // These seven entries use the 11-argument form, with two extra trailing values after the
        // nine shared ones.
        commands.put(settingNames[41], new ScannerSetting(settingIds[41], defaultValues[41], 4, true, true, true,
                true, 1, 4, 40));
        commands.put(settingNames[42], new ScannerSetting(settingIds[42], defaultValues[42], 4, true, true, true,
                true, 1, 4, 40));
        commands.put(settingNames[43], new ScannerSetting(settingIds[43], defaultValues[43], 4, true, true, true,
                true, 1, 4, 40));
        commands.put(settingNames[44], new ScannerSetting(settingIds[44], defaultValues[44], 4, true, true, true,
                true, 1, 4, 40));
        commands.put(settingNames[45], new ScannerSetting(settingIds[45], defaultValues[45], 4, true, true, true,
                true, 1, 4, 40));
        commands.put(settingNames[46], new ScannerSetting(settingIds[46], defaultValues[46], 4, true, true, true,
                true, 1, 4, 40));
        commands.put(settingNames[47], new ScannerSetting(settingIds[47], defaultValues[47], 4, true, true, true,
                true, 1, 4, 40));
        commands.put(settingNames[48], new ScannerSetting(settingIds[48], 0, defaultValues[48], true, false, false,
                false, 0));
        commands.put(settingNames[49], new ScannerSetting(settingIds[49], 0, defaultValues[49], true, true, true,
                true, defaultValues[49]));
        commands.put(settingNames[50], new ScannerSetting(settingIds[50], 0, defaultValues[50], true, true, true,
                true, defaultValues[50]));
        commands.put(settingNames[51], new ScannerSetting(settingIds[51], 0, defaultValues[51], true, true, true,
                true, defaultValues[51]));
        commands.put(settingNames[52], new ScannerSetting(settingIds[52], 0, 0, true, true, false,
                false, defaultValues[52]));
        commands.put(settingNames[53], new ScannerSetting(settingIds[53], 0, defaultValues[53], true, true, true,
                false, defaultValues[53]));
        commands.put(settingNames[54], new ScannerSetting(settingIds[54], 0, defaultValues[54], true, true, false,
                false, 0));
        commands.put(settingNames[55], new ScannerSetting(settingIds[55], 0, defaultValues[55], true, true, true,
                true, defaultValues[55]));
        commands.put(settingNames[56], new ScannerSetting(settingIds[56], 0, 0, true, true, false,
                false, defaultValues[56]));
        commands.put(settingNames[57], new ScannerSetting(settingIds[57], 0, defaultValues[57], true, true, true,
                true, defaultValues[57]));
        commands.put(settingNames[58], new ScannerSetting(settingIds[58], 0, defaultValues[58], true, true, true,
                true, defaultValues[58]));
        commands.put(settingNames[59], new ScannerSetting(settingIds[59], 0, defaultValues[59], true, true, true,
                true, defaultValues[59]));
        commands.put(settingNames[60], new ScannerSetting(settingIds[60], 0, defaultValues[60], true, true, true,
                false, defaultValues[60]));
        commands.put(settingNames[61], new ScannerSetting(settingIds[61], 0, 0, true, true, false,
                false, defaultValues[61]));
        commands.put(settingNames[62], new ScannerSetting(settingIds[62], 0, 0, true, true, false,
                false, defaultValues[62]));
        commands.put(settingNames[63], new ScannerSetting(settingIds[63], 0, defaultValues[63], true, true, false,
                false, defaultValues[63]));
        commands.put(settingNames[64], new ScannerSetting(settingIds[64], 0, defaultValues[64], true, true, true,
                true, defaultValues[64]));
        commands.put(settingNames[65], new ScannerSetting(settingIds[65], 0, defaultValues[65], true, true, false,
                false, defaultValues[65]));
        commands.put(settingNames[66], new ScannerSetting(settingIds[66], 0, 0, true, true, false,
                false, defaultValues[66]));
        commands.put(settingNames[67], new ScannerSetting(settingIds[67], 0, defaultValues[67], true, true, true,
                true, defaultValues[67]));
        commands.put(settingNames[68], new ScannerSetting(settingIds[68], 0, defaultValues[68], true, true, true,
                true, defaultValues[68]));
        commands.put(settingNames[69], new ScannerSetting(settingIds[69], 0, defaultValues[69], true, true, true,
                false, defaultValues[69]));
        commands.put(settingNames[70], new ScannerSetting(settingIds[70], 0, defaultValues[70], true, true, true,
                false, defaultValues[70]));
        commands.put(settingNames[71], new ScannerSetting(settingIds[71], 0, 0, true, true, false,
                false, defaultValues[71]));
        commands.put(settingNames[72], new ScannerSetting(settingIds[72], defaultValues[72], defaultValues[72],
                true, true, true, true, defaultValues[72], defaultValues[72]));
        commands.put(settingNames[73], new ScannerSetting(settingIds[73], defaultValues[73], 2, true, true, false,
                false, 0));
        // A count above the entries added would make commands.get return null inside the
        // applySettings loops.
        commandCount = 74;
    }

    /**
     * Returns "0" when the command may proceed. Otherwise it returns "101" for an unknown type or
     * name or a SET on a non-writable entry, "501" for unsupported names or entries with deviceId
     * -501, and "102" for a parameter that is not ON, OFF or an integer. The markers "61", "57",
     * "x34" and "x40" tell execute to handle the command itself. Names are checked before
     * parameters, so a bad name is reported even when a parameter is also bad.
     */
    private String checkCommand(String cmd, String command, String param1, String param2, String param3) {
        switch (cmd) {
            case "GET":
                mode = AccessType.GET;
                break;
            case "SET":
                mode = AccessType.SET;
                break;
            // An empty type becomes OTHER; the check-character branches in execute answer it with
            // "101", and the final process call receives it unchanged.
            case "":
                mode = AccessType.OTHER;
                break;
            default:
                return "101";
        }
        // These names get "501" before any table lookup, whether or not the table holds them.
        if (command.equals("BATTERY.CHARGE"))
            return "501";
        if (command.equals("LIVEIMG.MODE"))
            return "501";
        if (command.equals("LIVEIMG.SEND"))
            return "501";
        if (command.equals("CAMERA.ZOOM"))
            return "501";
        if (command.equals("CAMERA.ZOOM-PERCENT"))
            return "501";
        if (command.equals("DECODER.MAX-THREADS"))
            return "501";
        if (command.equals("DECODER.THREADS-USED"))
            return "501";
        if (command.equals("VIBRATION.GOOD"))
            return "501";
		// The two check-character names skip the table lookup and writable test, so they work
		// without a commands entry.
		if (!command.equals("C11.CHKCHAR") && !command.equals("MSI.CHKCHAR")) {
            if (!commands.containsKey(command)) {
                return "101";
            }
            // Returning before the writable test lets DEVICE.NAME be set whatever its entry says,
            // and before parameter parsing, so its free-text value never reaches Integer.parseInt;
            // a GET on it goes through the normal path.
            if (mode == AccessType.SET && command.equals("DEVICE.NAME")) {
                return "61";
            }
            ScannerSetting source = commands.get(command);
            // A deviceId of -501 marks an entry that exists in the table but is answered as
            // unsupported.
            if (source.deviceId == -501) {
                return "501";
            }
            if (mode == AccessType.SET && !source.writable) {
                return "101";
            }
        }
        // An empty parameter keeps the -1 from reset(). Matching is case-sensitive: "ON" gives 1,
        // "on" fails parseInt and gives "102", "12" gives 12 and "1.5" gives "102".
        if (!param1.isEmpty()) {
            switch(param1) {
                case "ON":
                    value1 = 1;
                    break;
                case "OFF":
                    value1 = 0;
                    break;
                default:
                    try {
                        value1 = Integer.parseInt(param1);
                    }
                    catch (NumberFormatException e) {
                        return "102";
                    }
                    break;
            }
        }
        // Same rules for the second parameter; if the first one failed, this never runs and value2
        // stays -1.
        if (!param2.isEmpty()) {
            switch(param2) {
                case "ON":
                    value2 = 1;
                    break;
                case "OFF":
                    value2 = 0;
                    break;
                default:
                    try {
                        value2 = Integer.parseInt(param2);
                    }
                    catch (NumberFormatException e) {
                        return "102";
                    }
                    break;
            }
        }
        // Same rules for the third parameter.
        if (!param3.isEmpty()) {
            switch (param3) {
                case "ON":
                    value3 = 1;
                    break;
                case "OFF":
                    value3 = 0;
                    break;
                default:
                    try {
                        value3 = Integer.parseInt(param3);
                    }
                    catch (NumberFormatException e) {
                        return "102";
                    }
                    break;
            }
        }
        // Check-character commands are answered separately in execute()
        if (command.equals("C11.CHKCHAR")) {
            return "x34";
        }

        if (command.equals("MSI.CHKCHAR")) {
            return "x40";
        }

        // This code is returned only after parsing, so execute can pass the parsed value1 to
        // encodeBits; a GET of DATA.RESULT-TYPE goes on to process.
        if (mode == AccessType.SET && command.equals("DATA.RESULT-TYPE")) {
            return "57";
        }
        return "0";
    }

    /**
     * With reset false, only entries 34 and up whose readOnly and writable flags are both set are
     * replayed through process as a SET of their deviceId, auxValue1 and auxValue2. With reset
     * true, every readOnly entry in that range is replayed. Both check-character states are then
     * set to false and their flag groups cleared.
     */
    public void applySettings(boolean reset) {
        // The codes are set to 0 before the fixed mask and subcodes, so the mask is applied from a
        // cleared state rather than added to earlier codes.
        BarcodeScanner.MWBsetActiveCodes(0);
        BarcodeScanner.MWBsetActiveCodes(33088);
        BarcodeScanner.MWBsetActiveSubcodes(4, 8);
        BarcodeScanner.MWBsetActiveSubcodes(256, 0);
        BarcodeScanner.MWBsetActiveSubcodes(16, 15);
        BarcodeScanner.MWBsetActiveSubcodes(32768, 0);
        BarcodeScanner.MWBsetActiveSubcodes(64, 0);
        try {
            int count = commandCount;
            ScannerSetting cmd;
            if (!reset) {
                // Entries 0–33 are not replayed by either loop.
                for (int i = 34; i < count; i++) {
                    cmd = commands.get(settingNames[i]);
                    if (cmd.readOnly && cmd.writable) {
                        cmd.process(AccessType.SET, cmd.deviceId, cmd.auxValue1, cmd.auxValue2);
                    }
                }
            } else {
                for (int i = 34; i < count; i++) {
                    cmd = commands.get(settingNames[i]);
                    if (cmd.readOnly) {
                        cmd.process(AccessType.SET, cmd.deviceId, cmd.auxValue1, cmd.auxValue2);
                    }
                }
            }
            // Both states are forced off here, so both following tests hold and both flag groups
            // are cleared on every call that gets this far.
            c11CheckCharEnabled = false;
            msiCheckCharEnabled = false;
            if (!c11CheckCharEnabled) {
                ScannerSetting.disableFlags(4096, modes);
            }
            if (!msiCheckCharEnabled) {
                ScannerSetting.disableFlags(8192, ScannerSettings.flagValues);
            }
        } catch (Exception ignored) { }
        // This overwrites any name set earlier through DEVICE.NAME.
        deviceLabel = mxDeviceId;
        CameraConnector.vibrateOnGood = true;
    }

    /**
     * Accepts only 0–31. The binary string is reversed so that index i-1 carries weight 2^(i-1);
     * any bit at index 5 or above returns "102". Example: 5 becomes "101", bits 0 and 2 are set
     * and num = 1 + 4 = 5, so triggerMode becomes 5 and outputEnabled becomes true, false, true,
     * false, false. 32 becomes "100000", i reaches 6 and "102" is returned with nothing changed.
     */
    private String encodeBits(int arg) {
        String bitsStr = "";
        boolean[] bits = new boolean[11];
        int num = 0;
        if (arg < 0) return "102";
        bitsStr += Integer.toBinaryString(arg);
        bitsStr = new StringBuilder(bitsStr).reverse().toString();
        int length = bitsStr.length();
        if (length <= 11) {
            int i = 0;
            while (i < length) {
                i++;
                if (i > 5) return "102";
                num += bitsStr.charAt(i - 1) == '1' ? Math.pow(2, i - 1) : 0;
                bits[i - 1] = bitsStr.charAt(i - 1) == '1';
            }
        } else { return "102"; }
        // CameraConnector changes only when the rebuilt number matches the argument, so any
        // rejected input leaves both fields as they were.
        if (num == arg) {
            CameraConnector.triggerMode = num;
            for (int i=0; i < 5; i++) {
                CameraConnector.outputEnabled[i] = bits[i];
            }
        }
        else return "102";
        return "0";
    }

    /**
     * -1 is the "parameter not given" marker that execute tests for SET commands.
     */
    private void reset() {
        mode = null;
        value1 = -1;
        value2 = -1;
        value3 = -1;
    }

    /**
     * Returns "" for special commands that succeed, a code such as "101" or "102" on error, or
     * else whatever the entry's process returns. Example: ("SET", "DEVICE.NAME", "Gate", "", "")
     * gets "61" from checkCommand, sets deviceLabel to "Gate" and returns "".
     */
    public String execute(String type, String reg, String v1, String v2, String v3) {
        reset();
        String error = checkCommand(type, reg, v1, v2, v3);
        // Only plain table commands need a first parameter on SET; special codes skip this test,
        // so a SET of DEVICE.NAME with an empty v1 sets deviceLabel to "". The == tests in this
        // method match because checkCommand and encodeBits return string literals, which Java
        // interns.
        if (error == "0" && mode == AccessType.SET && value1 == -1)
            return "102";

        if (error == "61") // DEVICE.NAME
        {
            deviceLabel = v1;
            return "";
        }

        if (error == "57") // DATA.RESULT-TYPE
        {
            // A missing parameter leaves value1 at -1, which encodeBits rejects with "102".
            error = encodeBits(value1);
            return error == "0" ? "" : error;
        }

        // The C11 check-character command stores its state in c11CheckCharEnabled and applies it through
        // entry 34's symbology and value; modes is indexed by value - 1, so that value must be at
        // least 1.
        if (error == "x34") //CHKCHAR
        {
            String resultStr = "";
            ScannerSetting cmd = commands.get(settingNames[34]);
            if (mode == AccessType.GET) {
					resultStr = c11CheckCharEnabled ? "ON" : "OFF";
			}
            else if (mode == AccessType.SET) {
                // Only a value of 1 ("ON" or "1") enables; any other value, including 0 or a
                // missing parameter (-1), disables.
                if (value1 == 1) {
                    c11CheckCharEnabled = true;
                    BarcodeScanner.MWBenableFlag(cmd.symbology, modes[cmd.value - 1]);
                }
                else
                {
                    c11CheckCharEnabled = false;
                    ScannerSetting.disableFlags(4096, modes);
                }
            } else {
                return "101";
            }
            return resultStr;
        }

        // The MSI check-character command does the same through msiCheckCharEnabled and entry 40, but flagValues
        // is indexed by value directly.
        if (error == "x40") //CHKCHAR
        {
            String resultStr = "";
            ScannerSetting cmd = commands.get(settingNames[40]);
            if (mode == AccessType.GET) {
                resultStr = msiCheckCharEnabled ? "ON" : "OFF";
            }
            else if (mode == AccessType.SET) {
                // The same rule as the C11 branch: only 1 enables.
                if (value1 == 1) {
                    msiCheckCharEnabled = true;
                    BarcodeScanner.MWBenableFlag(cmd.symbology, flagValues[cmd.value]);
                }
                else
                {
                    msiCheckCharEnabled = false;
                    ScannerSetting.disableFlags(8192, flagValues);
                }
            } else {
                return "101";
            }
            return resultStr;
        }

		// The codes left here are "101", "102" and "501", returned unchanged.
		if (!error.equals("0"))
            return error;

		// Only names found in commands reach this line, since checkCommand returns "0" only after
		// containsKey or for the check-character names handled above; parameters not given arrive
		// as -1.
		return commands.get(reg).process(mode, value1, value2, value3);
	}
}
