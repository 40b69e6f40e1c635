/*
 * Robolectric tests feed synthetic proximity and accelerometer events to ProximityService and
 * check whether it locks the screen, wakes it, or does neither. setUp registers both sensors and
 * grants admin before any service exists. start() creates and starts the service, which sets the
 * static instance. wave() alternates near and far readings; with no sensitivity set, two events
 * lock. locked() and woken() read and then reset shadow state, so each check covers only what
 * happened since the previous call of the same helper.
 */
package com.belrinor.lockscreen.buttonswitch.service;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.Surface;

import com.belrinor.lockscreen.buttonswitch.DeviceAdminDialogActivity;
import com.belrinor.lockscreen.buttonswitch.R;
import com.belrinor.lockscreen.buttonswitch.database.AppDatabaseHelper;
import com.belrinor.lockscreen.buttonswitch.receiver.AdminReceiver;
import com.belrinor.lockscreen.buttonswitch.util.SettingsStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The sensor service: the wave threshold, the lock and wake paths and the options that
 * hold them back.
 */
@RunWith(RobolectricTestRunner.class)
public class ProximityServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SettingsStore settings = new SettingsStore(app);
    private SensorManager sensorManager;
    private Sensor proximity;
    private Sensor accelerometer;
    private ProximityService service;
    /**
     * The hold count of the wake lock seen at the last woken() call.
     */
    private int wakes;

    @Before
    public void setUp() {
        sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Both sensors must be added before start() so the service finds them when it registers.
        proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensorManager).addSensor(proximity);
        shadowOf(sensorManager).addSensor(accelerometer);
        shadowOf(devicePolicyManager()).setActiveAdmin(new ComponentName(app, AdminReceiver.class));
    }

    @After
    public void tearDown() {
        ProximityService.instance = null;
    }

    private DevicePolicyManager devicePolicyManager() {
        return (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
    }

    private void start() {
        service = Robolectric.buildService(ProximityService.class).create().startCommand(0, 1).get();
    }

    private void wave(int events) {
        for (int i = 0; i < events; i++) {
            // Even indexes send 0 and odd ones send 5, so wave(3) sends 0, 5, 0, while each call
            // restarts at 0.
            shadowOf(sensorManager).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder().setSensor(proximity).setValues(new float[]{i % 2 == 0 ? 0 : 5}).build());
        }
    }

    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs what is due, then tells whether the screen was locked since the last call.
     */
    private boolean locked() {
        // Idles first so a lock the service posted on the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        boolean locked = keyguard.isKeyguardLocked();
        // Clears the keyguard so the next call reports only a new lock.
        shadowOf(keyguard).setKeyguardLocked(false);
        return locked;
    }

    /**
     * Tells whether the service's one wake lock was taken and let go since the last call.
     */
    private boolean woken() {
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        // With no wake lock yet, the count is 0 and held > wakes is false, which short-circuits
        // before isHeld. Woken means the lock was taken again and then released.
        int held = wakeLock == null ? 0 : shadowOf(wakeLock).getTimesHeld();
        boolean woken = held > wakes && !wakeLock.isHeld();
        wakes = held;
        return woken;
    }

    @Test
    public void oneWaveLocksAfterTheDelayAndShowsPlayNotification() {
        // A delay of 5 means 500 ms (as the settings screen shows): still unlocked at 400 ms,
        // locked at 500 ms.
        settings.setTimeToLockScreen(5);
        start();
        assertSame(service, ProximityService.instance);
        // While running, the notification's first action is titled wave_lock_play.
        assertEquals(app.getString(R.string.wave_lock_play), shadowOf(service).getLastForegroundNotification().actions[0].title);
        wave(1);
        assertFalse(locked());
        wave(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertFalse(locked());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(locked());
    }

    @Test
    public void countResetsAfterOneAndHalfSecondsWithoutEvents() {
        settings.setSensitivity(3);
        start();
        wave(2);
        // 1600 ms of silence passes the 1.5 s reset, so the count starts again. 1000 ms does not,
        // so 2 + 1 events reach sensitivity 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        wave(2);
        assertFalse(locked());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        wave(1);
        assertTrue(locked());
    }

    @Test
    public void withoutAdminAWaveOpensTheAdminDialog() {
        start();
        // Admin is removed after start, so the check happens when the wave arrives.
        devicePolicyManager().removeActiveAdmin(new ComponentName(app, AdminReceiver.class));
        wave(2);
        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals(DeviceAdminDialogActivity.class.getName(), dialog.getComponent().getClassName());
        // The dialog is started from the service's context, which needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue((dialog.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertFalse(locked());
    }

    @Test
    public void wakeModeWakesAndVibratesUnlessTiltedInPocket() {
        settings.setWaveMode(1);
        settings.setVibrate(true);
        settings.setVibrateMode(1);
        settings.setEnableInPocketMode(true);
        start();
        // With pocket mode on, a reading with all gravity on y must hold the wake back. The later
        // reading, with z the largest, lets it through.
        shadowOf(sensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[]{0, 9.8f, 0}).build());
        wave(2);
        assertFalse(woken());
        shadowOf(sensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[]{0, 4.9f, 9.8f}).build());
        wave(2);
        assertTrue(woken());
        // Vibrate mode 1 is expected to vibrate for 100 ms.
        assertEquals(100, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertFalse(locked());
    }

    @Test
    public void bothModePicksByScreenStateOrLastScreenBroadcast() {
        // In mode 2, the display state decides: off wakes, on locks. With try-fix-unlock on, the
        // last SCREEN_OFF broadcast decides instead, even though the display still reports on.
        settings.setWaveMode(2);
        start();
        ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
        display.setState(Display.STATE_OFF);
        wave(2);
        assertTrue(woken());
        assertFalse(locked());
        display.setState(Display.STATE_ON);
        wave(2);
        assertTrue(locked());

        settings.setTryFixUnlock(true);
        broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        wave(2);
        assertTrue(woken());
        assertFalse(locked());
    }

    @Test
    public void landscapeAndExcludedAppHoldTheLockBack() {
        settings.setDisableLandscapeMode(true);
        start();
        ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
        // With landscape disabled, ROTATION_90 holds the lock back but ROTATION_180 does not.
        display.setRotation(Surface.ROTATION_90);
        wave(2);
        assertFalse(locked());
        display.setRotation(Surface.ROTATION_180);
        wave(2);
        assertTrue(locked());

        settings.setExcludeApp(true);
        // The package is added to the database after the service has loaded its list, so it still
        // locks until "UPDATE_DATA" makes it reload.
        inForeground("com.example.game", 1);
        AppDatabaseHelper database = new AppDatabaseHelper(app);
        database.openDatabase();
        database.addApp("com.example.game");
        database.close();
        wave(2);
        assertTrue(locked());
        broadcast(new Intent("UPDATE_DATA"));
        wave(2);
        assertFalse(locked());
    }

    @Test
    public void homeScreenOnlyLocksOverAHomePackageIncludingNewlyInstalledOnes() {
        settings.setOnlyOnHomeScreen(true);
        start();
        // The launcher is in front, but while no HOME activity resolves to it, nothing locks.
        // After the activity and filter are registered, PACKAGE_ADDED makes the service refresh
        // its home set, and then it locks.
        inForeground("com.example.launcher", 1);
        wave(2);
        assertFalse(locked());

        ComponentName home = new ComponentName("com.example.launcher", "com.example.launcher.Home");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(home);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(home, filter);
        broadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.launcher")));
        wave(2);
        assertTrue(locked());

        // The game gets a later last-used time, so it is the app in front and the lock is held
        // back again.
        inForeground("com.example.game", 2);
        wave(2);
        assertFalse(locked());
    }

    private void inForeground(String packageName, long order) {
        // order shifts lastTimeUsed, so a larger order makes a package the most recently used.
        long now = System.currentTimeMillis();
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE))
                .addUsageStats(UsageStatsManager.INTERVAL_BEST, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                        .setPackageName(packageName).setFirstTimeStamp(now - 1000).setLastTimeStamp(now)
                        .setLastTimeUsed(now - 1000 + order).build());
    }

    @Test
    public void callsPauseTheSensorUntilIdleWhenAsked() {
        settings.setPauseWhenNewCall(true);
        start();
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Ringing pauses the sensor and idle resumes it. An outgoing-call broadcast pauses it
        // again even though the call state is still idle.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        wave(2);
        assertFalse(locked());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        wave(2);
        assertTrue(locked());
        broadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL));
        wave(2);
        assertFalse(locked());
    }

    @Test
    public void notificationActionPausesAndResumes() {
        start();
        // A repeated start with a null intent comes first, and the pause broadcast still takes
        // effect after it. Each "MONITOR_WAVE_LOCK" toggles pause, and the action title switches
        // to wave_lock_pause while paused.
        service.onStartCommand(null, 0, 2);
        broadcast(new Intent("MONITOR_WAVE_LOCK"));
        assertEquals(app.getString(R.string.wave_lock_pause), shadowOf(service).getLastForegroundNotification().actions[0].title);
        wave(2);
        assertFalse(locked());
        broadcast(new Intent("MONITOR_WAVE_LOCK"));
        wave(2);
        assertTrue(locked());
    }

    @Test
    public void stoppingReleasesSensorAndInstance() {
        start();
        // onDestroy must clear the static instance and unregister the service as a sensor
        // listener.
        service.onDestroy();
        assertNull(ProximityService.instance);
        assertFalse(shadowOf(sensorManager).hasListener(service));
    }
}
