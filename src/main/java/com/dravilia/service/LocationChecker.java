/*
 * Decides whether location counts as enabled for this app. When the app targets below API 23 the
 * answer is always true. Otherwise the secure LOCATION_MODE setting is read, falling back to the
 * network and GPS providers when that setting is absent. The target SDK is read once, in the
 * constructor.
 */
package com.dravilia.service;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

public class LocationChecker {
    private static final String TAG = "LocationChecker";

    private final LocationManager locationManager;
    private final ContentResolver contentResolver;
    private final int targetSdkVersion;

    public LocationChecker(final Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        contentResolver = context.getContentResolver();

        // If the package lookup fails, MAX_VALUE makes the app count as targeting the newest SDK,
        // so the real location check still runs.
        int version = Integer.MAX_VALUE;
        try {
            final PackageManager pm = context.getPackageManager();
            final ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), 0);
            version = info.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            // noop
        }
        targetSdkVersion = version;
    }

    private boolean isLocationModeEnabled() {
        try {
            final int locationMode = Settings.Secure.getInt(contentResolver, Settings.Secure.LOCATION_MODE);
            // Any mode other than OFF, such as battery saving or device only, counts as enabled.
            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        } catch (Settings.SettingNotFoundException e) {
            Log.w(TAG, "Could not use LOCATION_MODE check. Falling back to legacy method.", e);
            // Either provider being on is enough.
            return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) || locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
    }

    private boolean isTargetSdkAtLeast23() {
        return targetSdkVersion >= Build.VERSION_CODES.M;
    }

    public boolean isLocationEnabled() {
        // The OR short-circuits, so below target 23 the location settings are never read.
        return !isTargetSdkAtLeast23() || isLocationModeEnabled();
    }
}
