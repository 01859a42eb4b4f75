package unnamed;

// Stops the tunnel in the background: restarts it when restart is set, otherwise disconnects it.
public final class StopTunnelTask implements Runnable {
    public final VpnBridge manager;
    public final boolean restart;

    public StopTunnelTask(VpnBridge manager, boolean restart) {
        this.manager = manager;
        this.restart = restart;
    }

    @Override
    public final void run() {
        if (restart) {
            VpnBridge.restart();
        } else {
            manager.disconnect(() -> null);
        }
    }
}
