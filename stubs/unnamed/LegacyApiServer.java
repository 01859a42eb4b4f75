// Stands in for the app's API server: on loopback, records each call ("path body") and answers it; a registration
// gets back the settings it is given.
package unnamed;

import java.io.IOException;
import java.net.InetAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import mockwebserver3.Dispatcher;
import mockwebserver3.MockResponse;
import mockwebserver3.MockWebServer;
import mockwebserver3.RecordedRequest;
import okhttp3.Headers;

import org.json.JSONObject;

public final class LegacyApiServer extends Dispatcher {
    public final MockWebServer server = new MockWebServer();
    public final List<String> calls = new CopyOnWriteArrayList<>();
    public final Map<String, String> settings;

    public LegacyApiServer(Map<String, String> settings) throws IOException {
        this.settings = settings;
        server.setDispatcher(this);
        server.start(InetAddress.getLoopbackAddress(), 0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getPort();
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String path = request.getUrl().encodedPath();
        calls.add(path + " " + (request.getBody() == null ? "" : request.getBody().utf8()));
        Headers json = Headers.of("Content-Type", "application/json");
        if (path.equals("/v1/device/register")) return new MockResponse(200, json, "{\"settings\":" + new JSONObject(settings) + "}");
        if (path.startsWith("/v1/device/")) return new MockResponse(200, json, "{}");
        return new MockResponse(404, json, "{}");
    }

    @Override
    public void close() {
        server.close();
    }
}
