/*
 * Encodes an e_2 request as a single "logRequest" field holding the result of its a() call; any
 * other object type fails the cast.
 */
package com.google.android.datatransport.cct.b;

import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

import java.io.IOException;

public final class l_2 implements ObjectEncoder {
    @Override
    public void encode(Object object, Object context) throws EncodingException, IOException {
        e_2 request = (e_2) object;
        ((ObjectEncoderContext)context).add("logRequest", request.a());
    }
}
