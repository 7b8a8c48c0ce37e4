/*
 * Checks the encoder returned by o.a(). A nested request built from h_2, f_2, d_2, g_2 and j_2
 * values must encode to one exact JSON string under "logRequest". Encoding a plain Object must
 * throw EncodingException.
 */
package com.google.android.datatransport.cct.b;

import static org.junit.Assert.assertEquals;

import com.google.firebase.encoders.DataEncoder;
import com.google.firebase.encoders.EncodingException;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class JsonEncoderTest {

    @Test
    public void encodesALogRequestUnderLogRequest() {
        DataEncoder encoder = o.a();
        h_2 request = new h_2(1000L, new f_2("ANDROID", new d_2(35, "Pixel \"7\"")),
                Arrays.asList(new g_2(5L, 2, new j_2(1))));

        String json = encoder.encode(new e_2(Collections.singletonList(request)));

        // The quotes in the model name must come out escaped as \" inside the JSON string.
        assertEquals("{\"logRequest\":[{\"requestTimeMs\":1000,"
                + "\"clientInfo\":{\"clientType\":\"ANDROID\",\"androidClientInfo\":{\"sdkVersion\":35,\"model\":\"Pixel \\\"7\\\"\"}},"
                + "\"logEvent\":[{\"eventTimeMs\":5,\"eventCode\":2,\"networkConnectionInfo\":{\"networkType\":1}}]}]}", json);
    }

    @Test(expected = EncodingException.class)
    public void aTypeNotRegisteredFailsAtEncodeTime() {
        // The exception is expected from the encode call itself; obtaining the encoder must
        // succeed.
        o.a().encode(new Object());
    }
}
