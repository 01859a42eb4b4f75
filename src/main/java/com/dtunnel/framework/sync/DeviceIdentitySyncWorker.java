/*
 * Builds a JSON body from the build constants and, when LocationSource has one, the last latitude
 * and longitude, then posts it once per doWork through LegacyApiClient. Any exception in building
 * or posting turns into false, which BaseWorker treats as retry later.
 */
package com.dtunnel.framework.sync;

import android.content.Context;
import android.location.Location;
import android.os.Build;

import androidx.work.WorkerParameters;

import org.json.JSONObject;

import unnamed.BaseWorker;
import unnamed.LegacyApiClient;
import unnamed.LocationSource;

/** Sends the device's identity (maker, model, system) and its last location to the API. */
public final class DeviceIdentitySyncWorker extends BaseWorker {
    public final LegacyApiClient apiClient;
    public final LocationSource locationSource;

    public DeviceIdentitySyncWorker(Context context, WorkerParameters parameters, LegacyApiClient apiClient,
            LocationSource locationSource) {
        super(context, parameters);
        this.apiClient = apiClient;
        this.locationSource = locationSource;
    }

    @Override
    public boolean doWork() {
        try {
            JSONObject body = new JSONObject().put("manufacturer", Build.MANUFACTURER).put("model", Build.MODEL)
                    .put("sdk", Build.VERSION.SDK_INT);
            // With no last location the body keeps only the three build fields; lat and lon are
            // added together or not at all.
            Location location = locationSource.lastLocation();
            if (location != null) body.put("lat", location.getLatitude()).put("lon", location.getLongitude());
            apiClient.post("/v1/device/identity", body);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
