package unnamed;

import java.util.List;

/** Everything a transport needs to reach the SSH server, as checked by VpnBridge.start. */
public final class TunnelParams {
    public final String name;
    public final SshMode mode;
    public final boolean usesDnstt;
    public final String host;
    public final int port;
    public final String username;
    public final String password;
    public final List hosts;
    public final String relay;
    public final String path;
    public final String sni;
    public final String tlsVersion;
    public final String proxyHost;
    public final Integer proxyPort;
    public final String transport;
    public final ProfileSettings settings;

    public TunnelParams(String name, SshMode mode, boolean usesDnstt, String host, int port, String username,
                        String password, List hosts, String relay, String path, String sni, String tlsVersion,
                        String proxyHost, Integer proxyPort, String transport, ProfileSettings settings) {
        this.name = name;
        this.mode = mode;
        this.usesDnstt = usesDnstt;
        this.host = host;
        this.port = port;
        this.username = username;
        this.password = password;
        this.hosts = hosts;
        this.relay = relay;
        this.path = path;
        this.sni = sni;
        this.tlsVersion = tlsVersion;
        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
        this.transport = transport;
        this.settings = settings;
    }
}
