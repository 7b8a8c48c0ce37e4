// Stand-in for the transport library's obfuscated encoder of a log event (g_2).
package com.google.android.datatransport.cct.b;

import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

import java.io.IOException;

public final class q implements ObjectEncoder<g_2> {
    @Override
    public void encode(g_2 event, ObjectEncoderContext context) throws IOException {
        context.add("eventTimeMs", event.eventTimeMs)
                .add("eventCode", event.eventCode)
                .add("networkConnectionInfo", event.networkConnectionInfo);
    }
}
