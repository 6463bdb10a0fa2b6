// Stands in for Fabric: starting the Crashlytics stand-in, logged to android.util.Log.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

public class Fabric {

    public static void with(Context context, Crashlytics crashlytics) {
        Log.i("Fabric", "crash reporting to the log for " + context.getPackageName());
    }
}
