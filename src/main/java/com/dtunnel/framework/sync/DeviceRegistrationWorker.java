/*
 * Posts the model and SDK level, plus latitude and longitude when a last location exists, to the
 * register endpoint and hands the API's answer to LiveSettingsSyncManager.apply. A failure in
 * building, posting or applying makes doWork return false, so a retried run builds and posts the
 * body again.
 */
package com.dtunnel.framework.sync;

import android.content.Context;
import android.location.Location;
import android.os.Build;

import androidx.work.WorkerParameters;

import org.json.JSONObject;

import unnamed.BaseWorker;
import unnamed.LegacyApiClient;
import unnamed.LiveSettingsSyncManager;
import unnamed.LocationSource;

/** Registers the device (model, system, last location) with the API and keeps the settings it answers with. */
public final class DeviceRegistrationWorker extends BaseWorker {
    public final LegacyApiClient apiClient;
    public final LocationSource locationSource;
    public final LiveSettingsSyncManager settingsStore;

    public DeviceRegistrationWorker(Context context, WorkerParameters parameters, LegacyApiClient apiClient,
            LocationSource locationSource, LiveSettingsSyncManager settingsStore) {
        super(context, parameters);
        this.apiClient = apiClient;
        this.locationSource = locationSource;
        this.settingsStore = settingsStore;
    }

    @Override
    public boolean doWork() {
        try {
            JSONObject body = new JSONObject().put("model", Build.MODEL).put("sdk", Build.VERSION.SDK_INT);
            Location location = locationSource.lastLocation();
            if (location != null) body.put("lat", location.getLatitude()).put("lon", location.getLongitude());
            // Apply runs only after post returns; if post throws, the stored settings are not
            // touched.
            settingsStore.apply(apiClient.post("/v1/device/register", body));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
