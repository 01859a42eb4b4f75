package unnamed;

// Runs the screen action behind a page bridge.
public final class BridgeHost {
    public final Thunk action;

    public BridgeHost(Thunk action) {
        this.action = action;
    }

    public final void run() {
        action.execute();
    }
}
