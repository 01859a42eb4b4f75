package unnamed;

/** Main-thread step that shows a state's title and label in the notification. */
public final class StatusUpdate implements Runnable {
    public final StatusNotification notification;
    public final String title;
    public final String label;

    public StatusUpdate(StatusNotification notification, String title, String label, VpnConnectionState state) {
        this.notification = notification;
        this.title = title;
        this.label = label;
    }

    @Override
    public void run() {
        notification.show(title, label);
    }
}
