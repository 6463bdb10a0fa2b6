/*
 * Checks runtime permissions for the camera, contacts, location and storage. It also prompts the
 * user to turn on Bluetooth and location services. Each boolean check returns true only when
 * everything it needs is already granted. Otherwise it either requests the permissions with
 * request code 0, whose answer arrives later in the activity's onRequestPermissionsResult, or,
 * when the system says a rationale should be shown, opens showSettingsDialog instead. A false
 * result therefore means "not yet", and the caller has to check again after the result arrives or
 * after the user returns from settings.
 */
package com.dravilia.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dravilia.R;
import com.dravilia.service.LocationChecker;

public class PermissionUtils {

    /**
     * The dialog has only a positive button; dismissing it by back or an outside tap does nothing.
     * The button opens this app's details page in system settings through a package: URI, where
     * the permissions can be switched on.
     */
    public static void showSettingsDialog(final Activity activity, int message_id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message_id);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                intent.setData(uri);
                activity.startActivity(intent);
            }
        });
        builder.create().show();
    }

    public static boolean requestBluetoothEnable(Activity activity) {
        // Returns true at once if Bluetooth is on. Otherwise it starts the system enable prompt
        // with startActivity rather than startActivityForResult, so the user's choice is not
        // reported back and the caller must check again.
        if (BluetoothAdapter.getDefaultAdapter().isEnabled()) return true;
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        activity.startActivity(intent);
        return false;
    }

    public static boolean checkCameraPermission(Activity activity) {
        boolean hasPermission = false;
        // When a rationale should be shown, the user is sent to the settings dialog instead of
        // being asked again.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
                showSettingsDialog(activity, R.string.request_permission_camera_qr);
            } else {
                // Every request in this class uses request code 0, so the result handler must read
                // the permissions array to tell requests apart.
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 0);
            }
        } else {
            hasPermission = true;
        }
        return hasPermission;
    }

    public static boolean checkContactsPermission(Activity activity) {
        boolean hasPermission = false;
        // Same flow as the camera check, with the contacts rationale message.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            hasPermission = true;
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_CONTACTS)) {
                showSettingsDialog(activity, R.string.request_permission_contacts);
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_CONTACTS}, 0);
            }
        }
        return hasPermission;
    }

    public static boolean checkLocationPermission(Activity activity) {
        boolean hasPermission;
        // Coarse and fine are both required. If only coarse is granted the check fails, and both
        // are requested again together.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            hasPermission = true;
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
                || ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
            // A rationale flag on either permission is enough to show the settings dialog.
            showSettingsDialog(activity, R.string.request_permission_location);
            hasPermission = false;
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 0);
            hasPermission = false;
        }
        return hasPermission;

    }

    public static boolean checkStoragePermission(Activity activity) {
        boolean hasPermission;
        // Read and write storage follow the same both-required rule as location.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            hasPermission = true;
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                || ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showSettingsDialog(activity, R.string.request_permission_strage);
            hasPermission = false;
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            hasPermission = false;
        }
        return hasPermission;
    }

    /**
     * The positive button launches the given intent. The negative button only closes the dialog.
     */
    private static void showLocationDialog(Activity activity, Intent intent) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(R.string.request_location_dialog_description)
                .setPositiveButton(R.string.request_location_dialog_positive, (dialog, which) -> {
                    activity.startActivity(intent);
                })
                .setNegativeButton(R.string.request_location_dialog_negative, (dialog, which) -> {
                });
        builder.create().show();
    }

    public static void checkLocationSettings(Activity activity) {
        // LocationChecker decides whether location services are on. The dialog pointing to
        // location source settings appears only when they are off.
        LocationChecker locationChecker = new LocationChecker(activity);
        if (!locationChecker.isLocationEnabled()) {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            showLocationDialog(activity, intent);
        }
    }

    public interface OnCheckPermissionCameraListener {
        void onPermissionResult(boolean hasPermission);
    }

    /**
     * Calls the listener with true when the permission is granted, and with false in the rationale
     * case, where no dialog is shown. When a request is made it returns without calling the
     * listener, so the answer arrives only in onRequestPermissionsResult.
     */
    public static void checkCameraPermissionWithListener(@NonNull Activity activity, @NonNull OnCheckPermissionCameraListener listener) {
        boolean hasPermission = false;
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            hasPermission = true;
        } else {
            boolean shouldRequest = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA);
            if (!shouldRequest) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 0);
                return;
            }
        }
        listener.onPermissionResult(hasPermission);
    }

}
