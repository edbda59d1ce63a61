/*
 * Application entry point that starts Crashlytics crash reporting, then sets up the Remember
 * helper with a fixed preferences name.
 */
package com.velrivo.systemx;

import android.app.Application;

import com.crashlytics.android.Crashlytics;
import com.velrivo.systemx.utils.Remember;

import io.fabric.sdk.android.Fabric;

public class App extends Application {
    private static final String PREFS_NAME = "com.velrivo.systemx";

    public void onCreate() {
        super.onCreate();
        // Crash reporting starts first, so failures in later setup are also reported.
        Fabric.with(this, new Crashlytics());
        Remember.init(getApplicationContext(), PREFS_NAME);
    }
}
