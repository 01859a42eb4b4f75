package com.dtunnel.framework.sync;

import android.content.Context;

import androidx.work.WorkerParameters;

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Collections;

import unnamed.BaseWorker;
import unnamed.LocationTokenStore;
import unnamed.ez1;
import unnamed.n83;
import unnamed.q02;
import unnamed.w83;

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
        q02 request = (q02) new ez1(FcmTokenSyncWorker.class, 0).a();
        new n83(w83.a(context), "FcmTokenSync", 4, Collections.singletonList(request), 0).a();
        return true;
    }
}
