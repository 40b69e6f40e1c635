/*
 * Robolectric tests drive the launcher activity through its visible states and navigation. Each
 * test builds a fresh activity with open(), and may grant device admin first with grantAdmin.
 * Clicks go through click() so queued main-looper work runs. The tests then read the intents,
 * services and text the activity produced through Robolectric shadows. ProximityService.instance
 * is a static that some tests set to make the service look like it is running, so tearDown clears
 * it. A grant must come before open() when a test expects the service to start on creation.
 */
package com.belrinor.lockscreen.buttonswitch;

import android.app.Activity;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.belrinor.lockscreen.buttonswitch.receiver.AdminReceiver;
import com.belrinor.lockscreen.buttonswitch.service.ProximityService;
import com.belrinor.lockscreen.buttonswitch.util.DeviceAdminHelper;
import com.belrinor.lockscreen.buttonswitch.util.SettingsStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen and the device-admin dialog, from the launcher activity.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The shared Robolectric application; its shadow records every service started or stopped
     * during a test, in order.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Marks AdminReceiver as an active admin in the shadowed policy manager, so any admin check
     * sees it granted. It is static and package-visible, so other tests in this package can call
     * it.
     */
    static void grantAdmin(Context context) {
        shadowOf((DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE))
                .setActiveAdmin(new ComponentName(context, AdminReceiver.class));
    }

    private MainActivity open() {
        // setup() takes the activity through create, start and resume, so its views are bound and
        // its start-up logic has run before any assertion.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * ButterKnife drops a click until the main looper has run, so each click lets it run.
     */
    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ComponentName started(Intent intent) {
        // Throws NullPointerException when intent is null, so a missing start shows up as an error
        // rather than a failed assertion.
        return intent.getComponent();
    }

    @After
    public void tearDown() {
        // Cleared after every test so a running state set by one test never carries into the next.
        ProximityService.instance = null;
    }

    @Test
    public void openWithoutAdminShowsStoppedState() {
        MainActivity activity = open();
        assertEquals(app.getString(R.string.touch_to_start), activity.txtWaveLockState.getText().toString());
        // Without admin, opening the screen must not start the service.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void openWithAdminStartsServiceAndShowsRunningState() {
        grantAdmin(app);
        MainActivity activity = open();
        // getNextStartedService removes the record it returns, so each start can be checked only
        // once.
        assertEquals(ProximityService.class.getName(), started(shadowOf(app).getNextStartedService()).getClassName());
        assertEquals(app.getString(R.string.wave_hand_to_lock), activity.txtWaveLockState.getText().toString());
    }

    @Test
    public void savedLanguageIsAppliedAtConstruction() {
        // apply() stores the language, then app.onCreate() runs again so the application reads
        // "LANG" before the activity is built; "pt-rBR" is expected to become language pt and
        // country BR.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("LANG", "pt-rBR").apply();
        app.onCreate();
        MainActivity activity = open();
        assertEquals("pt", activity.getResources().getConfiguration().locale.getLanguage());
        assertEquals("BR", activity.getResources().getConfiguration().locale.getCountry());
    }

    @Test
    public void tapCircleWithoutAdminOpensAdminDialogThenStartsOnceGranted() {
        MainActivity activity = open();
        click(activity.btnStartWaveLock);
        // With no admin, the first tap opens the dialog activity instead of starting the service.
        assertEquals(DeviceAdminDialogActivity.class.getName(), started(shadowOf(activity).getNextStartedActivity()).getClassName());
        assertNull(shadowOf(app).getNextStartedService());

        // Admin is granted between the taps, so the activity must check admin state on every click
        // rather than once at open.
        grantAdmin(app);
        click(activity.btnStartWaveLock);
        assertEquals(ProximityService.class.getName(), started(shadowOf(app).getNextStartedService()).getClassName());
        // The queue is empty here, which shows the second tap opened no second dialog.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void tapCircleWhileRunningStopsService() {
        grantAdmin(app);
        MainActivity activity = open();
        // Setting the static instance is what makes the activity treat the service as running; no
        // start command is run.
        ProximityService.instance = Robolectric.buildService(ProximityService.class).get();
        click(activity.btnStartWaveLock);
        assertEquals(ProximityService.class.getName(), started(shadowOf(app).getNextStoppedService()).getClassName());
        assertEquals(app.getString(R.string.touch_to_start), activity.txtWaveLockState.getText().toString());
    }

    @Test
    public void rowsOpenSettingsSupportStoreAndUninstall() {
        grantAdmin(app);
        MainActivity activity = open();
        ShadowActivity shadow = shadowOf(activity);
        click(activity.btnSettings);
        assertEquals(SettingsActivity.class.getName(), started(shadow.getNextStartedActivity()).getClassName());
        click(activity.btnSupport);
        assertEquals(SupportActivity.class.getName(), started(shadow.getNextStartedActivity()).getClassName());
        click(activity.btnRateApp);
        // The rate row opens a market URI built from the package name.
        assertEquals("market://details?id=" + app.getPackageName(), shadow.getNextStartedActivity().getDataString());

        click(activity.btnUninstall);
        Intent uninstall = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, uninstall.getAction());
        assertEquals("package:" + app.getPackageName(), uninstall.getDataString());
        // Besides opening the uninstall screen, the uninstall row must leave the admin inactive,
        // as DeviceAdminHelper reports it.
        assertFalse(new DeviceAdminHelper(app).isAdminActive());
    }

    @Test
    public void backOpensRatingPromptAndRateNowOpensStoreThenFinishes() {
        MainActivity activity = open();
        // While the app is not yet marked rated, back opens a prompt for a result instead of
        // finishing at once.
        activity.onBackPressed();
        ShadowActivity.IntentForResult prompt = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(10, prompt.requestCode);

        // The rating screen is built from the prompt's own intent. Its result code and data are
        // passed to the main activity by hand through receiveResult.
        Activity rate = Robolectric.buildActivity(RateAppActivity.class, prompt.intent).setup().get();
        rate.findViewById(R.id.btnRateNow).performClick();
        shadowOf(activity).receiveResult(prompt.intent, shadowOf(rate).getResultCode(), shadowOf(rate).getResultIntent());

        assertTrue(new SettingsStore(app).isRatingApp());
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelledRatingPromptFinishesWithoutMarkingRated() {
        MainActivity activity = open();
        activity.onBackPressed();
        Intent prompt = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A cancelled result with null data must still finish the activity and leave the rated
        // flag false.
        shadowOf(activity).receiveResult(prompt, Activity.RESULT_CANCELED, null);
        assertFalse(new SettingsStore(app).isRatingApp());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backOnceRatedLeavesWithoutPrompt() {
        // With the rated flag already stored, back finishes without starting anything for a
        // result.
        new SettingsStore(app).setRatingApp(true);
        MainActivity activity = open();
        activity.onBackPressed();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adminDialogOpensSystemAddAdminScreenOrJustCloses() {
        // Activate must launch ACTION_ADD_DEVICE_ADMIN naming AdminReceiver and then finish.
        // Cancel must finish without launching anything.
        Activity dialog = Robolectric.buildActivity(DeviceAdminDialogActivity.class).setup().get();
        dialog.findViewById(R.id.btnActivate).performClick();
        Intent add = shadowOf(dialog).getNextStartedActivity();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, add.getAction());
        assertEquals(new ComponentName(app, AdminReceiver.class), add.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        assertTrue(dialog.isFinishing());

        Activity cancelled = Robolectric.buildActivity(DeviceAdminDialogActivity.class).setup().get();
        cancelled.findViewById(R.id.btnCancel).performClick();
        assertNull(shadowOf(cancelled).getNextStartedActivity());
        assertTrue(cancelled.isFinishing());
    }
}
