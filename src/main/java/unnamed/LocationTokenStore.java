/*
 * Keeps one string under the key "fcm_token".
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/** Keeps the messaging token last reconciled, in the "sync_tokens" preferences. */
public final class LocationTokenStore {
    public final SharedPreferences prefs;

    public LocationTokenStore(Context context) {
        this.prefs = context.getSharedPreferences("sync_tokens", Context.MODE_PRIVATE);
    }

    public String getToken() {
        // Null until setToken has stored a value.
        return prefs.getString("fcm_token", null);
    }

    public void setToken(String token) {
        // apply writes asynchronously, but later reads in this process already see the new token.
        prefs.edit().putString("fcm_token", token).apply();
    }
}
