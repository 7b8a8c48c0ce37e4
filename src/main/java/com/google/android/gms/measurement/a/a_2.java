/*
 * The constructor accepts a yd argument but keeps no reference to it, so instances hold no state.
 */
package com.google.android.gms.measurement.a;

import e.i.a.b.c.f.yd;

public class a_2 {
    
    public a_2(yd config) {
        // Do nothing
    }

}
