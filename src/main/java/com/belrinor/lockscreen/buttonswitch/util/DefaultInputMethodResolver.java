package com.belrinor.lockscreen.buttonswitch.util;

import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;

public class DefaultInputMethodResolver {

    /**
     * The package of the default input method, or null when none is set.
     */
    public static String getDefaultInputMethodPackage(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        ComponentName component = id != null ? ComponentName.unflattenFromString(id) : null;
        return component != null ? component.getPackageName() : null;
    }
}
