package unnamed;

import android.content.SharedPreferences;

/** The preferences store a connection reads. */
public final class ConnectionPreferences {
    public final SharedPreferences store;

    public ConnectionPreferences(SharedPreferences store) {
        this.store = store;
    }
}
