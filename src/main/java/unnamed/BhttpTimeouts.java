package unnamed;

/** BHTTP timeouts in milliseconds (dns_ms, connect_ms, read_ms, probe_ms, shutdown_ms). */
public final class BhttpTimeouts {
    public int dnsMs = 5_000;
    public int connectMs = 15_000;
    public int readMs = 30_000;
    public int probeMs = 2_000;
    public long shutdownMs = 5_000L;
}
