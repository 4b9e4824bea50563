/*
 * Base activity that checks for and requests the fine and coarse location permissions through a
 * PermissionsHelper. The helper is created in onCreate, so neither the check nor the request may
 * run before that. The system's permission result is passed back to the helper, which reports it
 * to the callback the caller supplied.
 */
package com.a13.gpslock;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import com.neurenor.permissions.PermissionCallback;
import com.neurenor.permissions.PermissionsHelper;

public class PermissionActivity extends AppCompatActivity {

    PermissionsHelper mHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHelper = new PermissionsHelper(this);
    }

    //may return true if perms granted
    public boolean requestPermissions(PermissionCallback callback) {
        // Both permissions must be granted; if either is missing, both are requested again.
        if (!checkPermissions()) {
            String[] permissions = new String[] {
                    "android.permission.ACCESS_FINE_LOCATION",
                    "android.permission.ACCESS_COARSE_LOCATION"
            };
            mHelper.requestPermissions(permissions, callback);
            // False means a request was started and the answer arrives later through the callback;
            // when both permissions are already held, true is returned and the callback is never
            // called.
            return false;
        }
        return true;
    }

    boolean checkPermissions() {
        return mHelper.isPermissionGranted("android.permission.ACCESS_FINE_LOCATION") &&
            mHelper.isPermissionGranted("android.permission.ACCESS_COARSE_LOCATION");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // The request code is dropped; the helper works only from the permission names and their
        // results.
        mHelper.onRequestPermissionsResult(permissions, grantResults);
    }


}
