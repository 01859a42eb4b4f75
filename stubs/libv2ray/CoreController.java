// Stand-in for the Xray core's controller (libv2ray): running after startLoop with a JSON config it
// can parse, stopped by stopLoop, an error for any other config. It moves no traffic.
package libv2ray;

import org.json.JSONException;
import org.json.JSONObject;

public final class CoreController {
    private final CoreCallbackHandler handler;
    private volatile boolean running;

    CoreController(CoreCallbackHandler handler) {
        this.handler = handler;
    }

    public boolean isRunning() {
        return running;
    }

    // Moves no traffic, so the server name is not kept.
    public void setDomainName(String domainName) {
    }

    public void startLoop(String config) throws Exception {
        try {
            new JSONObject(config);
        } catch (JSONException | NullPointerException e) {
            throw new Exception("failed to load config: " + e.getMessage());
        }
        running = true;
        handler.startup();
        handler.onEmitStatus(0, "core started");
    }

    public void stopLoop() throws Exception {
        if (!running) return;
        running = false;
        handler.shutdown();
    }
}
