// Stand-in for the transport library's obfuscated batch of log requests (cct.b.e_2), which l_2
// encodes under "logRequest".
package com.google.android.datatransport.cct.b;

import java.util.List;

public final class e_2 {
    private final List<h_2> requests;

    public e_2(List<h_2> requests) {
        this.requests = requests;
    }

    /** The log requests of this batch. */
    public List<h_2> a() {
        return requests;
    }
}
