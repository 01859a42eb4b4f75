// Stands in for Firebase Cloud Messaging (not served): hands out this install's token, made on first request.
package com.google.firebase.messaging;

import java.util.UUID;

public final class FirebaseMessaging {
    public static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public String token;

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken() {
        if (token == null) token = UUID.randomUUID().toString().replace("-", "");
        return token;
    }
}
