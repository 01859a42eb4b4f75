// Stand-in for the DNSTT native client library (the app reaches it by reflection): records the
// running client; no DNS tunnelling.
package dnstt;

public final class Dnstt {
    public static volatile String running;

    public static void start(String resolver, String host, int port) {
        running = resolver + " -> " + host + ":" + port;
    }

    public static void stop() {
        running = null;
    }
}
