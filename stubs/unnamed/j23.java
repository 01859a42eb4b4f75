// Stands in for a Kotlin ranges helper (obfuscated): clamps a value into lo..hi.
package unnamed;

public final class j23 {
    public static long f(long value, long lo, long hi) {
        return Math.max(lo, Math.min(hi, value));
    }
}
