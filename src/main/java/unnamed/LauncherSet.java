/*
 * Registers three activity launchers when constructed. Each pairs a launch contract with a
 * callback that forwards to the upload, download or cancel handler, and the upload and cancel
 * launchers share contract kind 2.
 */
package unnamed;

public final class LauncherSet {
    public final Launcher uploadLauncher;
    public final Launcher downloadLauncher;
    public final Launcher cancelLauncher;

    public LauncherSet(LauncherHost activity, UploadHandler onUpload, ResultHandler onDownload,
            ResultHandler onNotifyCancel) {
        this.uploadLauncher = activity.register(new LaunchContract(2), new LaunchCallback(10, onUpload));
        this.downloadLauncher = activity.register(new LaunchContract(1), new LaunchCallback(11, onDownload));
        this.cancelLauncher = activity.register(new LaunchContract(2), new LaunchCallback(12, onNotifyCancel));
    }
}
