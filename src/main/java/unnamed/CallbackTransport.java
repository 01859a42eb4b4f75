package unnamed;

import android.os.Binder;

/** The binder the location service calls back on for one registered listener. */
public final class CallbackTransport extends Binder {
    public final ListenerHolder holder;

    public CallbackTransport(ListenerHolder holder) {
        this.holder = holder;
    }
}
