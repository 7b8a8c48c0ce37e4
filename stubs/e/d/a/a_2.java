package e.d.a;

import g.a.a.a.i_2;

/**
 * Stand-in for the crash-report kit (obfuscated e.d.a.a_2) that the application starts through
 * g.a.a.a.c_2. Crash reports go nowhere here: it records nothing.
 */
public class a_2 extends i_2 {
}
