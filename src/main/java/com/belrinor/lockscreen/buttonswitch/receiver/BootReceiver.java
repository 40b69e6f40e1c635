/*
 * Reads the stored settings each time a broadcast arrives and acts on them. It starts
 * ProximityService when launch-with-boot is set, and re-arms the daily turn-on and turn-off alarms
 * when scheduling is set.
 */
package com.belrinor.lockscreen.buttonswitch.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belrinor.lockscreen.buttonswitch.alarm.TurnOffScheduler;
import com.belrinor.lockscreen.buttonswitch.alarm.TurnOnScheduler;
import com.belrinor.lockscreen.buttonswitch.service.ProximityService;
import com.belrinor.lockscreen.buttonswitch.util.SettingsStore;

public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		SettingsStore settings = new SettingsStore(context);
		if (settings.isLaunchWithBoot()) {
			Intent startServiceIntent = new Intent(context, ProximityService.class);
			context.startService(startServiceIntent);
		}
		// Both alarms depend on the one turn-on-schedule flag; there is no separate flag for the
		// turn-off alarm.
		if (settings.isTurnOnSchedule()) {
			TurnOnScheduler turnOnScheduler = new TurnOnScheduler(context);
			turnOnScheduler.scheduleDailyTurnOn();

			TurnOffScheduler turnOffScheduler = new TurnOffScheduler(context);
			turnOffScheduler.scheduleDailyTurnOff();
		}
	}

}
