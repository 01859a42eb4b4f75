/*
 * Reads the messaging token at run time, not the one FcmTokenReconciliationWorker stored, and
 * posts it under "token"; any exception makes doWork return false so the work is retried.
 */
package com.dtunnel.framework.sync;

import android.content.Context;

import androidx.work.WorkerParameters;

import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONObject;

import unnamed.BaseWorker;
import unnamed.LegacyApiClient;

/** Sends the current messaging token to the API. */
public final class FcmTokenSyncWorker extends BaseWorker {
    public final LegacyApiClient apiClient;

    public FcmTokenSyncWorker(Context context, WorkerParameters parameters, LegacyApiClient apiClient) {
        super(context, parameters);
        this.apiClient = apiClient;
    }

    @Override
    public boolean doWork() {
        try {
            apiClient.post("/v1/device/fcm-token", new JSONObject().put("token", FirebaseMessaging.getInstance().getToken()));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
