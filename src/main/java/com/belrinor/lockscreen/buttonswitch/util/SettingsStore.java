/*
 * Typed getters and setters over one shared preference file, one key per setting, each getter
 * naming the default it returns before anything has been saved. Every setter writes through apply,
 * so the new value reads back at once from memory while the disk write happens in the background.
 * Because the preferences come from the application context, instances built in different
 * activities, services or receivers all read and write the same file and see each other's changes.
 */
package com.belrinor.lockscreen.buttonswitch.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Every setting of the app, kept in the default SharedPreferences beside the LANG and position
 * values that SettingsActivity writes itself.
 */
public class SettingsStore {

    /**
     * Taken from the application context, so holding a SettingsStore does not keep an activity
     * alive.
     */
    private final SharedPreferences prefs;

    public SettingsStore(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /**
     * One edit per call: setting several values means several apply calls, each stored on its own.
     */
    private void put(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    private void put(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    // Nothing in the app sets this flag, so the purchase check stays in force.
    public boolean isPremiumVersion() {
        return prefs.getBoolean("premium_version", false);
    }

    /**
     * Defaults to false; setRatingApp stores whatever it is given, so the flag can also be reset.
     */
    public boolean isRatingApp() {
        return prefs.getBoolean("rating_app", false);
    }

    public void setRatingApp(boolean value) {
        put("rating_app", value);
    }

    public boolean isLaunchWithBoot() {
        return prefs.getBoolean("launch_with_boot", false);
    }

    public void setLaunchWithBoot(boolean value) {
        put("launch_with_boot", value);
    }

    public boolean isDisableLandscapeMode() {
        return prefs.getBoolean("disable_landscape_mode", false);
    }

    public void setDisableLandscapeMode(boolean value) {
        put("disable_landscape_mode", value);
    }

    public boolean isOnlyOnHomeScreen() {
        return prefs.getBoolean("only_on_home_screen", false);
    }

    public void setOnlyOnHomeScreen(boolean value) {
        put("only_on_home_screen", value);
    }

    /**
     * Only the on or off switch; the excluded packages themselves live in AppDatabaseHelper's
     * table.
     */
    public boolean isExcludeApp() {
        return prefs.getBoolean("exclude_app", false);
    }

    public void setExcludeApp(boolean value) {
        put("exclude_app", value);
    }

    public boolean isPauseWhenNewCall() {
        return prefs.getBoolean("pause_when_new_call", false);
    }

    public void setPauseWhenNewCall(boolean value) {
        put("pause_when_new_call", value);
    }

    /**
     * The only boolean here that defaults to true, so it reads as on until turned off.
     */
    public boolean isShowNotification() {
        return prefs.getBoolean("show_notification", true);
    }

    public void setShowNotification(boolean value) {
        put("show_notification", value);
    }

    public boolean isEnableInPocketMode() {
        return prefs.getBoolean("in_pocket_mode", false);
    }

    public void setEnableInPocketMode(boolean value) {
        put("in_pocket_mode", value);
    }

    public boolean isVibrate() {
        return prefs.getBoolean("vibrate", false);
    }

    public void setVibrate(boolean value) {
        put("vibrate", value);
    }

    public boolean isTryFixUnlock() {
        return prefs.getBoolean("try_fix_unlock", false);
    }

    public void setTryFixUnlock(boolean value) {
        put("try_fix_unlock", value);
    }

    public boolean isTurnOnSchedule() {
        return prefs.getBoolean("turn_on_schedule", false);
    }

    public void setTurnOnSchedule(boolean value) {
        put("turn_on_schedule", value);
    }

    /**
     * Proximity events needed to trigger. The default 2 is one wave: near, then far.
     */
    public int getSensitivity() {
        return prefs.getInt("sensitivity", 2);
    }

    public void setSensitivity(int value) {
        put("sensitivity", value);
    }

    /**
     * The lock delay in tenths of a second.
     */
    public int getTimeToLockScreen() {
        // The default 0 means no delay; a stored 15 stands for 1.5 seconds.
        return prefs.getInt("time_to_lock_screen", 0);
    }

    public void setTimeToLockScreen(int value) {
        put("time_to_lock_screen", value);
    }

    public int getPocketModeSensitivity() {
        // Stored separately from getSensitivity, with its own default of 5.
        return prefs.getInt("pocket_mode_sensitivity", 5);
    }

    public void setPocketModeSensitivity(int value) {
        put("pocket_mode_sensitivity", value);
    }

    // An index into R.array.array_icon_bar: 0 high priority, 1 min priority.
    public int getNotificationPriority() {
        return prefs.getInt("notification_priority", 0);
    }

    public void setNotificationPriority(int value) {
        put("notification_priority", value);
    }

    public int getWaveMode() {
        return prefs.getInt("wave_mode", 0);
    }

    public void setWaveMode(int value) {
        put("wave_mode", value);
    }

    public int getVibrateMode() {
        return prefs.getInt("vibrate_mode", 0);
    }

    public void setVibrateMode(int value) {
        put("vibrate_mode", value);
    }

    public int getNightMode() {
        // If passed through BaseActivity.mapNightMode, the default 0 gives MODE_NIGHT_NO and a
        // stored 1 gives MODE_NIGHT_YES.
        return prefs.getInt("night_mode", 0);
    }

    public void setNightMode(int value) {
        put("night_mode", value);
    }

    public int getScheduleOnHour() {
        // Hours run 0 to 23 as Calendar.HOUR_OF_DAY reads them in TurnOnScheduler.scheduleDaily;
        // the default 7 means 07:00.
        return prefs.getInt("schedule_on_hour", 7);
    }

    public void setScheduleOnHour(int value) {
        put("schedule_on_hour", value);
    }

    public int getScheduleOnMinute() {
        return prefs.getInt("schedule_on_minute", 0);
    }

    public void setScheduleOnMinute(int value) {
        put("schedule_on_minute", value);
    }

    public int getScheduleOffHour() {
        // With both defaults the schedule turns on at 07:00 and off at 22:00.
        return prefs.getInt("schedule_off_hour", 22);
    }

    public void setScheduleOffHour(int value) {
        put("schedule_off_hour", value);
    }

    public int getScheduleOffMinute() {
        return prefs.getInt("schedule_off_minute", 0);
    }

    public void setScheduleOffMinute(int value) {
        put("schedule_off_minute", value);
    }
}
