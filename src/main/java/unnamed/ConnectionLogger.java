package unnamed;

/** A connection's log: its lines go to the tunnel's log. */
public final class ConnectionLogger {
    public final void log(String format, Object... args) {
        VpnBridge.logger.log(format, args);
    }
}
