// Stand-in for OneSignal's OSPermissionState: notifications count as allowed.
package com.onesignal;

public class OSPermissionState {

    OSPermissionState() {
    }

    public boolean getEnabled() {
        return true;
    }
}
