/*
 * Checks that running a b_2 built from a runnable and a priority gives the runnable that thread
 * priority, read from inside the probe itself.
 */
package com.google.android.gms.common.util.q;

import static org.junit.Assert.assertEquals;

import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PriorityRunnableTest {

    @Test
    public void runsItsRunnableAtTheGivenPriority() {
        // A one-element array lets the lambda write a result, and MIN_VALUE shows that the probe
        // never ran.
        int[] seen = {Integer.MIN_VALUE};
        Runnable probe = () -> seen[0] = Process.getThreadPriority(Process.myTid());

        new b_2(probe, Process.THREAD_PRIORITY_BACKGROUND).run();

        assertEquals(Process.THREAD_PRIORITY_BACKGROUND, seen[0]);
    }
}
