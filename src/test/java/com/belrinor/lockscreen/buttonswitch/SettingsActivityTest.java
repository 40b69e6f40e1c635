/*
 * Robolectric tests for the settings screen and the exclude-apps list. Each test clicks a row or
 * moves a control, then reads back the SettingsStore value, the summary text, and any intents,
 * alarms, dialogs or service restarts it caused. settings reads the same preferences the activity
 * writes, so a value set through it before open() is what the screen loads. Chooser rows show an
 * AlertDialog; latestDialog and pick select an item on the most recent one.
 * ProximityService.instance is set in some tests to mark the service as running, and tearDown
 * clears it.
 */
package com.belrinor.lockscreen.buttonswitch;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.SeekBar;

import com.belrinor.lockscreen.buttonswitch.database.AppDatabaseHelper;
import com.belrinor.lockscreen.buttonswitch.service.ProximityService;
import com.belrinor.lockscreen.buttonswitch.util.SettingsStore;
import com.codetroopers.betterpickers.radialtimepicker.RadialPickerLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings screen: each row writes SettingsStore at once and refreshes its summary.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built on the same application as the activity, so reads see the activity's writes without
     * reopening the screen.
     */
    private final SettingsStore settings = new SettingsStore(app);

    private SettingsActivity open() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private static AlertDialog latestDialog() {
        // ShadowDialog tracks the last dialog shown. The cast holds only for rows that show a
        // support AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void pick(int which) {
        // Clicks item which, using it as both position and id. The view argument is null, so the
        // row's listener must not need the clicked view.
        latestDialog().getListView().performItemClick(null, which, which);
    }

    private AlarmManager alarms() {
        return (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    }

    @After
    public void tearDown() {
        ProximityService.instance = null;
    }

    @Test
    public void toggleRowsFlipTheirSwitchAndStoreIt() {
        SettingsActivity activity = open();
        // One click per row flips its switch. Afterwards show-notification reads off while the
        // other three read on, in both the store and the switches.
        activity.btnStartOnBoot.performClick();
        activity.btnDisableLandscape.performClick();
        activity.btnTryFixUnlock.performClick();
        activity.btnShowNotification.performClick();
        assertTrue(settings.isLaunchWithBoot() && activity.scStartOnBoot.isChecked());
        assertTrue(settings.isDisableLandscapeMode() && settings.isTryFixUnlock());
        assertFalse(settings.isShowNotification() || activity.scShowNotification.isChecked());
    }

    @Test
    public void notificationAndPocketModeRestartRunningServiceAndPocketAsksForGravity() {
        settings.setShowNotification(false);
        SettingsActivity activity = open();
        // With the service marked as running, changing the notification option must stop it and
        // start it again, so both a stop and a start are recorded.
        ProximityService.instance = Robolectric.buildService(ProximityService.class).get();
        activity.btnShowNotification.performClick();
        assertEquals(ProximityService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(ProximityService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        activity.btnInPocket.performClick();
        assertTrue(settings.isEnableInPocketMode());
        assertEquals(ProximityService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Turning pocket mode on opens a dialog with a gravity seek bar. Its progress is stored as
        // is (8 stays 8), unlike the main sensitivity bar, which is inverted.
        SeekBar gravity = latestDialog().findViewById(R.id.seekBarGravitySensitivity);
        gravity.setProgress(8);
        assertEquals(8, settings.getPocketModeSensitivity());
    }

    @Test
    public void vibrateOpensItsModeChooser() {
        SettingsActivity activity = open();
        activity.btnVibrate.performClick();
        // Turning vibrate on opens the mode chooser; picking item 1 stores mode 1 and keeps
        // vibrate on.
        pick(1);
        assertTrue(settings.isVibrate());
        assertEquals(1, settings.getVibrateMode());
    }

    @Test
    public void lockOnHomeScreenAsksForUsageAccess() {
        // The usage-stats op is set to MODE_DEFAULT, so the activity treats usage access as not
        // given and shows its prompt after the switch is turned on.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_DEFAULT);
        SettingsActivity activity = open();
        activity.btnLockOnHomeScreen.performClick();
        assertTrue(settings.isOnlyOnHomeScreen());
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // An AlertDialog button click is delivered as a main-looper message, so the looper must
        // idle before the settings intent is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void pauseOnNewCallFollowsThePermissionAnswer() {
        SettingsActivity activity = open();
        // READ_PHONE_STATE is granted, but the click still requests permissions with code 1,
        // including PROCESS_OUTGOING_CALLS, and the setting stays off until the answer comes.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        activity.btnNewCall.performClick();
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.PROCESS_OUTGOING_CALLS));
        assertFalse(settings.isPauseWhenNewCall());

        String[] permissions = {Manifest.permission.READ_PHONE_STATE};
        // Only the grant array decides: denied keeps the switch and store off, granted turns both
        // on.
        activity.onRequestPermissionsResult(1, permissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(activity.scNewCall.isChecked() || settings.isPauseWhenNewCall());
        activity.onRequestPermissionsResult(1, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(activity.scNewCall.isChecked() && settings.isPauseWhenNewCall());
    }

    @Test
    public void choosersStoreThePickAndShowIt() {
        SettingsActivity activity = open();
        activity.btnStatusBarIcon.performClick();
        pick(1);
        activity.btnWaveMode.performClick();
        pick(2);
        assertEquals(1, settings.getNotificationPriority());
        assertEquals(2, settings.getWaveMode());
        // Each summary shows the string-array entry at the stored index.
        assertEquals(app.getResources().getStringArray(R.array.array_icon_bar)[1], activity.txtStatusBarIcon.getText().toString());
        assertEquals(app.getResources().getStringArray(R.array.wave_modes)[2], activity.txtWaveMode.getText().toString());
    }

    @Test
    public void nightModeRestartsTheScreenWhichAppliesIt() {
        SettingsActivity activity = open();
        activity.btnNightMode.performClick();
        pick(1);
        assertEquals(1, settings.getNightMode());
        // Picking a night mode restarts SettingsActivity with a new intent. Only the rebuilt
        // screen is checked for the night configuration; the mask keeps just the night bits of
        // uiMode.
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), restart.getComponent().getClassName());

        SettingsActivity restarted = Robolectric.buildActivity(SettingsActivity.class, restart).setup().get();
        assertEquals(Configuration.UI_MODE_NIGHT_YES,
                restarted.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
    }

    @Test
    public void languagePickStoresItsCodeAndIndexAndBecomesTheDefault() {
        SettingsActivity activity = open();
        activity.btnLanguage.performClick();
        // Index 7 of the language list must store the code "pt-rBR" under the default-preferences
        // key "LANG" and make pt-BR the JVM default locale.
        pick(7);
        assertEquals("pt-rBR", PreferenceManager.getDefaultSharedPreferences(app).getString("LANG", null));
        assertEquals(new Locale("pt", "BR"), Locale.getDefault());
        // A fresh instance reads the stored index back for its summary and applies the locale to
        // its resources.
        SettingsActivity recreated = open();
        assertEquals(app.getResources().getStringArray(R.array.languages)[7], recreated.txtLanguage.getText().toString());
        assertEquals("pt", recreated.getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void seekBarsShowInvertedSensitivityAndDelayTimesHundred() {
        SettingsActivity activity = open();
        // The sensitivity bar is inverted in storage but not on screen: progress 7 stores 3 (10 -
        // 7) and shows "7". The delay bar stores its progress (5) and shows it times a hundred
        // ("500").
        assertEquals("8", activity.txtSensitivity.getText().toString());
        activity.seekBarSensitivity.setProgress(7);
        activity.seekBarTimeDelay.setProgress(5);
        assertEquals(3, settings.getSensitivity());
        assertEquals("7", activity.txtSensitivity.getText().toString());
        assertEquals(5, settings.getTimeToLockScreen());
        assertEquals("500", activity.txtTimeDelay.getText().toString());
    }

    @Test
    public void scheduleSwitchArmsAndCancelsAlarmsAndPickerStoresTime() {
        SettingsActivity activity = open();
        // The time rows stay disabled until the schedule switch is on. Turning it on arms two
        // alarms, one for on and one for off, and shows the scheduled toast.
        assertFalse(activity.btnScheduleOn.isEnabled());
        activity.scSchedule.setChecked(true);
        assertEquals(2, shadowOf(alarms()).getScheduledAlarms().size());
        assertEquals(app.getString(R.string.scheduled), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.btnScheduleOn.isEnabled());

        activity.btnScheduleOff.performClick();
        // Idling lets the fragment transaction commit, so the picker can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("FRAG_TAG_TIME_PICKER");
        ((RadialPickerLayout) picker.getDialog().findViewById(com.codetroopers.betterpickers.R.id.time_picker)).setTime(18, 5);
        picker.getDialog().findViewById(com.codetroopers.betterpickers.R.id.done_button).performClick();
        assertEquals(18, settings.getScheduleOffHour());
        assertEquals("18:05", activity.txtScheduleTurnOff.getText().toString());
        assertEquals(2, shadowOf(alarms()).getScheduledAlarms().size());

        activity.scSchedule.setChecked(false);
        // Switching the schedule off cancels both alarms.
        assertEquals(0, shadowOf(alarms()).getScheduledAlarms().size());
    }

    @Test
    public void rowsOpenExcludeAppsAndTranslationAndUpCloses() {
        SettingsActivity activity = open();
        activity.btnExcludeApps.performClick();
        assertEquals(ExcludeAppActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.btnTranslate.performClick();
        assertEquals(app.getString(R.string.translation_url), shadowOf(activity).getNextStartedActivity().getDataString());
        // Null here shows the two rows started exactly two activities.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The up button in the action bar finishes the screen.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void excludeAppsStoresTickedPackagesAndAnnouncesThem() {
        ExcludeAppActivity activity = Robolectric.buildActivity(ExcludeAppActivity.class).setup().get();
        ((CompoundButton) activity.findViewById(R.id.sc_exclude_app)).setChecked(true);
        assertTrue(settings.isExcludeApp());

        ListView apps = activity.findViewById(R.id.list_apps);
        // Finds this app's own row by its label; if more than one row matches, the last one wins.
        int position = -1;
        for (int i = 0; i < apps.getCount(); i++) {
            if (app.getString(R.string.app_name).equals(apps.getItemAtPosition(i))) position = i;
        }
        shadowOf(apps).performItemClick(position);
        // Ticking a row sends "UPDATE_DATA", the action the service listens for to reload its
        // list. A newly built screen shows the row ticked, read back from storage.
        assertEquals("UPDATE_DATA", shadowOf(app).getBroadcastIntents().get(0).getAction());
        ListView reopened = Robolectric.buildActivity(ExcludeAppActivity.class).setup().get().findViewById(R.id.list_apps);
        assertTrue(reopened.isItemChecked(position));

        // A second click unticks the row and removes the package, leaving the table empty.
        shadowOf(apps).performItemClick(position);
        AppDatabaseHelper database = new AppDatabaseHelper(app);
        database.openDatabase();
        assertEquals(0, database.getAppPackageNames().getCount());
        database.close();
    }
}
