package unnamed;

import android.content.Context;

/** The context a session was started from. */
public final class ContextHolder {
    public final Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }
}
