/*
 * Lets page JavaScript trigger the stored scheduled task by posting a TaskRunner for it, with flag
 * false, to the UI thread.
 */
package unnamed;

import android.webkit.JavascriptInterface;

public final class ScheduledBridge {

    public final ScheduledTask task;

    public ScheduledBridge(ScheduledTask task) {
        this.task = task;
    }

    @JavascriptInterface
    public final void execute() {
        UiThread.post(new TaskRunner(this.task, false));
    }
}
