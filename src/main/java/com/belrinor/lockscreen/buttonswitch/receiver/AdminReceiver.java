/*
 * Shows a toast when the app's device admin rights are switched on or off. It compares the
 * broadcast action with the two admin-change actions and ignores any other action, so other
 * broadcasts produce no toast.
 */
package com.belrinor.lockscreen.buttonswitch.receiver;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;

import com.belrinor.lockscreen.buttonswitch.R;
import com.belrinor.lockscreen.buttonswitch.util.ToastUtils;

public class AdminReceiver extends DeviceAdminReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (DeviceAdminReceiver.ACTION_DEVICE_ADMIN_DISABLED.equals(intent.getAction())) {
			ToastUtils.showToast(context, context.getString(R.string.deactivated_admin));
		} else if (DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED.equals(intent.getAction())) {
			ToastUtils.showToast(context, context.getString(R.string.activated_admin));
		}
	}

}
