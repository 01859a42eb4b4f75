package unnamed;

import java.util.List;

/** What a session was started with (the endpoint arguments are not read). request is kept only for DNSTT. */
public final class SessionConfig {
    public final String name;
    public final boolean usesDnstt;
    public final ConnectorFactory connector;
    public final VpnProfile request;

    public SessionConfig(String name, boolean usesDnstt, String host, int port, String username, String password,
                         List hosts, String relay, ConnectorFactory connector, VpnProfile request) {
        this.name = name;
        this.usesDnstt = usesDnstt;
        this.connector = connector;
        this.request = request;
    }
}
