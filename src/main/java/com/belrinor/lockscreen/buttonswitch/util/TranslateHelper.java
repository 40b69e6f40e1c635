/*
 * Opens outside pages by ACTION_VIEW: the app store entry for a package with a web fallback, and a
 * translation page from a string resource.
 */
package com.belrinor.lockscreen.buttonswitch.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.belrinor.lockscreen.buttonswitch.R;

public class TranslateHelper {

    private final Context context;

    public TranslateHelper(Context context) {
        this.context = context;
    }

    /**
     * Opens the store app's page for the package, or the store's web page when no store app is
     * installed.
     */
    public void openStorePage(String packageName) {
        try {
            open("market://details?id=" + packageName);
        } catch (ActivityNotFoundException e) {
            open("https://play.google.com/store/apps/details?id=" + packageName);
        }
    }

    public void openTranslation() {
        // No fallback here, so a device with no browser throws ActivityNotFoundException.
        open(context.getString(R.string.translation_url));
    }

    private void open(String uri) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }
}
