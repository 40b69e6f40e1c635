/*
 * Two static helpers over system services: a connectivity check and a fixed vibration.
 */
package com.belrinor.lockscreen.buttonswitch.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Vibrator;

public class DeviceUtils {

    /**
     * Whether a network connection is up, since the ad needs one.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network both read as offline, and so does a network that
        // exists but is not yet connected.
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    /**
     * The short vibration that confirms a lock or a wake. Callers check the vibrate settings.
     */
    public static void vibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            // A fixed 100 millisecond pulse; with no vibrator service nothing happens.
            vibrator.vibrate(100);
        }
    }
}
