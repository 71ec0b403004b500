/*
 * Builds a FirebaseApp from options set in code when the application process starts and keeps it
 * in a public static field for other code. The superclass onCreate runs first, and the instance is
 * registered under a name.
 */
package galnorio.photocallerscreen;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.personal.adsdk.My_App;

public class CallerMyApplication extends My_App {

    public static FirebaseApp firebaseApp;

    @Override
    public void onCreate() {
        super.onCreate();

        FirebaseOptions options = new FirebaseOptions.Builder()
                .setProjectId("YOUR_PROJECT_ID")
                .setGcmSenderId("YOUR_GCM_SENDER_ID")
                .setStorageBucket("YOUR_STORAGE_BUCKET")
                .setApiKey("YOUR_API_KEY")
                .setApplicationId("YOUR_APPLICATION_ID")
                .setDatabaseUrl("YOUR_DATABASE_URL")
                .build();

        // A second FirebaseApp registered under the same name would throw. That cannot happen
        // here, because Application.onCreate runs once per process.
        firebaseApp = FirebaseApp.initializeApp(getApplicationContext(), options, String.valueOf(R.string.app_name));
    }
}
