package com.google.firebase;

import android.content.Context;

/**
 * Stand-in for Firebase's app handle (com.google.firebase.FirebaseApp), which is not served.
 * It keeps the application context and the instance name, which FirebaseInstanceId uses to keep
 * its token on the device.
 */
public class FirebaseApp {

    private final Context applicationContext;
    private final String name;

    private FirebaseApp(Context applicationContext, String name) {
        this.applicationContext = applicationContext;
        this.name = name;
    }

    /**
     * Makes a new handle on each call. A name used before is not refused, since under test each
     * new Application calls this again in the same process. The options are not kept: nothing
     * here contacts the project they name.
     */
    public static FirebaseApp initializeApp(Context context, FirebaseOptions options, String name) {
        if (context == null || options == null || name == null) {
            throw new IllegalArgumentException("context, options and name are required");
        }
        return new FirebaseApp(context.getApplicationContext(), name);
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public String getName() {
        return name;
    }
}
