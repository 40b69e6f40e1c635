/*
 * Arms or cancels a daily alarm that starts ProximityService, and holds the calendar arithmetic
 * both schedulers use to find the first firing time.
 */
package com.belrinor.lockscreen.buttonswitch.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.belrinor.lockscreen.buttonswitch.service.ProximityService;
import com.belrinor.lockscreen.buttonswitch.util.SettingsStore;

import java.util.Calendar;

/**
 * The daily alarm that starts ProximityService at the stored turn-on time.
 */
public class TurnOnScheduler {

    private final Context context;

    public TurnOnScheduler(Context context) {
        this.context = context;
    }

    public void scheduleDailyTurnOn() {
        SettingsStore settings = new SettingsStore(context);
        scheduleDaily(context, getIntent(), settings.getScheduleOnHour(), settings.getScheduleOnMinute());
    }

    public void cancelTurnOn() {
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(getIntent());
    }

    /**
     * Matched by the system on each call, so arming again replaces the armed alarm and cancel
     * removes it.
     */
    private PendingIntent getIntent() {
        return PendingIntent.getService(context, 0, new Intent(context, ProximityService.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Arms a daily repeating alarm that first fires at the next hour:minute from now.
     */
    static void scheduleDaily(Context context, PendingIntent operation, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        // Keeps today's date and replaces only the time of day, down to the millisecond.
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // At 23:00 with a 07:00 setting, today's 07:00 has passed, so the first alarm is 07:00
        // tomorrow; at 06:00 it is today, one hour away. A time equal to now also moves a day.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).setRepeating(AlarmManager.RTC_WAKEUP,
                calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, operation);
    }
}
