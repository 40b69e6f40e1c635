/*
 * Forces an activity's configuration to the process default locale before its resources load.
 */
package com.kimcy929.localization;

import android.content.res.Configuration;
import android.os.Build;
import android.view.ContextThemeWrapper;

import java.util.Locale;

public class LocaleManager {

    /**
     * Makes the activity's resources use the default locale, which the Application sets from the
     * saved language. Called at construction, before the activity has resources.
     */
    public static void applyOverrideLocale(ContextThemeWrapper activity) {
        // Configuration.setLocale arrived in API 17; older devices skip this and keep the system
        // locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // A fresh Configuration carries only the locale, so the other fields are left to the
            // system's.
            Configuration configuration = new Configuration();
            configuration.setLocale(Locale.getDefault());
            activity.applyOverrideConfiguration(configuration);
        }
    }
}
