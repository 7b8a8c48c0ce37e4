// Stand-in for the measurement library's obfuscated config (e.i.a.b.c.f.yd), which
// gms.measurement.a.a_2 accepts and ignores.
package e.i.a.b.c.f;

public class yd {
}
