// Stand-in for the transport library's obfuscated log request (cct.b.h_2), encoded by s.
package com.google.android.datatransport.cct.b;

import java.util.List;

public final class h_2 {
    final long requestTimeMs;
    final f_2 clientInfo;
    final List<g_2> events;

    public h_2(long requestTimeMs, f_2 clientInfo, List<g_2> events) {
        this.requestTimeMs = requestTimeMs;
        this.clientInfo = clientInfo;
        this.events = events;
    }
}
