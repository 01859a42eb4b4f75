package unnamed;

import java.util.List;

/** What a transport needs to reach the SSH server, as checked by VpnBridge.start; the other arguments are not read. */
public final class TunnelParams {
    public final String host;
    public final int port;
    public final String username;
    public final String password;
    public final String path;
    public final String transport;
    public final ProfileSettings settings;

    public TunnelParams(String name, SshMode mode, boolean usesDnstt, String host, int port, String username,
                        String password, List hosts, String relay, String path, String sni, String tlsVersion,
                        String proxyHost, Integer proxyPort, String transport, ProfileSettings settings) {
        this.host = host;
        this.port = port;
        this.username = username;
        this.password = password;
        this.path = path;
        this.transport = transport;
        this.settings = settings;
    }
}
