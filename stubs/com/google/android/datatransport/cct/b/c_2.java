// Stand-in for the transport library's obfuscated encoder of the Android client info (d_2).
package com.google.android.datatransport.cct.b;

import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

import java.io.IOException;

public final class c_2 implements ObjectEncoder<d_2> {
    @Override
    public void encode(d_2 info, ObjectEncoderContext context) throws IOException {
        context.add("sdkVersion", info.sdkVersion).add("model", info.model);
    }
}
