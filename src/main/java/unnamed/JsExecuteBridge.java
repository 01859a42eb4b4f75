/*
 * Gives page JavaScript one execute call, which posts the host's task to the UI thread instead of
 * running it on the calling thread.
 */
package unnamed;

import android.webkit.JavascriptInterface;

public final class JsExecuteBridge {

    public final BridgeHost host;

    public JsExecuteBridge(BridgeHost host) {
        this.host = host;
    }

    @JavascriptInterface
    public final void execute() {
        UiThread.post(new IndexedTask(9, this));
    }
}
