package unnamed;

import android.webkit.JavascriptInterface;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ConfigBridge {
    public final ConfigViewModel configs;

    public ConfigBridge(ConfigViewModel configs) {
        this.configs = configs;
    }

    // The cached tunnel configs for the page, as a JSON array of {id, name}.
    @JavascriptInterface
    public final String list() throws JSONException {
        JSONArray list = new JSONArray();
        for (TunnelConfig config : configs.configs()) {
            list.put(new JSONObject().put("id", config.getId()).put("name", config.getName()));
        }
        return list.toString();
    }

    // The page's choice: its id is stored and the selection loaded again.
    @JavascriptInterface
    public final void select(long id) {
        configs.select(id);
    }
}
