package g.a.a.a;

/**
 * Stand-in for a kit of the crash-report / analytics framework (obfuscated g.a.a.a.i_2): the
 * base of what {@link c_2#a} starts. Kits here record nothing.
 */
public abstract class i_2 {
}
