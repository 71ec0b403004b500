package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

/**
 * Stand-in for Firebase Instance ID (com.google.firebase.iid.FirebaseInstanceId), whose server is
 * not served. The token is made on the device on first use (a random UUID), kept in the app's
 * SharedPreferences under the Firebase app's name, and handed back through a completed
 * play-services-tasks Task; it stays the same until the app's data is cleared.
 */
public class FirebaseInstanceId {

    private static final String PREFS_NAME = "com.google.firebase.iid";
    private static final String KEY_TOKEN_PREFIX = "token|";
    private static final Object lock = new Object();

    private final FirebaseApp app;

    private FirebaseInstanceId(FirebaseApp app) {
        this.app = app;
    }

    public static FirebaseInstanceId getInstance(FirebaseApp app) {
        if (app == null) {
            throw new IllegalStateException("FirebaseApp.initializeApp has not been called");
        }
        return new FirebaseInstanceId(app);
    }

    /**
     * Already complete: its listeners run on the main thread once it is free.
     */
    public Task<InstanceIdResult> getInstanceId() {
        final String token = storedOrNewToken();
        return Tasks.<InstanceIdResult>forResult(new InstanceIdResult() {
            @Override
            public String getToken() {
                return token;
            }

            @Override
            public String toString() {
                return "InstanceIdResult{app=" + app.getName() + "}";
            }
        });
    }

    private String storedOrNewToken() {
        SharedPreferences preferences = app.getApplicationContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String key = KEY_TOKEN_PREFIX + app.getName();
        // Locked so two first calls at once cannot each store a different token.
        synchronized (lock) {
            String token = preferences.getString(key, null);
            if (token == null) {
                token = UUID.randomUUID().toString();
                preferences.edit().putString(key, token).commit();
            }
            return token;
        }
    }
}
