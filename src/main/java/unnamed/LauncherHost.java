package unnamed;

// Registers activity-result launchers; the activity is the host.
public interface LauncherHost {
    Launcher register(LaunchContract contract, LaunchCallback callback);
}
