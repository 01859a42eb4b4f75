package unnamed;

import com.ssh.service.SshVpnService;

/** The tunnel's notification: the last title and label, shown by the running service. */
public final class StatusNotification {
    public volatile String title;
    public volatile String label;

    public final void show(String title, String label) {
        this.title = title;
        this.label = label;
        SshVpnService service = (SshVpnService) VpnBridge.serviceRef.get();
        if (service != null) {
            service.showNotification(title, label);
        }
    }
}
