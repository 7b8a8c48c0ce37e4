// Stand-in for the transport library's obfuscated encoder of the network connection info (j_2).
package com.google.android.datatransport.cct.b;

import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

import java.io.IOException;

public final class v implements ObjectEncoder<j_2> {
    @Override
    public void encode(j_2 info, ObjectEncoderContext context) throws IOException {
        context.add("networkType", info.networkType);
    }
}
