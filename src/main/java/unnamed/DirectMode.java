/*
 * A single shared instance named "direct", with both SshMode flags false.
 */
package unnamed;

/** SSH mode "direct". */
public final class DirectMode extends SshMode {
    public static final DirectMode INSTANCE = new DirectMode();

    private DirectMode() {
        super("direct", false, false);
    }
}
