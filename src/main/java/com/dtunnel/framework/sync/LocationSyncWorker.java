/*
 * Posts the last known location's latitude, longitude, accuracy and fix time to the location
 * endpoint, with one LocationSource lookup per run.
 */
package com.dtunnel.framework.sync;

import android.content.Context;
import android.location.Location;

import androidx.work.WorkerParameters;

import org.json.JSONObject;

import unnamed.BaseWorker;
import unnamed.LegacyApiClient;
import unnamed.LocationSource;

/** Sends the last known location to the API; with none known there is nothing to send. */
public final class LocationSyncWorker extends BaseWorker {
    public final LegacyApiClient apiClient;
    public final LocationSource locationSource;

    public LocationSyncWorker(Context context, WorkerParameters parameters, LegacyApiClient apiClient,
            LocationSource locationSource) {
        super(context, parameters);
        this.apiClient = apiClient;
        this.locationSource = locationSource;
    }

    @Override
    public boolean doWork() {
        Location location = locationSource.lastLocation();
        // No location counts as done (true), not as a failure, so the run is not retried.
        if (location == null) return true;
        try {
            apiClient.post("/v1/device/location", new JSONObject().put("lat", location.getLatitude())
                    .put("lon", location.getLongitude()).put("accuracy", location.getAccuracy()).put("time", location.getTime()));
            return true;
        } catch (Exception e) {
            // A failed post or JSON build returns false, so the run is retried with a fresh
            // lookup.
            return false;
        }
    }
}
