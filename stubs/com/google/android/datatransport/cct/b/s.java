// Stand-in for the transport library's obfuscated encoder of a log request (h_2).
package com.google.android.datatransport.cct.b;

import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

import java.io.IOException;

public final class s implements ObjectEncoder<h_2> {
    @Override
    public void encode(h_2 request, ObjectEncoderContext context) throws IOException {
        context.add("requestTimeMs", request.requestTimeMs)
                .add("clientInfo", request.clientInfo)
                .add("logEvent", request.events);
    }
}
