package unnamed;

import com.ssh.service.SshVpnService;

/**
 * Two-value task picked by kind: 4 is the worker body (the connect task for the connection it
 * serves), 8 ends a disconnect (session, callback) once its connection is closed.
 */
public final class PairTask implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public PairTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        switch (kind) {
            case 4:
                ((ConnectTask) first).run();
                return;
            case 8: {
                // The tunnel's end stops the DNSTT client too.
                if (((SshSession) first).config.usesDnstt) {
                    DnsttBridge.stop();
                }
                VpnBridge.stateNotifier.finish(ConnectionEvent.STOPPED);
                // Without a session the VPN service has nothing to carry.
                SshVpnService service = (SshVpnService) VpnBridge.serviceRef.get();
                if (service != null && VpnBridge.activeConnection.get() == null) {
                    service.stopSelf();
                }
                ((Thunk) second).invoke();
                return;
            }
            default:
                throw new IllegalStateException("Unknown kind " + kind);
        }
    }
}
