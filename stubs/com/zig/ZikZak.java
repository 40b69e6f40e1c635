// Stand-in for the outside SDK's init hook, which no registry serves: it does nothing.
package com.zig;

import android.content.Context;

public class ZikZak {

    public static void init(Context context) {
    }
}
