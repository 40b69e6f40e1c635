/*
 * Static screen: it only inflates its layout and inherits locale handling from BaseActivity.
 */
package com.belrinor.lockscreen.buttonswitch;

import android.os.Bundle;

/**
 * Shows the app's help text.
 */
public class SupportActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);
    }
}
