/*
 * Creates sync workers by exact class name, giving each worker only the dependencies it takes.
 * Registration gets the API client, location source and settings store; identity and location sync
 * get the API client and location source; token sync gets only the API client; reconciliation gets
 * only the token store. Any other name yields null.
 */
package unnamed;

import android.content.Context;

import androidx.work.WorkerParameters;

import com.dtunnel.framework.sync.DeviceIdentitySyncWorker;
import com.dtunnel.framework.sync.DeviceRegistrationWorker;
import com.dtunnel.framework.sync.FcmTokenReconciliationWorker;
import com.dtunnel.framework.sync.FcmTokenSyncWorker;
import com.dtunnel.framework.sync.LocationSyncWorker;

public final class SyncWorkerFactory extends WorkerFactoryBase {
    public final LegacyApiClient apiClient;
    public final LocationSource locationSource;
    public final LiveSettingsSyncManager settingsStore;
    public final LocationTokenStore tokenStore;

    public SyncWorkerFactory(LegacyApiClient apiClient, LocationSource locationSource,
            LiveSettingsSyncManager settingsStore, LocationTokenStore tokenStore) {
        this.apiClient = apiClient;
        this.locationSource = locationSource;
        this.settingsStore = settingsStore;
        this.tokenStore = tokenStore;
    }

    @Override
    public final BaseWorker createWorker(Context context, String workerClassName, WorkerParameters parameters) {
        // Matching is on the fully qualified class name, so a subclass or a renamed worker class
        // does not match.
        boolean equals = workerClassName.equals(DeviceRegistrationWorker.class.getName());
        LocationSource locationSource = this.locationSource;
        LegacyApiClient apiClient = this.apiClient;
        if (equals) {
            // Only the registration worker receives settingsStore.
            return new DeviceRegistrationWorker(context, parameters, apiClient, locationSource, settingsStore);
        }
        if (workerClassName.equals(DeviceIdentitySyncWorker.class.getName())) {
            return new DeviceIdentitySyncWorker(context, parameters, apiClient, locationSource);
        }
        if (workerClassName.equals(LocationSyncWorker.class.getName())) {
            return new LocationSyncWorker(context, parameters, apiClient, locationSource);
        }
        if (workerClassName.equals(FcmTokenSyncWorker.class.getName())) {
            return new FcmTokenSyncWorker(context, parameters, apiClient);
        }
        if (workerClassName.equals(FcmTokenReconciliationWorker.class.getName())) {
            // The reconciliation worker works from tokenStore and is given no API client.
            return new FcmTokenReconciliationWorker(context, parameters, tokenStore);
        }
        // Any other class name falls through to null; callers must handle that result.
        return null;
    }
}
