/*
 * The one shared ssl mode: TLS on, proxy off.
 */
package unnamed;

/** SSH mode "ssl". */
public final class SslMode extends SshMode {
    public static final SslMode INSTANCE = new SslMode();

    private SslMode() {
        super("ssl", true, false);
    }
}
