// Stand-in for the Xray core's package functions (libv2ray).
package libv2ray;

public final class Libv2ray {
    private Libv2ray() {}

    public static CoreController newCoreController(CoreCallbackHandler handler) {
        return new CoreController(handler);
    }

    public static String checkVersionX() {
        return "Lib v0 (stand-in core)";
    }
}
