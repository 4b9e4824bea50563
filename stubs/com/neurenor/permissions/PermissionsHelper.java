// Stand-in for the permissions library, which no registry here serves: a small working
// replacement with only what the app calls, done through the support library.
package com.neurenor.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

/**
 * Checks and requests runtime permissions for one activity; the activity hands the result of a
 * request back through onRequestPermissionsResult, which answers the pending callback.
 */
public class PermissionsHelper {

    public enum PermissionGrant {
        GRANTED,
        DENIED
    }

    private static final int REQUEST_CODE = 1;

    private final Activity mActivity;
    private PermissionCallback mCallback;

    public PermissionsHelper(Activity activity) {
        mActivity = activity;
    }

    public boolean isPermissionGranted(String permission) {
        return ContextCompat.checkSelfPermission(mActivity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermissions(String[] permissions, PermissionCallback callback) {
        mCallback = callback;
        ActivityCompat.requestPermissions(mActivity, permissions, REQUEST_CODE);
    }

    public void onRequestPermissionsResult(String[] permissions, int[] grantResults) {
        Map<String, PermissionGrant> grantResponse = new HashMap<>();
        for (int i = 0; i < permissions.length; i++) {
            grantResponse.put(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED
                    ? PermissionGrant.GRANTED : PermissionGrant.DENIED);
        }
        if (mCallback != null) {
            mCallback.onResponseReceived(grantResponse);
        }
    }
}
