// Stand-in for Play services' obfuscated platform-version checks (gms.common.util.l_2).
package com.google.android.gms.common.util;

import android.os.Build;

public final class l_2 {

    private l_2() {
    }

    /** True from API 19 on, where AppOpsManager.checkPackage exists. */
    public static boolean e() {
        return Build.VERSION.SDK_INT >= 19;
    }

    /** True from API 26 on, where PackageManager.isInstantApp(String) exists. */
    public static boolean i() {
        return Build.VERSION.SDK_INT >= 26;
    }
}
