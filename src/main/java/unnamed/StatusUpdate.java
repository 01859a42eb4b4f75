package unnamed;

/** Main-thread step that shows a state in the notification. */
public final class StatusUpdate implements Runnable {
    public final StatusNotification notification;
    public final String title;
    public final String label;
    public final VpnConnectionState state;

    public StatusUpdate(StatusNotification notification, String title, String label, VpnConnectionState state) {
        this.notification = notification;
        this.title = title;
        this.label = label;
        this.state = state;
    }

    @Override
    public void run() {
        notification.show(title, label);
    }
}
