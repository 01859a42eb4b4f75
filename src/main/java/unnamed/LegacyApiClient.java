package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/** The app's API over HTTP. Its address is the "base_url" setting of the "legacy_api" preferences. */
public final class LegacyApiClient {
    public final String baseUrl;
    public final String deviceId;
    public final OkHttpClient http = new OkHttpClient();

    public LegacyApiClient(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("legacy_api", Context.MODE_PRIVATE);
        this.baseUrl = prefs.getString("base_url", "http://127.0.0.1:8380");
        String id = prefs.getString("device_id", null);
        // The device id is made once and kept.
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", id).apply();
        }
        this.deviceId = id;
    }

    /** Posts body as JSON with the device id added; gives the answer text, or throws on a failed call. */
    public String post(String path, JSONObject body) throws IOException {
        try {
            body.put("device_id", deviceId);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        Request request = new Request.Builder().url(baseUrl + path)
                .post(RequestBody.create(body.toString(), MediaType.get("application/json"))).build();
        try (Response response = http.newCall(request).execute()) {
            if (!response.isSuccessful()) throw new IOException("HTTP " + response.code() + " for " + path);
            return response.body().string();
        }
    }
}
