// Stand-in for the permissions library, which no registry here serves: a small working
// replacement with only what the app calls.
package com.neurenor.permissions;

import java.util.Map;

/**
 * Receives the answer to a permission request: each permission with its grant.
 */
public interface PermissionCallback {
    void onResponseReceived(Map<String, PermissionsHelper.PermissionGrant> grantResponse);
}
