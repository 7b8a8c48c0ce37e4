// Stand-in for the transport library's obfuscated log event (cct.b.g_2), encoded by q.
package com.google.android.datatransport.cct.b;

public final class g_2 {
    final long eventTimeMs;
    final int eventCode;
    final j_2 networkConnectionInfo;

    public g_2(long eventTimeMs, int eventCode, j_2 networkConnectionInfo) {
        this.eventTimeMs = eventTimeMs;
        this.eventCode = eventCode;
        this.networkConnectionInfo = networkConnectionInfo;
    }
}
