/*
 * Checks runtime permissions for an Activity and asks the system for any that are denied.
 * getAllPermissions reads every permission the app's manifest requests, logs each one, collects
 * the denied ones and sends them in a single request. getPermission does the same for one named
 * permission. Both use request code 1, so a result handler sees the same code for either call, and
 * both do nothing below API 23 (M). havePermission only reports whether a permission is granted
 * and has no version check.
 */
package org.bririto.lite.android.util;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;

public class PermissionsUtil {
    private static final String TAG = "PermissionsUtil";
    private static final int PERMISSION_REQUEST_CODE = 1;

    public static void getAllPermissions(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                PackageManager pm = activity.getPackageManager();
                PackageInfo packageInfo = pm.getPackageInfo(activity.getPackageName(),
                        PackageManager.GET_PERMISSIONS);

                ArrayList<String> activityRequested = new ArrayList<String>();

                // requestedPermissions is null when the manifest declares none, and then nothing
                // is requested.
                if (packageInfo.requestedPermissions != null) {
                    for (String request : packageInfo.requestedPermissions) {
                        Log.i(TAG, request + " In Manifest");
                        if (activity.checkSelfPermission(request)
                                == PackageManager.PERMISSION_DENIED) {
                            Log.i(TAG, request + " Denied");
                            activityRequested.add(request);
                        }
                    }
                }

                // Skips the system call entirely when every requested permission is already
                // granted.
                if (activityRequested.size() > 0) {
                    String[] request = new String[activityRequested.size()];
                    request = activityRequested.toArray(request);
                    Log.i(TAG, "Requesting: " + Arrays.toString(request));
                    activity.requestPermissions(request, PERMISSION_REQUEST_CODE);
                }
            } catch (Exception e) {
                // Any failure, such as getPackageInfo not finding the package, is only logged, and
                // no request is sent.
                Log.e(TAG, "Error while checking permissions requested in Android Manifest" + e);
            }
        }
    }

    public static void getPermission(Activity activity, String request) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity.checkSelfPermission(request) == PackageManager.PERMISSION_DENIED) {
                activity.requestPermissions(new String[]{request}, PERMISSION_REQUEST_CODE);
            }
        }
    }

    /**
     * Unlike the two methods above, this also counts a permission held by a process calling in
     * over IPC.
     */
    public static boolean havePermission(Activity activity, String permission) {
        return activity.checkCallingOrSelfPermission(permission) ==
                PackageManager.PERMISSION_GRANTED;
    }
}
