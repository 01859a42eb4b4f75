/*
 * Maps one argument to a value by kind; kind 13 turns a connection event into the screen's
 * connection state, and any other kind throws.
 */
package unnamed;

/** A one-argument mapping picked by kind. */
public final class ProfilePicConfigurator {
    public final int kind;

    public ProfilePicConfigurator(int kind) {
        this.kind = kind;
    }

    public final Object invoke(Object argument) {
        switch (kind) {
            // A null event makes the enum switch throw NullPointerException.
            case 13:
                // ConnectionEvent -> VpnConnectionState
                switch ((ConnectionEvent) argument) {
                    case CONNECTED:
                        return VpnConnectionState.Connected;
                    case STOPPING:
                        return VpnConnectionState.Disconnecting;
                    case STOPPED:
                        return VpnConnectionState.Disconnected;
                    // Every event other than CONNECTED, STOPPING and STOPPED shows as Connecting.
                    default:
                        return VpnConnectionState.Connecting;
                }
            default:
                throw new IllegalStateException("Unknown kind " + kind);
        }
    }
}
