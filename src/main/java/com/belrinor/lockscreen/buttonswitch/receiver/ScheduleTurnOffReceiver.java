/*
 * Stops ProximityService whenever a broadcast reaches this receiver. The intent's action is never
 * checked, so any sender aimed at it ends proximity monitoring.
 */
package com.belrinor.lockscreen.buttonswitch.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belrinor.lockscreen.buttonswitch.service.ProximityService;

public class ScheduleTurnOffReceiver extends BroadcastReceiver  {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.stopService(new Intent(context, ProximityService.class));
    }

}
