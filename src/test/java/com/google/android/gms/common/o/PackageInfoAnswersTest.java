/*
 * Checks a b_2 built on the Robolectric application context against that context's own package
 * name and PackageManager. Every lookup of the app's package must report that package, and b(app)
 * must equal getApplicationLabel. The uid check must accept the app's package for the current
 * process uid and reject an unknown package name.
 */
package com.google.android.gms.common.o;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PackageInfoAnswersTest {

    /**
     * Fields initialize in declaration order, so context is set before app and info read it; JUnit
     * creates a fresh instance for each test.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final String app = context.getPackageName();
    private final b_2 info = new b_2(context);

    @Test
    public void answersApplicationAndPackageInfoThroughThePackageManager() throws Exception {
        assertEquals(app, info.a(app, 0).packageName);
        assertEquals(app, info.b(app, 0).packageName);
        assertEquals(app, info.a(app, 0, 0).packageName);
        assertEquals(context.getPackageManager().getApplicationLabel(context.getApplicationInfo()), info.b(app));
        assertTrue(info.a(Process.myUid(), app));
        assertFalse(info.a(Process.myUid(), "no.such.app"));
    }

    @Test(expected = PackageManager.NameNotFoundException.class)
    public void anUnknownPackageIsNotFound() throws Exception {
        info.b("no.such.app", 0);
    }
}
