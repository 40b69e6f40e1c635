/*
 * Applies the user's chosen language process-wide as the default locale, before any activity is
 * built.
 */
package com.belrinor.lockscreen.buttonswitch;

import android.app.Application;
import android.preference.PreferenceManager;

import java.util.Locale;

public class LockScreenApplication extends Application {

    /**
     * Makes the saved language ("en", or "pt-rBR" for language pt in country BR) the default
     * locale. SettingsActivity runs this again after the language changes.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        String language = PreferenceManager.getDefaultSharedPreferences(this).getString("LANG", "");
        // An empty value, the default, leaves the system locale untouched.
        if (!language.isEmpty()) {
            // Text after a second "-r" would be ignored, since only parts 0 and 1 are read.
            String[] parts = language.split("-r");
            Locale.setDefault(parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]));
        }
    }
}
