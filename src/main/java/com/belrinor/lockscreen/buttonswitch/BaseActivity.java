/*
 * Base for the app's screens: it sets each one's locale at construction and maps a stored
 * night-mode index to an AppCompatDelegate mode.
 */
package com.belrinor.lockscreen.buttonswitch;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;

import com.kimcy929.localization.LocaleManager;

public class BaseActivity extends AppCompatActivity {

    public BaseActivity() {
        // Must run before onCreate, because an override configuration is accepted only before the
        // activity first reads its resources.
        LocaleManager.applyOverrideLocale(this);
    }

    /**
     * Applies an AppCompatDelegate night mode to this screen. A change recreates the screen, and
     * the delegate keeps the mode in the saved state so the new one does not change it again.
     */
    protected void applyTheme(Bundle savedInstanceState, int nightMode) {
        getDelegate().setLocalNightMode(nightMode);
    }

    /**
     * Maps an index of R.array.night_modes (off, on, auto) to the delegate's night mode.
     */
    protected int mapNightMode(int index) {
        switch (index) {
            case 1:
                return AppCompatDelegate.MODE_NIGHT_YES;
            case 2:
                return AppCompatDelegate.MODE_NIGHT_AUTO;
            // Index 0 and any out-of-range value, such as -1 or 3, give night off.
            default:
                return AppCompatDelegate.MODE_NIGHT_NO;
        }
    }
}
