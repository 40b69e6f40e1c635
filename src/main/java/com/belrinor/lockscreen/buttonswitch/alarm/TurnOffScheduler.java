/*
 * Arms or cancels the daily turn-off alarm, reading the stored hour and minute each time it arms
 * and using TurnOnScheduler's shared scheduling routine.
 */
package com.belrinor.lockscreen.buttonswitch.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.belrinor.lockscreen.buttonswitch.receiver.ScheduleTurnOffReceiver;
import com.belrinor.lockscreen.buttonswitch.util.SettingsStore;

/**
 * The daily alarm that sends ScheduleTurnOffReceiver at the stored turn-off time.
 */
public class TurnOffScheduler {

    private final Context context;

    public TurnOffScheduler(Context context) {
        this.context = context;
    }

    public void scheduleDailyTurnOff() {
        SettingsStore settings = new SettingsStore(context);
        TurnOnScheduler.scheduleDaily(context, getIntent(), settings.getScheduleOffHour(), settings.getScheduleOffMinute());
    }

    public void cancelTurnOff() {
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(getIntent());
    }

    /**
     * Rebuilt per call and matched by the system, so cancel removes the armed alarm; as a
     * broadcast it stays apart from TurnOnScheduler's service intent though both use request code
     * 0.
     */
    private PendingIntent getIntent() {
        return PendingIntent.getBroadcast(context, 0, new Intent(context, ScheduleTurnOffReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
