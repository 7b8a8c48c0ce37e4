// Stand-in for the transport library's obfuscated client info (cct.b.f_2), encoded by n.
package com.google.android.datatransport.cct.b;

public final class f_2 {
    final String clientType;
    final d_2 androidClientInfo;

    public f_2(String clientType, d_2 androidClientInfo) {
        this.clientType = clientType;
        this.androidClientInfo = androidClientInfo;
    }
}
