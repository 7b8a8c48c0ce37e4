// Stand-in for the transport library's obfuscated network connection info (cct.b.j_2), encoded by v.
package com.google.android.datatransport.cct.b;

public final class j_2 {
    final int networkType;

    public j_2(int networkType) {
        this.networkType = networkType;
    }
}
