/*
 * Client for the Google Play services location manager service, bound through BoundServiceClient.
 * createInterface wraps the service binder in a LocationServiceProxy, reusing a local interface of
 * that type when the binder offers one. Three maps track location listeners, callback transports
 * and pending intents, and onReset clears each under its own lock. removeLocationUpdates drops a
 * callback transport and, when asked, tells the service through one of two binder transactions,
 * chosen by whether the service reports the callback-removal feature.
 */
package unnamed;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;

public final class GoogleLocationClient extends BoundServiceClient {
    /**
     * Each map is guarded by synchronizing on the map itself; removeLocationUpdates holds the
     * callbackListeners lock for its whole run, binder transaction included.
     */
    public final ListenerMap locationListeners = new ListenerMap(0);
    public final ListenerMap callbackListeners = new ListenerMap(0);
    public final ListenerMap pendingIntents = new ListenerMap(0);

    public GoogleLocationClient(Context context, Looper looper, ClientOptions options,
                                ConnectionListener connectedListener, ConnectionListener failedListener) {
        super(context, looper, 23, options, connectedListener, failedListener);
    }

    @Override
    public final IInterface createInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        // A binder in the same process hands back its local interface, which is used directly; any
        // other binder, or a local interface of a different type, gets a new proxy.
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.location.internal.IGoogleLocationManagerService");
        if (queryLocalInterface instanceof LocationServiceProxy) {
            return (LocationServiceProxy) queryLocalInterface;
        }
        return new LocationServiceProxy(iBinder, "com.google.android.gms.location.internal.IGoogleLocationManagerService", 2);
    }

    @Override
    public final ApiFeature[] apiFeatures() {
        return Checks.LOCATION_FEATURES;
    }

    @Override
    public final int minApkVersion() {
        return 11717000;
    }

    @Override
    public final String serviceDescriptor() {
        return "com.google.android.gms.location.internal.IGoogleLocationManagerService";
    }

    @Override
    public final String startServiceAction() {
        return "com.google.android.location.internal.GoogleLocationManagerService.START";
    }

    @Override
    public final void onReset() {
        // Each map is cleared under its own lock, one at a time, so no two of these locks are ever
        // held together here.
        synchronized (this.locationListeners) {
            this.locationListeners.clear();
        }
        synchronized (this.callbackListeners) {
            this.callbackListeners.clear();
        }
        synchronized (this.pendingIntents) {
            this.pendingIntents.clear();
        }
    }

    @Override
    public final boolean usesTelemetry() {
        return true;
    }

    /**
     * Sets false when the key is unknown. When the key is found, the listener reference is
     * cleared. If notifyService is false, true is set without contacting the service; otherwise the removal is
     * sent to the service.
     */
    public final void removeLocationUpdates(ListenerKey key, boolean notifyService, ResultSink resultSink) {
        synchronized (this.callbackListeners) {
            CallbackTransport transport = (CallbackTransport) this.callbackListeners.remove(key);
            if (transport != null) {
                ListenerRef listenerRef = (ListenerRef) transport.holder.target;
                // The listener is detached from the transport whether or not the service is told.
                listenerRef.listener = null;
                if (notifyService) {
                    // Scans the features the connected service reported for
                    // location_updates_with_callback; a null array or no match leaves
                    // callbackFeature null and leads to the older transaction.
                    ApiFeature[] features = availableFeatures();
                    ApiFeature callbackFeature = null;
                    if (features != null) {
                        int i = 0;
                        while (true) {
                            if (i >= features.length) {
                                break;
                            }
                            ApiFeature feature = features[i];
                            if ("location_updates_with_callback".equals(feature.name)) {
                                callbackFeature = feature;
                                break;
                            }
                            i++;
                        }
                    }
                    // Version 1 or higher selects transaction code 89, which sends a
                    // RemovalRequest plus a binder callback built from TRUE and the result sink.
                    if (callbackFeature != null && callbackFeature.version() >= 1) {
                        BinderProxy proxy = (LocationServiceProxy) service();
                        int identityHashCode = System.identityHashCode(transport);
                        // The builder is sized exactly: the prefix ILocationCallback@ has 18
                        // characters, plus the digits of the transport's identity hash, giving for
                        // example ILocationCallback@12345678.
                        StringBuilder sb = new StringBuilder(String.valueOf(identityHashCode).length() + 18);
                        sb.append("ILocationCallback@");
                        sb.append(identityHashCode);
                        String tag = sb.toString();
                        RemovalRequest removal = new RemovalRequest(2, null, transport, null, tag);
                        BooleanResultCallback resultCallback = new BooleanResultCallback(Boolean.TRUE, resultSink);
                        Parcel data = proxy.obtainData();
                        ParcelWriter.writeParcelable(data, removal);
                        data.writeStrongBinder(resultCallback);
                        proxy.transact(data, 89);
                        return;
                    }
                    // Services without the feature get transaction code 59 with an UpdateRequest
                    // carrying the transport and a status callback bound to the same sink.
                    BinderProxy legacyProxy = (LocationServiceProxy) service();
                    StatusResultCallback statusCallback = new StatusResultCallback(resultSink);
                    UpdateRequest update = new UpdateRequest(2, null, null, transport, null, statusCallback, null);
                    Parcel legacyData = legacyProxy.obtainData();
                    ParcelWriter.writeParcelable(legacyData, update);
                    legacyProxy.transact(legacyData, 59);
                    return;
                }
                // With notifyService false, TRUE goes to the sink at once and no binder call is
                // made.
                resultSink.set(Boolean.TRUE);
                return;
            }
            resultSink.set(Boolean.FALSE);
        }
    }
}
