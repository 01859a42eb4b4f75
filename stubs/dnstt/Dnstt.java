// Stand-in for the DNSTT native client library (the app reaches it by reflection): records the
// running client; no DNS tunnelling.
package dnstt;

import java.net.InetSocketAddress;

public final class Dnstt {
    public static volatile String running;

    public static void start(String resolver, String host, int port) {
        // The resolver's UDP address, "host:port"; one the client can't use fails the start.
        int colon = resolver.lastIndexOf(':');
        InetSocketAddress address = new InetSocketAddress(resolver.substring(0, colon), Integer.parseInt(resolver.substring(colon + 1)));
        running = address.getHostString() + ":" + address.getPort() + " -> " + host + ":" + port;
    }

    public static void stop() {
        running = null;
    }
}
