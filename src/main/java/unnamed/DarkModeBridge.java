package unnamed;

import android.webkit.JavascriptInterface;

import com.dtunnel.presentation.ui.MainActivity;

public final class DarkModeBridge {
    public final MainActivity activity;

    public DarkModeBridge(MainActivity activity) {
        this.activity = activity;
    }

    // Reports whether the night UI mode is active.
    @JavascriptInterface
    public final boolean execute() {
        // 0x30 is Configuration.UI_MODE_NIGHT_MASK and 32 is UI_MODE_NIGHT_YES, so an undefined
        // night mode counts as false.
        return (activity.getResources().getConfiguration().uiMode & 0x30) == 32;
    }
}
