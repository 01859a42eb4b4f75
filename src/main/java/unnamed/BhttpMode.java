/*
 * Holds the single shared instance of the SSH mode named bhttp.
 */
package unnamed;

/** SSH mode "bhttp". */
public final class BhttpMode extends SshMode {
    public static final BhttpMode INSTANCE = new BhttpMode();

    private BhttpMode() {
        super("bhttp", false, false);
    }
}
