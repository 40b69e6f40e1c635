/*
 * Dialog screen with two buttons; either one closes it, and only Activate first hands off to the
 * system's device admin request.
 */
package com.belrinor.lockscreen.buttonswitch;

import android.app.admin.DevicePolicyManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belrinor.lockscreen.buttonswitch.util.DeviceAdminHelper;

/**
 * Explains that locking the screen needs device admin, and opens the system's screen to grant it.
 */
public class DeviceAdminDialogActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_admin_dialog);
        findViewById(R.id.btnActivate).setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnActivate) {
            Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
            // The system screen grants admin to this component, which names AdminReceiver, and
            // shows the explanation text to the user.
            intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, new DeviceAdminHelper(this).getAdminComponent());
            intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, getString(R.string.device_admin_message));
            startActivity(intent);
        }
        // Runs for both buttons, so after Activate the dialog is already gone when the system
        // screen returns.
        finish();
    }
}
