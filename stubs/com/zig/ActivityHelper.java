// Stand-in for the outside SDK's per-activity hook, which no registry serves: it does nothing.
package com.zig;

import android.app.Activity;

public class ActivityHelper {

    public static void onActivityCreate(Activity activity) {
    }
}
