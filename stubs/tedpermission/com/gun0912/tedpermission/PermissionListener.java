/*
 * Stand-in for TedPermission 2.x's listener, which no registry here serves: only the members
 * that the app calls.
 */
package com.gun0912.tedpermission;

import java.util.ArrayList;

public interface PermissionListener {
    void onPermissionGranted();

    void onPermissionDenied(ArrayList<String> deniedPermissions);
}
