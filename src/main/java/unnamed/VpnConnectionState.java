package unnamed;

/** The tunnel state the UI and notification show. */
public enum VpnConnectionState {
    Disconnected, Connecting, Connected, Disconnecting
}
