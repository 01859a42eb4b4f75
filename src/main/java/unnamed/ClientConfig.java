package unnamed;

/** The tunnel server a connection chain starts from. */
public final class ClientConfig {
    public final HostAddress server;

    public ClientConfig(HostAddress server) {
        this.server = server;
    }
}
