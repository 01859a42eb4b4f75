package unnamed;

import com.ssh.service.SshVpnService;

/** The tunnel's notification, shown by the running service. */
public final class StatusNotification {
    public final void show(String title, String label) {
        SshVpnService service = (SshVpnService) VpnBridge.serviceRef.get();
        if (service != null) {
            service.showNotification(title, label);
        }
    }
}
