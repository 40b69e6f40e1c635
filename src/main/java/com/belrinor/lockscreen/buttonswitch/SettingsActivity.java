/*
 * Settings screen that loads each preference from a SettingsStore in onCreate, shows it in
 * switches, seek bars and labels, and writes changes back as the user taps rows, drags bars or
 * picks items in dialogs. One shared click listener dispatches on the tapped row's id. Toggle rows
 * flip their switch and save its new state; other rows open single-choice dialogs, a gravity
 * slider dialog, time pickers or other activities. Some changes go further than storage: a running
 * proximity service is stopped and started again, daily turn-on and turn-off alarms are scheduled
 * or cancelled, and a language or night-mode change rebuilds the activity. The phone permission
 * request started by the new-call row is completed in onRequestPermissionsResult, and the language
 * choice is kept separately in default shared preferences under the LANG and position keys.
 */
package com.belrinor.lockscreen.buttonswitch;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.codetroopers.betterpickers.radialtimepicker.RadialTimePickerDialogFragment;
import com.belrinor.lockscreen.buttonswitch.alarm.TurnOffScheduler;
import com.belrinor.lockscreen.buttonswitch.alarm.TurnOnScheduler;
import com.belrinor.lockscreen.buttonswitch.service.ProximityService;
import com.belrinor.lockscreen.buttonswitch.util.SettingsStore;
import com.belrinor.lockscreen.buttonswitch.util.TranslateHelper;
import com.belrinor.lockscreen.buttonswitch.util.UsageAccessHelper;
import com.zig.ActivityHelper;

public class SettingsActivity extends BaseActivity {

    /**
     * Indexes of the entries in R.array.languages. showLanguageDialog maps a tapped index to a
     * locale code through these constants, and the saved position is later read back as an index
     * into the same array, so the array order and these values must stay in step.
     */
    private static final int LANG_ENGLISH = 0;
    private static final int LANG_VIETNAM = 1;
    private static final int LANG_SWEDEN = 2;
    private static final int LANG_SPANISH = 3;
    private static final int LANG_RUSSIAN = 4;
    private static final int LANG_TURKISH = 5;
    private static final int LANG_GREEK = 6;
    private static final int LANG_PORTUGUESE = 7;
    private static final int LANG_ITALIAN = 8;
    private static final int LANG_POLISH = 9;
    private static final int LANG_GERMAN = 10;
    private static final int LANG_INDONESIA = 11;
    private static final int LANG_CHINESE = 12;
    private static final int LANG_FRENCH = 13;
    private static final int LANG_HUNGARY = 14;
    private static final int LANG_ARABIC = 15;
    private static final int LANG_FARSI = 16;
    private static final int LANG_PORTUGUESE_PT = 17;
    private static final int LANG_SPANISH_US = 18;

    /**
     * The one store that every listener and update method reads and writes. It is assigned in
     * onCreate before any listener is attached, so it is set whenever they run.
     */
    private SettingsStore settings;

    /**
     * View fields are filled by ButterKnife.bind in onCreate and are null before that. Each switch
     * mirrors one stored flag and is changed by tapping its row, except scSchedule, which has its
     * own change listener.
     */
    @BindView(R.id.sc_start_on_boot)
    SwitchCompat scStartOnBoot;
    @BindView(R.id.sc_disable_landscape)
    SwitchCompat scDisableLandscape;
    @BindView(R.id.sc_lock_on_home_screen)
    SwitchCompat scLockOnHomeScreen;
    @BindView(R.id.sc_new_call)
    SwitchCompat scNewCall;
    @BindView(R.id.sc_show_notification)
    SwitchCompat scShowNotification;
    @BindView(R.id.sc_in_pocket)
    SwitchCompat scInPocket;
    @BindView(R.id.sc_vibrate)
    SwitchCompat scVibrate;
    @BindView(R.id.sc_try_fix_unlock)
    SwitchCompat scTryFixUnlock;
    @BindView(R.id.sc_schedule)
    SwitchCompat scSchedule;

    /**
     * The sensitivity bar's position is the inverse of the stored value, while the time-delay
     * bar's position is stored as it is.
     */
    @BindView(R.id.seekBarSensitivity)
    AppCompatSeekBar seekBarSensitivity;
    @BindView(R.id.seekBarTimeDelay)
    AppCompatSeekBar seekBarTimeDelay;

