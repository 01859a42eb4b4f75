package unnamed;

/** Steps of the tunnel's life that VpnBridge publishes. */
public enum ConnectionEvent {
    STARTING, CONNECTING, CONNECTED, STOPPING, STOPPED
}
