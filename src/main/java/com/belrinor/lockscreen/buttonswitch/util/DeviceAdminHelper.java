/*
 * Wraps the device policy service and the admin component for AdminReceiver, so callers can check
 * whether admin is granted and reach the manager to act.
 */
package com.belrinor.lockscreen.buttonswitch.util;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;

import com.belrinor.lockscreen.buttonswitch.receiver.AdminReceiver;

/**
 * Device admin, through AdminReceiver, is what lets the app lock the screen.
 */
public class DeviceAdminHelper {

    private final DevicePolicyManager devicePolicyManager;
    private final ComponentName adminComponent;

    public DeviceAdminHelper(Context context) {
        devicePolicyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        adminComponent = new ComponentName(context, AdminReceiver.class);
    }

    public boolean isAdminActive() {
        // False until the user grants admin on the system screen, and again after they revoke it.
        return devicePolicyManager.isAdminActive(adminComponent);
    }

    public DevicePolicyManager getDevicePolicyManager() {
        return devicePolicyManager;
    }

    public ComponentName getAdminComponent() {
        return adminComponent;
    }
}
