package unnamed;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

/** A client of a bound Play services service; onConnected gives it the service's binder and the features the service offers. */
public abstract class BoundServiceClient {
    public volatile IInterface serviceInterface;
    public volatile ApiFeature[] features;

    public BoundServiceClient(Context context, Looper looper, int serviceId, ClientOptions options,
            ConnectionListener connectedListener, ConnectionListener failedListener) {
        // No member reads these.
    }

    public abstract IInterface createInterface(IBinder iBinder);

    public abstract ApiFeature[] apiFeatures();

    public abstract int minApkVersion();

    public abstract String serviceDescriptor();

    public abstract String startServiceAction();

    public abstract void onReset();

    public abstract boolean usesTelemetry();

    public final void onConnected(IBinder binder, ApiFeature[] offered) {
        this.serviceInterface = createInterface(binder);
        this.features = offered;
    }

    /** The features the connected service offers; null before a connection. */
    public final ApiFeature[] availableFeatures() {
        return features;
    }

    public final IInterface service() {
        IInterface service = serviceInterface;
        if (service == null) throw new IllegalStateException("Not connected");
        return service;
    }
}
