/*
 * Holds a tunnel profile as mutable public fields, which TunnelConfig.fill sets by name from the
 * config JSON. hosts, udpServers and settings start non-null.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A tunnel profile as the user picked it. Missing fields are null. */
public final class VpnProfile {
    public SshMode type;
    public String name;
    public String serverHost;
    public Integer serverPort;
    public String username;
    public String password;
    public String sni;
    public String tlsVersion;
    public String path;
    public String proxyHost;
    public Integer proxyPort;
    public List hosts = new ArrayList();
    public List udpServers = new ArrayList();
    /**
     * fill merges a "settings" JSON object into this instance, so keys it lacks keep
     * ProfileSettings' defaults.
     */
    public ProfileSettings settings = new ProfileSettings();

    public final SshMode mode() {
        return type;
    }
}