    /**
     * Tappable rows, all of which share clickListener.
     */
    @BindView(R.id.btn_disable_landscape_mode)
    LinearLayout btnDisableLandscape;
    @BindView(R.id.btn_lock_on_homescreen)
    LinearLayout btnLockOnHomeScreen;
    @BindView(R.id.btn_exclude_apps)
    LinearLayout btnExcludeApps;
    @BindView(R.id.btn_stop_new_call)
    LinearLayout btnNewCall;
    @BindView(R.id.btn_show_notification)
    LinearLayout btnShowNotification;
    @BindView(R.id.btn_status_bar_icon)
    LinearLayout btnStatusBarIcon;
    @BindView(R.id.btn_wave_mode)
    LinearLayout btnWaveMode;
    @BindView(R.id.btn_in_pocket)
    LinearLayout btnInPocket;
    @BindView(R.id.btn_vibrate)
    LinearLayout btnVibrate;
    @BindView(R.id.btn_try_fix_unlock)
    LinearLayout btnTryFixUnlock;
    @BindView(R.id.btn_schedule_on)
    LinearLayout btnScheduleOn;
    @BindView(R.id.btn_schedule_off)
    LinearLayout btnScheduleOff;
    @BindView(R.id.btn_start_on_boot)
    LinearLayout btnStartOnBoot;
    @BindView(R.id.btn_night_mode)
    LinearLayout btnNightMode;
    @BindView(R.id.btn_language)
    LinearLayout btnLanguage;
    @BindView(R.id.btn_translate)
    LinearLayout btnTranslate;

    /**
     * Labels that show the current choice of each dialog-driven or slider setting, refreshed by
     * the update...Text methods.
     */
    @BindView(R.id.txt_status_bar_icon)
    TextView txtStatusBarIcon;
    @BindView(R.id.txt_wave_mode)
    TextView txtWaveMode;
    @BindView(R.id.txt_schedule_on)
    TextView txtScheduleTurnOn;
    @BindView(R.id.txt_schedule_off)
    TextView txtScheduleTurnOff;
    @BindView(R.id.txt_night_mode)
    TextView txtNightMode;
    @BindView(R.id.txt_language)
    TextView txtLanguage;
    @BindView(R.id.txtSensitivity)
    TextView txtSensitivity;
    @BindView(R.id.txtTimeDelay)
    TextView txtTimeDelay;

