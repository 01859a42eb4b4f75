/*
 * Describes how an SSH connection reaches its server: a mode name, whether the link uses TLS and
 * whether it goes through a proxy.
 */
package unnamed;

/** How the SSH connection reaches the server. */
public class SshMode {
    public final String name;
    public final boolean tls;
    public final boolean proxy;

    public SshMode(String name, boolean tls, boolean proxy) {
        this.name = name;
        this.tls = tls;
        this.proxy = proxy;
    }

    public final boolean usesTls() {
        return tls;
    }

    public final boolean usesProxy() {
        return proxy;
    }
}
