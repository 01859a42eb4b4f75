package com.dtunnel.framework.sync;

import android.content.Context;

import androidx.work.WorkerParameters;

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Collections;

import unnamed.BaseWorker;
import unnamed.LocationTokenStore;
import unnamed.WorkContinuationImpl;
import unnamed.WorkManagerImpl;
import unnamed.WorkRequest;

/** Compares the current messaging token with the stored one; a changed token is stored and sent once (FcmTokenSync work). */
public final class FcmTokenReconciliationWorker extends BaseWorker {
    public final LocationTokenStore tokenStore;

    public FcmTokenReconciliationWorker(Context context, WorkerParameters parameters, LocationTokenStore tokenStore) {
        super(context, parameters);
        this.tokenStore = tokenStore;
    }

    @Override
    public boolean doWork() {
        String token = FirebaseMessaging.getInstance().getToken();
        if (token == null || token.equals(tokenStore.getToken())) return true;
        tokenStore.setToken(token);
        // One-time work (kind 0), appended (policy 4) after any sync still waiting or running, so that the current
        // token is sent after the one that sync read; a failed sync is replaced
        WorkRequest request = new WorkRequest.Builder(FcmTokenSyncWorker.class, 0).build();
        new WorkContinuationImpl(WorkManagerImpl.getInstance(context), "FcmTokenSync", 4, Collections.singletonList(request), 0).enqueue();
        return true;
    }
}
