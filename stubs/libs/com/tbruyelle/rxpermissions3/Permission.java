// Stand-in for RxPermissions (com.tbruyelle.rxpermissions3), which no reachable registry serves: the outcome of a
// permission request (for a combined request: the names joined, granted only if all were).
package com.tbruyelle.rxpermissions3;

public class Permission {
    public final String name;
    public final boolean granted;
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }
}
