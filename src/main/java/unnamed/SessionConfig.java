package unnamed;

import java.util.List;

/** What a session was started with. request is kept only for DNSTT. */
public final class SessionConfig {
    public final String name;
    public final boolean usesDnstt;
    public final String host;
    public final int port;
    public final String username;
    public final String password;
    public final List hosts;
    public final String relay;
    public final ConnectorFactory connector;
    public final VpnProfile request;

    public SessionConfig(String name, boolean usesDnstt, String host, int port, String username, String password,
                         List hosts, String relay, ConnectorFactory connector, VpnProfile request) {
        this.name = name;
        this.usesDnstt = usesDnstt;
        this.host = host;
        this.port = port;
        this.username = username;
        this.password = password;
        this.hosts = hosts;
        this.relay = relay;
        this.connector = connector;
        this.request = request;
    }
}
