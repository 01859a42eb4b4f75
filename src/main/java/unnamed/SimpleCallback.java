package unnamed;

/** A one-argument callback picked by kind (19: a line for the tunnel log). */
public final class SimpleCallback {
    public final int kind;

    public SimpleCallback(int kind) {
        this.kind = kind;
    }

    public final void invoke(Object argument) {
        switch (kind) {
            case 19:
                VpnBridge.logger.log(String.valueOf(argument));
                return;
            default:
                throw new IllegalStateException("Unknown kind " + kind);
        }
    }
}
