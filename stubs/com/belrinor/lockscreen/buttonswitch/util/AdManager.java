// Stand-in for the ad service, which is not rebuilt here: it loads and shows no ad.
package com.belrinor.lockscreen.buttonswitch.util;

import android.app.Activity;

public class AdManager {

    public AdManager(Activity activity) {
    }

    public void loadAd() {
    }

    public void showAd() {
    }

    public void destroyAd() {
    }
}
