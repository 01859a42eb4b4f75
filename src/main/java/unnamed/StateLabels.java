package unnamed;

/** Text shown for a tunnel state. */
public final class StateLabels {
    public static String label(VpnConnectionState state) {
        return state.name();
    }
}
