package unnamed;

import android.os.IBinder;

/** Proxy of the location manager service; kind tells the service proxies apart (2: location). */
public final class LocationServiceProxy extends BinderProxy {
    public final int kind;

    public LocationServiceProxy(IBinder remote, String descriptor, int kind) {
        super(remote, descriptor);
        this.kind = kind;
    }
}
