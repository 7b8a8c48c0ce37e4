// Stand-in for Play services' obfuscated instant-app check of the app itself (gms.common.o.a_2).
package com.google.android.gms.common.o;

import android.content.Context;
import android.os.Build;

public final class a_2 {

    private a_2() {
    }

    /** True when the app of the given context runs as an instant app (API 26 on). */
    public static boolean a(Context context) {
        return Build.VERSION.SDK_INT >= 26 && context.getPackageManager().isInstantApp();
    }
}
