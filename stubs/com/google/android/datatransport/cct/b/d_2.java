// Stand-in for the transport library's obfuscated Android client info (cct.b.d_2), encoded by c_2.
package com.google.android.datatransport.cct.b;

public final class d_2 {
    final int sdkVersion;
    final String model;

    public d_2(int sdkVersion, String model) {
        this.sdkVersion = sdkVersion;
        this.model = model;
    }
}
