// Stand-in for the transport library's obfuscated encoder of the client info (f_2).
package com.google.android.datatransport.cct.b;

import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

import java.io.IOException;

public final class n implements ObjectEncoder<f_2> {
    @Override
    public void encode(f_2 client, ObjectEncoderContext context) throws IOException {
        context.add("clientType", client.clientType)
                .add("androidClientInfo", client.androidClientInfo);
    }
}
