/*
 * Binds SettingsActivity's view fields to views in its inflated layout and clears them again. The
 * constructor looks up each id once and assigns the typed view straight into the activity's field;
 * unbind reverses that by nulling every field and dropping its own link to the activity. The two
 * lists must pair: each field set in the constructor is cleared in unbind, so adding a view means
 * adding it to both. Calls run in order: construct once, then unbind once.
 */
package com.belrinor.lockscreen.buttonswitch;

import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Writes target fields directly, so every bound field on SettingsActivity must be visible within
 * the package, not private.
 */
public class SettingsActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound; unbind sets it to null, which is how a repeated unbind is
     * detected.
     */
    private SettingsActivity target;

    /**
     * source must already hold the inflated settings layout, since every lookup searches the views
     * under it.
     */
    public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the layout lacks the id or holds another view type.
        target.scStartOnBoot = Utils.findRequiredViewAsType(source, R.id.sc_start_on_boot, "field 'scStartOnBoot'", SwitchCompat.class);
        // The quoted description names the field and is what appears in the error message when a
        // lookup fails.
        target.scDisableLandscape = Utils.findRequiredViewAsType(source, R.id.sc_disable_landscape, "field 'scDisableLandscape'", SwitchCompat.class);
        target.scLockOnHomeScreen = Utils.findRequiredViewAsType(source, R.id.sc_lock_on_home_screen, "field 'scLockOnHomeScreen'", SwitchCompat.class);
        target.scNewCall = Utils.findRequiredViewAsType(source, R.id.sc_new_call, "field 'scNewCall'", SwitchCompat.class);
        target.scShowNotification = Utils.findRequiredViewAsType(source, R.id.sc_show_notification, "field 'scShowNotification'", SwitchCompat.class);
        target.scInPocket = Utils.findRequiredViewAsType(source, R.id.sc_in_pocket, "field 'scInPocket'", SwitchCompat.class);
        target.scVibrate = Utils.findRequiredViewAsType(source, R.id.sc_vibrate, "field 'scVibrate'", SwitchCompat.class);
        target.scTryFixUnlock = Utils.findRequiredViewAsType(source, R.id.sc_try_fix_unlock, "field 'scTryFixUnlock'", SwitchCompat.class);
        target.scSchedule = Utils.findRequiredViewAsType(source, R.id.sc_schedule, "field 'scSchedule'", SwitchCompat.class);
        // The views at these ids must be AppCompatSeekBar instances or subclasses of it.
        target.seekBarSensitivity = Utils.findRequiredViewAsType(source, R.id.seekBarSensitivity, "field 'seekBarSensitivity'", AppCompatSeekBar.class);
        target.seekBarTimeDelay = Utils.findRequiredViewAsType(source, R.id.seekBarTimeDelay, "field 'seekBarTimeDelay'", AppCompatSeekBar.class);
        // These rows are bound as LinearLayout containers; the view at each id must be a
        // LinearLayout or a subclass, whatever it holds inside.
        target.btnDisableLandscape = Utils.findRequiredViewAsType(source, R.id.btn_disable_landscape_mode, "field 'btnDisableLandscape'", LinearLayout.class);
        target.btnLockOnHomeScreen = Utils.findRequiredViewAsType(source, R.id.btn_lock_on_homescreen, "field 'btnLockOnHomeScreen'", LinearLayout.class);
        target.btnExcludeApps = Utils.findRequiredViewAsType(source, R.id.btn_exclude_apps, "field 'btnExcludeApps'", LinearLayout.class);
        target.btnNewCall = Utils.findRequiredViewAsType(source, R.id.btn_stop_new_call, "field 'btnNewCall'", LinearLayout.class);
        target.btnShowNotification = Utils.findRequiredViewAsType(source, R.id.btn_show_notification, "field 'btnShowNotification'", LinearLayout.class);
        target.btnStatusBarIcon = Utils.findRequiredViewAsType(source, R.id.btn_status_bar_icon, "field 'btnStatusBarIcon'", LinearLayout.class);
        target.btnWaveMode = Utils.findRequiredViewAsType(source, R.id.btn_wave_mode, "field 'btnWaveMode'", LinearLayout.class);
        target.btnInPocket = Utils.findRequiredViewAsType(source, R.id.btn_in_pocket, "field 'btnInPocket'", LinearLayout.class);
        target.btnVibrate = Utils.findRequiredViewAsType(source, R.id.btn_vibrate, "field 'btnVibrate'", LinearLayout.class);
        target.btnTryFixUnlock = Utils.findRequiredViewAsType(source, R.id.btn_try_fix_unlock, "field 'btnTryFixUnlock'", LinearLayout.class);
        // Schedule on and off are separate rows at separate ids, each with its own text view
        // further down.
        target.btnScheduleOn = Utils.findRequiredViewAsType(source, R.id.btn_schedule_on, "field 'btnScheduleOn'", LinearLayout.class);
        target.btnScheduleOff = Utils.findRequiredViewAsType(source, R.id.btn_schedule_off, "field 'btnScheduleOff'", LinearLayout.class);
        target.btnStartOnBoot = Utils.findRequiredViewAsType(source, R.id.btn_start_on_boot, "field 'btnStartOnBoot'", LinearLayout.class);
        target.btnNightMode = Utils.findRequiredViewAsType(source, R.id.btn_night_mode, "field 'btnNightMode'", LinearLayout.class);
        target.btnLanguage = Utils.findRequiredViewAsType(source, R.id.btn_language, "field 'btnLanguage'", LinearLayout.class);
        target.btnTranslate = Utils.findRequiredViewAsType(source, R.id.btn_translate, "field 'btnTranslate'", LinearLayout.class);
        // Typed as TextView, which also accepts any subclass such as AppCompatTextView.
        target.txtStatusBarIcon = Utils.findRequiredViewAsType(source, R.id.txt_status_bar_icon, "field 'txtStatusBarIcon'", TextView.class);
        target.txtWaveMode = Utils.findRequiredViewAsType(source, R.id.txt_wave_mode, "field 'txtWaveMode'", TextView.class);
        target.txtScheduleTurnOn = Utils.findRequiredViewAsType(source, R.id.txt_schedule_on, "field 'txtScheduleTurnOn'", TextView.class);
        target.txtScheduleTurnOff = Utils.findRequiredViewAsType(source, R.id.txt_schedule_off, "field 'txtScheduleTurnOff'", TextView.class);
        target.txtNightMode = Utils.findRequiredViewAsType(source, R.id.txt_night_mode, "field 'txtNightMode'", TextView.class);
        target.txtLanguage = Utils.findRequiredViewAsType(source, R.id.txt_language, "field 'txtLanguage'", TextView.class);
        // These two ids are camel case like their seek bars, unlike the snake-case ids elsewhere,
        // so the names must match the layout exactly.
        target.txtSensitivity = Utils.findRequiredViewAsType(source, R.id.txtSensitivity, "field 'txtSensitivity'", TextView.class);
        target.txtTimeDelay = Utils.findRequiredViewAsType(source, R.id.txtTimeDelay, "field 'txtTimeDelay'", TextView.class);
    }

    /**
     * Call at most once, after construction; once it returns, every bound field on the activity is
     * null and any access to one throws NullPointerException.
     */
    @Override
    public void unbind() {
        SettingsActivity target = this.target;
        // Bindings can be cleared only once; a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first, which is what makes a second call fail the check above; the local copy
        // keeps the activity reachable for the rest of this method.
        this.target = null;

        // Nulling the fields lets the views be collected even while the activity object is still
        // referenced.
        target.scStartOnBoot = null;
        target.scDisableLandscape = null;
        target.scLockOnHomeScreen = null;
        target.scNewCall = null;
        target.scShowNotification = null;
        target.scInPocket = null;
        target.scVibrate = null;
        target.scTryFixUnlock = null;
        target.scSchedule = null;
        target.seekBarSensitivity = null;
        target.seekBarTimeDelay = null;
        target.btnDisableLandscape = null;
        target.btnLockOnHomeScreen = null;
        target.btnExcludeApps = null;
        target.btnNewCall = null;
        target.btnShowNotification = null;
        target.btnStatusBarIcon = null;
        target.btnWaveMode = null;
        target.btnInPocket = null;
        target.btnVibrate = null;
        target.btnTryFixUnlock = null;
        target.btnScheduleOn = null;
        target.btnScheduleOff = null;
        target.btnStartOnBoot = null;
        target.btnNightMode = null;
        target.btnLanguage = null;
        target.btnTranslate = null;
        target.txtStatusBarIcon = null;
        target.txtWaveMode = null;
        target.txtScheduleTurnOn = null;
        target.txtScheduleTurnOff = null;
        target.txtNightMode = null;
        target.txtLanguage = null;
        target.txtSensitivity = null;
        target.txtTimeDelay = null;
    }
}
