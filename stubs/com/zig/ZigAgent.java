// Stand-in for the outside SDK's agent, which no registry serves: starting it does nothing.
package com.zig;

import android.content.Context;

public class ZigAgent {

    public static void start(Context context) {
    }
}
