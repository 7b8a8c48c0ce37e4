/*
 * The priority is set on whichever thread calls run and stays in effect on that thread after the
 * wrapped runnable returns.
 */
package com.google.android.gms.common.util.q;

import android.os.Process;

/**
 * Runs a runnable with the given thread priority.
 */
final class b_2 implements Runnable {
    private final Runnable g;
    private final int h;

    public b_2(Runnable runnable, int priority) {
        this.g = runnable;
        this.h = priority;
    }

    @Override
    public final void run() {
        Process.setThreadPriority(h);
        g.run();
    }
}
