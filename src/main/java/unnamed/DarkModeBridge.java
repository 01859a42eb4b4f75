package unnamed;

import android.content.res.Configuration;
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
        // An undefined night mode counts as false.
        return (activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }
}
