/*
 * Builds the JSON data encoder for this package by registering one object encoder per class. Here,
 * l_2 writes e_2 values as their "logRequest" field.
 */
package com.google.android.datatransport.cct.b;

import com.google.firebase.encoders.DataEncoder;
import com.google.firebase.encoders.json.JsonDataEncoderBuilder;

public class o {

    public static DataEncoder a() {
        JsonDataEncoderBuilder encoderBuilder = new JsonDataEncoderBuilder();

        encoderBuilder
                .registerEncoder(e_2.class, new l_2())
                .registerEncoder(h_2.class, new s())
                .registerEncoder(f_2.class, new n())
                .registerEncoder(g_2.class, new q())
                .registerEncoder(d_2.class, new c_2())
                .registerEncoder(j_2.class, new v());

        return encoderBuilder.build();
    }
}