    /**
     * Routes every row tap by comparing the view's id with each bound row in turn. A toggle row
     * flips its switch first and then saves the switch's new state, so the saved value is the one
     * now shown. The new-call row on Android M and later can defer saving, as described below.
     */
    private OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id==btnStartOnBoot.getId()) {
                scStartOnBoot.setChecked(!scStartOnBoot.isChecked());
                settings.setLaunchWithBoot(scStartOnBoot.isChecked());

            } else if (id==btnDisableLandscape.getId()) {
                scDisableLandscape.setChecked(!scDisableLandscape.isChecked());
                settings.setDisableLandscapeMode(scDisableLandscape.isChecked());

            } else if (id==btnLockOnHomeScreen.getId()) {
                // The flag is saved before usage access is requested, so it stays on even if the
                // user cancels the access dialog.
                scLockOnHomeScreen.setChecked(!scLockOnHomeScreen.isChecked());
                boolean isLockHomeScreen = scLockOnHomeScreen.isChecked();
                settings.setOnlyOnHomeScreen(isLockHomeScreen);
                if (isLockHomeScreen) requestUsageAccess();

            } else if (id==btnExcludeApps.getId()) {
                Intent startAppSelection = new Intent(SettingsActivity.this, ExcludeAppActivity.class);
                startActivity(startAppSelection);

            } else if (id==btnNewCall.getId()) {
                // On Android M and later, true is saved only when both phone permissions are
                // already granted. Otherwise the switch shows checked while the request runs, and
                // onRequestPermissionsResult then saves the flag or unchecks the switch. Below M,
                // these permissions are not requested at run time, so the flag is saved at once.
                // Unchecking always saves false.
                scNewCall.setChecked(!scNewCall.isChecked());
                if (scNewCall.isChecked()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ContextCompat.checkSelfPermission(SettingsActivity.this,
                                Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                                || ContextCompat.checkSelfPermission(SettingsActivity.this,
                                Manifest.permission.PROCESS_OUTGOING_CALLS)
                                != PackageManager.PERMISSION_GRANTED) {
                            // Request code 1 must match the case handled in
                            // onRequestPermissionsResult.
                            ActivityCompat.requestPermissions(SettingsActivity.this,
                                    new String[]{Manifest.permission.READ_PHONE_STATE,
                                            Manifest.permission.PROCESS_OUTGOING_CALLS},
                                    1);
                        } else {
                            settings.setPauseWhenNewCall(true);
                        }
                    } else {
                        settings.setPauseWhenNewCall(true);
                    }
                } else {
                    settings.setPauseWhenNewCall(false);
                }

            } else if (id==btnStatusBarIcon.getId()) {
                showStatusBarIconDialog();

            } else if (id==btnWaveMode.getId()) {
                showWaveModeDialog();

            } else if (id==btnShowNotification.getId()) {
                // Turning notifications on restarts the proximity service if its instance is set.
                // Turning them off only stores the flag.
                scShowNotification.setChecked(!scShowNotification.isChecked());
                boolean showNotification = scShowNotification.isChecked();
                settings.setShowNotification(showNotification);
                if (showNotification) {
                    restartProximityService();
                }

            } else if (id==btnScheduleOn.getId()) {
                showScheduleOnPicker();

            } else if (id==btnScheduleOff.getId()) {
                showScheduleOffPicker();

            } else if (id==btnLanguage.getId()) {
                showLanguageDialog();

            } else if (id==btnTranslate.getId()) {
                TranslateHelper translateHelper = new TranslateHelper(SettingsActivity.this);
                translateHelper.openTranslation();

            } else if (id==btnInPocket.getId()) {
                // Enabling pocket mode restarts the service when its instance is set and then
                // opens the gravity sensitivity dialog. Disabling it only stores the flag.
                scInPocket.setChecked(!scInPocket.isChecked());
                boolean enableInPocket = scInPocket.isChecked();
                settings.setEnableInPocketMode(enableInPocket);
                if (enableInPocket) {
                    restartProximityService();
                    showGravityDialog();
                }

            } else if (id==btnVibrate.getId()) {
                // Enabling vibration also opens the dialog that chooses when to vibrate. Disabling
                // it leaves the stored vibrate mode unchanged.
                scVibrate.setChecked(!scVibrate.isChecked());
                boolean enableVibrate = scVibrate.isChecked();
                settings.setVibrate(enableVibrate);
                if (enableVibrate) {
                    showVibrateDialog();
                }

            } else if (id==btnTryFixUnlock.getId()) {
                scTryFixUnlock.setChecked(!scTryFixUnlock.isChecked());
                settings.setTryFixUnlock(scTryFixUnlock.isChecked());

            } else if (id==btnNightMode.getId()) {
                showNightModeDialog();

            }
        }
    };

    /**
     * Reads the saved position from default shared preferences, defaulting to 0, which is the
     * English entry, and uses it as an index into R.array.languages. A stored position outside the
     * array would throw here.
     */
    private void updateLanguageText() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        int position = prefs.getInt("position", 0);
        txtLanguage.setText(getResources().getStringArray(R.array.languages)[position]);

    }

    /**
     * Lists every language with the saved position preselected. Cancel closes the dialog without
     * any change.
     */
    private void showLanguageDialog() {
        AlertDialog.Builder builder = createAlertDialogBuilder();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        final int currentPosition = prefs.getInt("position", 0);
        builder.setTitle(getResources().getString(R.string.language))
                .setSingleChoiceItems(getResources().getStringArray(R.array.languages),
                        currentPosition, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Picking the entry that is already chosen only dismisses the
                                // dialog, so nothing is written and the activity is not rebuilt.
                                // Otherwise the index selects a locale code; for example, tapping
                                // index 7 calls setLanguage(7, "pt-rBR"). An index with no
                                // matching case writes nothing.
                                if (currentPosition != which) {
                                    switch (which) {
                                        case LANG_ENGLISH:
                                            setLanguage(which, "en");
                                            break;
                                        case LANG_VIETNAM:
                                            setLanguage(which, "vi");
                                            break;
                                        case LANG_SWEDEN:
                                            setLanguage(which, "sv");
                                            break;
                                        case LANG_SPANISH:
                                            setLanguage(which, "es");
                                            break;
                                        case LANG_RUSSIAN:
                                            setLanguage(which, "ru");
                                            break;
                                        case LANG_TURKISH:
                                            setLanguage(which, "tr");
                                            break;
                                        case LANG_GREEK:
                                            setLanguage(which, "el");
                                            break;
                                        case LANG_PORTUGUESE:
                                            setLanguage(which, "pt-rBR");
                                            break;
                                        case LANG_ITALIAN:
                                            setLanguage(which, "it");
                                            break;
                                        case LANG_POLISH:
                                            setLanguage(which, "pl");
                                            break;
                                        case LANG_GERMAN:
                                            setLanguage(which, "de");
                                            break;
                                        case LANG_INDONESIA:
                                            setLanguage(which, "in");
                                            break;
                                        case LANG_CHINESE:
                                            setLanguage(which, "zh");
                                            break;
                                        case LANG_FRENCH:
                                            setLanguage(which, "fr");
                                            break;
                                        case LANG_HUNGARY:
                                            setLanguage(which, "hu");
                                            break;
                                        case LANG_ARABIC:
                                            setLanguage(which, "ar");
                                            break;
                                        case LANG_FARSI:
                                            setLanguage(which, "fa");
                                            break;
                                        case LANG_PORTUGUESE_PT:
                                            setLanguage(which, "pt-rPT");
                                            break;
                                        case LANG_SPANISH_US:
                                            setLanguage(which, "es-rUS");
                                            break;
                                        default:
                                            break;
                                    }

                                    // Refreshes the label from the position that setLanguage has
                                    // just written.
                                    updateLanguageText();
                                }
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton(getResources().getString(R.string.cancel_title), null)
                .show();
    }

    /**
     * Inflates a small layout with its own seek bar for pocket-mode sensitivity, starting at the
     * stored value. Every change of the bar is saved immediately, so the OK button, attached as
     * the negative button, only closes the dialog. No button restores the earlier value.
     */
    private void showGravityDialog() {
        final Resources resources = getResources();
        View view = LayoutInflater.from(this).inflate(R.layout.gravity_layout, null);
        AppCompatSeekBar seekBarGravity = view.findViewById(R.id.seekBarGravitySensitivity);
        final TextView txtGravity = view.findViewById(R.id.txtGravitySensitivity);
        txtGravity.setText(String.valueOf(settings.getPocketModeSensitivity()));
        seekBarGravity.setProgress(settings.getPocketModeSensitivity());
        seekBarGravity.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                settings.setPocketModeSensitivity(progress);
                txtGravity.setText(String.valueOf(progress));
            }

        });
        createAlertDialogBuilder()
                .setTitle(resources.getString(R.string.gravity))
                .setNegativeButton(resources.getString(R.string.ok_title), null)
                .setView(view)
                .show();
    }

    /**
     * The hour is not padded, while the minute is padded to two digits. For example, hour 7 and
     * minute 5 give "7:05", and hour 18 and minute 30 give "18:30".
     */
    private String formatTime(int hour, int minute) {
        return hour + ":" + String.format("%02d", minute);
    }

    /**
     * Writes the locale code under LANG and the list index under position. It then calls the
     * application's onCreate directly and recreates this activity so it is built again. Below
     * Honeycomb, recreate is not called.
     */
    private void setLanguage(int position, String language) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("LANG", language).apply();
        editor.putInt("position", position).apply();
        this.getApplication().onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.recreate();
        }
    }

    /**
     * Enables or disables both time rows together. A disabled row gets no clicks, so the time
     * pickers open only while scheduling is on.
     */
    private void setScheduleEnabled(boolean enabled) {
        btnScheduleOn.setEnabled(enabled);
        btnScheduleOff.setEnabled(enabled);
    }

    /**
     * Stops and then starts the service, but only when ProximityService.instance is non-null. When
     * it is null, nothing is started, so a settings change alone does not launch the service.
     */
    private void restartProximityService() {
        if (ProximityService.instance != null) {
            final Intent serviceIntent = new Intent(getApplication(), ProximityService.class);
            stopService(serviceIntent);
            startService(serviceIntent);
        }
    }

    /**
     * Night-mode choice with no cancel button. A new choice is stored, the dialog is dismissed,
     * and the activity is started again with FLAG_ACTIVITY_CLEAR_TOP. Because the activity uses
     * the standard launch mode, this finishes the current instance and creates a fresh one whose
     * onCreate applies the theme from the new value. Tapping the current item leaves the dialog
     * open.
     */
    private void showNightModeDialog() {
        final Resources resources = getResources();
        createAlertDialogBuilder()
                .setTitle(resources.getString(R.string.night_mode_schedule))
                .setSingleChoiceItems(resources.getStringArray(R.array.night_modes), settings.getNightMode(),
                        new DialogInterface.OnClickListener() {

                    private void restartActivity() {
                        Intent intent = new Intent(SettingsActivity.this, SettingsActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        SettingsActivity.this.startActivity(intent);
                    }

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which != settings.getNightMode()) {
                            settings.setNightMode(which);
                            dialog.dismiss();
                            restartActivity();
                        }
                    }
                })
                .show();
    }

    /**
     * The stored notification priority is used both as the checked index and as the index for the
     * label text, so it must stay within R.array.array_icon_bar. A pick saves the value, restarts
     * the service if its instance is set, and refreshes the label.
     */
    private void showStatusBarIconDialog() {
        final Resources resources = getResources();
        AlertDialog.Builder builder = createAlertDialogBuilder();
        builder.setTitle(resources.getString(R.string.icon_on_status_bar))
                .setSingleChoiceItems(resources.getStringArray(R.array.array_icon_bar), settings.getNotificationPriority(),
                        new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        settings.setNotificationPriority(which);
                        restartProximityService();
                        updateStatusBarIconText();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(resources.getString(R.string.cancel_title), null);
        builder.show();
    }

    /**
     * Follows the same pattern as the status-bar dialog for wave mode, but leaves the service
     * alone.
     */
    private void showWaveModeDialog() {
        final Resources resources = getResources();
        AlertDialog.Builder builder = createAlertDialogBuilder();
        builder.setTitle(resources.getString(R.string.wave_mode))
                .setSingleChoiceItems(resources.getStringArray(R.array.wave_modes), settings.getWaveMode(),
                        new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        settings.setWaveMode(which);
                        updateWaveModeText();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(resources.getString(R.string.cancel_title), null);
        builder.show();
    }

    /**
     * Stores when to vibrate. No label on this screen shows this choice, so nothing is refreshed.
     */
    private void showVibrateDialog() {
        final Resources resources = getResources();
        AlertDialog.Builder builder = createAlertDialogBuilder();
        builder.setTitle(resources.getString(R.string.vibrate_when))
                .setSingleChoiceItems(resources.getStringArray(R.array.vibrate_modes), settings.getVibrateMode(),
                        new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        settings.setVibrateMode(which);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(resources.getString(R.string.cancel_title), null);
        builder.show();
    }

    /**
     * From Lollipop on, and only when usage access is missing, offers a dialog whose OK button
     * opens the system usage access screen. On older versions, or when access is already granted,
     * nothing is shown.
     */
    private void requestUsageAccess() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                    && !UsageAccessHelper.hasUsageAccess(getApplicationContext())) {
            Resources resources = getResources();
            AlertDialog.Builder builder = createAlertDialogBuilder();
            builder.setTitle(resources.getString(R.string.set_permission))
                    .setMessage(resources.getString(R.string.set_permission_message))
                    .setPositiveButton(resources.getString(R.string.ok_title), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            UsageAccessHelper.openUsageAccessSettings(getApplicationContext());
                        }
                    })
                    .setNegativeButton(resources.getString(R.string.cancel_title), null);
            builder.show();
        }
    }

    /**
     * Every dialog on this screen is built here, so they all share the same style.
     */
    private AlertDialog.Builder createAlertDialogBuilder() {
        return new AlertDialog.Builder(this, R.style.MyAlertDialogAppCompatStyle);
    }

    /**
     * Opens a 24-hour radial picker at the stored turn-on time. A picked time is saved as hour and
     * minute, the label is refreshed, and the daily turn-on is scheduled again with the new time.
     * The row is only reachable while scheduling is enabled.
     */
    private void showScheduleOnPicker() {
        RadialTimePickerDialogFragment timePicker = new RadialTimePickerDialogFragment()
                .setOnTimeSetListener(new RadialTimePickerDialogFragment.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(RadialTimePickerDialogFragment radialTimePickerDialog, int hourOfDay, int minute) {
                        settings.setScheduleOnHour(hourOfDay);
                        settings.setScheduleOnMinute(minute);
                        updateScheduleOnText();
                        new TurnOnScheduler(SettingsActivity.this).scheduleDailyTurnOn();
                        radialTimePickerDialog.dismiss();
                    }
                });
        // Both pickers use the same fragment tag.
        timePicker.setStartTime(settings.getScheduleOnHour(), settings.getScheduleOnMinute())
                .setForced24hFormat()
                .show(getSupportFragmentManager(), "FRAG_TAG_TIME_PICKER");
    }

    /**
     * Mirrors showScheduleOnPicker for the turn-off time, using the off fields and
     * TurnOffScheduler.
     */
    private void showScheduleOffPicker() {
        RadialTimePickerDialogFragment timePicker = new RadialTimePickerDialogFragment()
                .setOnTimeSetListener(new RadialTimePickerDialogFragment.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(RadialTimePickerDialogFragment radialTimePickerDialog, int hourOfDay, int minute) {
                        settings.setScheduleOffHour(hourOfDay);
                        settings.setScheduleOffMinute(minute);
                        updateScheduleOffText();
                        new TurnOffScheduler(SettingsActivity.this).scheduleDailyTurnOff();
                        radialTimePickerDialog.dismiss();
                    }
                });
        timePicker.setStartTime(settings.getScheduleOffHour(), settings.getScheduleOffMinute())
                .setForced24hFormat()
                .show(getSupportFragmentManager(), "FRAG_TAG_TIME_PICKER");
    }

    private void updateScheduleOnText() {
        txtScheduleTurnOn.setText(formatTime(settings.getScheduleOnHour(),
                settings.getScheduleOnMinute()));
    }

    private void updateScheduleOffText() {
        txtScheduleTurnOff.setText(formatTime(settings.getScheduleOffHour(),
                settings.getScheduleOffMinute()));
    }

    private void updateStatusBarIconText() {
        Resources r = getResources();
        // Indexes the array with the stored priority, so the value must lie within its bounds.
        txtStatusBarIcon.setText(r.getStringArray(R.array.array_icon_bar)[settings.getNotificationPriority()]);
    }

    private void updateWaveModeText() {
        Resources r = getResources();
        txtWaveMode.setText(r.getStringArray(R.array.wave_modes)[settings.getWaveMode()]);
    }

    /**
     * Shows the bar's maximum minus the stored value, which matches the bar position. For example,
     * with a maximum of 10 and a stored 3, the label reads 7.
     */
    private void updateSensitivityText() {
        txtSensitivity.setText(String.valueOf(seekBarSensitivity.getMax() - settings.getSensitivity()));
    }

    private void updateTimeDelayText() {
        // Displays the stored step multiplied by 100; for example, step 5 shows 500.
        txtTimeDelay.setText(String.valueOf(settings.getTimeToLockScreen() * 100));
    }

    private void updateNightModeText() {
        Resources r = getResources();
        // Indexes night_modes with the stored mode, the same index the night-mode dialog
        // preselects.
        txtNightMode.setText(r.getStringArray(R.array.night_modes)[settings.getNightMode()]);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.onActivityCreate(this);
        // Views must be bound after setContentView, because ButterKnife looks them up in the
        // inflated layout.
        setContentView(R.layout.activity_setting_layout);
        ButterKnife.bind(this);

        // The store must exist before applyTheme, which receives the stored night mode after
        // mapNightMode converts it.
        settings = new SettingsStore(this);
        applyTheme(savedInstanceState, mapNightMode(settings.getNightMode()));

        btnStartOnBoot.setOnClickListener(clickListener);
        btnDisableLandscape.setOnClickListener(clickListener);
        btnLockOnHomeScreen.setOnClickListener(clickListener);
        btnExcludeApps.setOnClickListener(clickListener);
        btnNewCall.setOnClickListener(clickListener);
        btnShowNotification.setOnClickListener(clickListener);
        btnStatusBarIcon.setOnClickListener(clickListener);
        btnWaveMode.setOnClickListener(clickListener);
        btnInPocket.setOnClickListener(clickListener);
        btnVibrate.setOnClickListener(clickListener);
        btnTryFixUnlock.setOnClickListener(clickListener);
        btnScheduleOn.setOnClickListener(clickListener);
        btnScheduleOff.setOnClickListener(clickListener);
        btnNightMode.setOnClickListener(clickListener);
        btnLanguage.setOnClickListener(clickListener);
        btnTranslate.setOnClickListener(clickListener);

        // Only row clicks save values, so setting the switches here stores nothing.
        scStartOnBoot.setChecked(settings.isLaunchWithBoot());
        scDisableLandscape.setChecked(settings.isDisableLandscapeMode());
        scLockOnHomeScreen.setChecked(settings.isOnlyOnHomeScreen());
        scNewCall.setChecked(settings.isPauseWhenNewCall());
        scShowNotification.setChecked(settings.isShowNotification());
        scInPocket.setChecked(settings.isEnableInPocketMode());
        scVibrate.setChecked(settings.isVibrate());
        scTryFixUnlock.setChecked(settings.isTryFixUnlock());

        updateStatusBarIconText();
        updateWaveModeText();
        updateNightModeText();
        updateLanguageText();

        updateSensitivityText();
        // The seek bar shows the inverse of the stored sensitivity value
        seekBarSensitivity.setProgress(seekBarSensitivity.getMax() - settings.getSensitivity());
        // The listener is attached after setProgress, so the initial position is not written back.
        seekBarSensitivity.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Stores the maximum minus the position. For example, position 7 of 10 stores 3,
                // the inverse of the setup above.
                settings.setSensitivity(seekBar.getMax() - seekBar.getProgress());
                updateSensitivityText();
            }
        });

        updateTimeDelayText();
        // Set before the listener is attached, for the same reason as the sensitivity bar.
        seekBarTimeDelay.setProgress(settings.getTimeToLockScreen());
        seekBarTimeDelay.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each step is stored as the raw position, which updateTimeDelayText scales by
                // 100.
                settings.setTimeToLockScreen(progress);
                updateTimeDelayText();
            }
        });

        // The rows and labels are prepared, and the switch is checked, before its listener is
        // attached, so restoring the state here neither schedules nor cancels alarms nor shows a
        // toast.
        setScheduleEnabled(settings.isTurnOnSchedule());
        updateScheduleOnText();
        updateScheduleOffText();
        scSchedule.setChecked(settings.isTurnOnSchedule());
        scSchedule.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Turning the switch on schedules both daily alarms from the stored times, and
                // turning it off cancels both. The time rows follow the switch in each case.
                settings.setTurnOnSchedule(isChecked);
                setScheduleEnabled(isChecked);
                if (isChecked) {
                    new TurnOnScheduler(SettingsActivity.this).scheduleDailyTurnOn();
                    new TurnOffScheduler(SettingsActivity.this).scheduleDailyTurnOff();
                    Toast.makeText(SettingsActivity.this,
                            SettingsActivity.this.getResources().getString(R.string.scheduled),
                            Toast.LENGTH_SHORT).show();
                } else {
                    new TurnOnScheduler(SettingsActivity.this).cancelTurnOn();
                    new TurnOffScheduler(SettingsActivity.this).cancelTurnOff();
                    Toast.makeText(SettingsActivity.this,
                            SettingsActivity.this.getResources().getString(R.string.cancelled),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow closes the screen, and the item is still passed to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           String permissions[],
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // Matches the request code used by the new-call row. Any denied entry unchecks the
            // switch and leaves the stored setting as it was, as does an empty result array from an
            // interrupted request.
            case 1: {
                // The result starts true only for a non-empty array, and the first denied entry
                // stops the loop. For example, {GRANTED, DENIED} ends false.
                boolean granted = grantResults.length > 0;
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        granted = false;
                        break;
                    }
                }
                // A grant saves the flag that the click handler held back, and the switch is set
                // to checked to match.
                if (granted) {
                    scNewCall.setChecked(true);
                    settings.setPauseWhenNewCall(true);
                } else {
                    scNewCall.setChecked(false);
                }
            }
        }
    }

}
