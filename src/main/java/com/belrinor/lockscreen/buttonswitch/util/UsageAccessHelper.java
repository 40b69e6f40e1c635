/*
 * Checks and requests the usage stats app-op for this package.
 */
package com.belrinor.lockscreen.buttonswitch.util;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

/**
 * Usage access lets the service see the foreground app, for the lock-only-on-home-screen option.
 * Both callers check for LOLLIPOP first.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class UsageAccessHelper {

    public static boolean hasUsageAccess(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // checkOpNoThrow returns a mode instead of throwing on a uid and package mismatch; only
        // MODE_ALLOWED counts, so MODE_DEFAULT and MODE_IGNORED both read as no access.
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    // A new task, since the service calls this too.
    public static void openUsageAccessSettings(Context context) {
        // Opens the system list where the user grants access; nothing is returned, so callers must
        // check hasUsageAccess again.
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
