package unnamed;

import android.content.Context;
import android.content.Intent;

import com.ssh.service.SshVpnService;

/**
 * A step that runs only while its attempt is still the latest and its session still active:
 * kind 0 starts the VPN service (context, intent), kind 1 reconnects after a restart's stop
 * (config, request).
 */
public final class GenerationTask implements Runnable {
    public final long attemptId;
    public final SshSession session;
    public final Object first;
    public final Object second;
    public final int kind;

    public GenerationTask(long attemptId, SshSession session, Object first, Object second, int kind) {
        this.attemptId = attemptId;
        this.session = session;
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (VpnBridge.generation.get() != attemptId || VpnBridge.activeConnection.get() != session) {
            return;
        }
        switch (kind) {
            case 0:
                RetryHelper.startService((Context) first, (Intent) second);
                return;
            case 1: {
                SshVpnService service = (SshVpnService) VpnBridge.serviceRef.get();
                if (((SessionConfig) first).usesDnstt && service != null) {
                    // DNSTT is started again first; its start callback starts the service, which connects.
                    DnsttBridge.start(service, (VpnProfile) second,
                            new GenerationTask(attemptId, session, service, new Intent(service, SshVpnService.class), 0),
                            new FailureCallback(1, attemptId));
                } else {
                    VpnBridge.INSTANCE.connect();
                }
                return;
            }
            default:
                throw new IllegalStateException("Unknown kind " + kind);
        }
    }
}
