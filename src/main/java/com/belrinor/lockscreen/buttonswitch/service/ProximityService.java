/*
 * Counts proximity-sensor events and, when enough arrive close together, locks the screen, wakes
 * it, or picks one of the two from the current screen state. Broadcast receivers and a call-state
 * listener keep shared fields up to date: whether a call is active, whether the screen is on,
 * whether monitoring is paused, and the package lists used to skip or limit locking.
 * onStartCommand must run first, since it creates every manager, receiver, sensor registration and
 * setting that the other methods read. onDestroy undoes those registrations, and the static
 * instance marks a running service so that a repeated start does nothing.
 */
package com.belrinor.lockscreen.buttonswitch.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.belrinor.lockscreen.buttonswitch.DeviceAdminDialogActivity;
import com.belrinor.lockscreen.buttonswitch.MainActivity;
import com.belrinor.lockscreen.buttonswitch.R;
import com.belrinor.lockscreen.buttonswitch.database.AppDatabaseHelper;
import com.belrinor.lockscreen.buttonswitch.util.AppConfig;
import com.belrinor.lockscreen.buttonswitch.util.DeviceAdminHelper;
import com.belrinor.lockscreen.buttonswitch.util.DeviceUtils;
import com.belrinor.lockscreen.buttonswitch.util.RequestCodes;
import com.belrinor.lockscreen.buttonswitch.util.SettingsStore;
import com.belrinor.lockscreen.buttonswitch.util.UsageAccessHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

@SuppressWarnings({ "ResultOfMethodCallIgnored", "deprecation" })
public class ProximityService extends Service implements SensorEventListener {

    private final static String tag = AppConfig.appTag;

    // Flipped by the notification action; while false, proximity events still count and reset, but
    // nothing is dispatched.
    private boolean enabled = true;
    // Set in onStartCommand and cleared in onDestroy.
    public static ProximityService instance;

    // Set true on ringing or on an outgoing call, and set back to false only by the idle call
    // state.
    private boolean inCall = false;
    // Written only by accelerometer events, which arrive only when pocket mode was on at start;
    // otherwise it stays false.
    private boolean tilted = false;
    // Proximity events since the last trigger, or since the reset timer last finished.
    private int proximityCount = 0;

    private CountDownTimer resetTimer;
    private SensorManager sensorManager;
    private Sensor proximitySensor;
    private Sensor accelerometer;

    private SettingsStore settings;
    private Resources resources;
    private DeviceAdminHelper adminHelper;

    private PowerManager powerManager;
    private DisplayManager displayManager;
    private PowerManager.WakeLock wakeLock;

    private TelephonyManager telephonyManager;
    private PhoneCallStateListener callListener;
    // Package-name strings; lookups compare against getForegroundPackage's result.
    private ArrayList<Object> whitelist;
    private List<String> homePackages;
    // Tracked from the screen on/off broadcasts and read when try-fix-unlock is set; starts true.
    private boolean screenOn = true;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding always throws, so the service can only be started.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onDestroy() {
        // Every field used below is set in onStartCommand, so the service must have been started
        // before it is destroyed.
        stopForeground(true);
        instance = null;
        resetTimer.cancel();
        unregisterReceiver(waveLockReceiver);
        unregisterReceiver(dataUpdateReceiver);
        // This one call removes both filters that packageReceiver was registered with.
        unregisterReceiver(packageReceiver);
        unregisterReceiver(screenReceiver);
        telephonyManager.listen(callListener, PhoneStateListener.LISTEN_NONE);
        unregisterReceiver(callReceiver);
        sensorManager.unregisterListener(this, proximitySensor);
        // Repeats the pocket-mode check that decided whether the accelerometer was registered.
        if (settings.isEnableInPocketMode()) {
            sensorManager.unregisterListener(this, accelerometer);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        switch (event.sensor.getType()) {
            case Sensor.TYPE_PROXIMITY:
                // Proximity events are ignored during a call only when pause-on-new-call is set;
                // otherwise every event counts.
                if (!settings.isPauseWhenNewCall() || !inCall) {
                    // Event values are not read, so near and far changes both count. With
                    // sensitivity 2, events at 0 ms and 800 ms trigger; if 1500 ms pass with no
                    // event, the timer zeroes the count and the next event counts as 1.
                    proximityCount++;
                    if (proximityCount >= settings.getSensitivity()) {
                        resetTimer.cancel();
                        proximityCount = 0;
                        // While paused, the count still resets here, so a later resume starts from
                        // zero.
                        if (enabled) {
                            if (adminHelper.isAdminActive()) {
                                // Mode Wave
                                switch (settings.getWaveMode()) {
                                    case 0:
                                        handleNearProximity();
                                        break;
                                    case 1:
                                        turnOnScreen();
                                        break;
                                    case 2:
                                        dispatchLockAction();
                                        break;
                                }
                            } else {
                                //  Nhắc người dùng activate Admin
                                showAdminDialog();
                            }

                        }
                    } else {
                        // Cancelling before starting makes the 1.5 s window run again from this
                        // event.
                        resetTimer.cancel();
                        resetTimer.start();
                    }
                }
                break;
            case Sensor.TYPE_ACCELEROMETER:
                // x stays a float but y is cut to an int. With a threshold of 8, y = 7.9 becomes 7
                // and does not count, while x = 8.0 does.
                float x = Math.abs(event.values[0]);
                int y = (int) Math.abs(event.values[1]);
                // Tilted when either axis reaches the threshold; turnOnScreen skips waking while
                // tilted in pocket mode.
                if (y >= settings.getPocketModeSensitivity() || x >= settings.getPocketModeSensitivity()) {
                    tilted = true;
                } else {
                    tilted = false;
                }
                break;
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A repeated start finds the receivers and listeners below already registered, so it keeps
        // them as they are instead of registering them again.
        if (instance == this) return START_STICKY;
        instance = this;
        // Created before the sensor is registered, because onSensorChanged cancels and starts it.
        createResetTimer();

        // This is the action sent by the notification button's PendingIntent; it toggles pausing.
        IntentFilter waveFilter = new IntentFilter("MONITOR_WAVE_LOCK");
        registerReceiver(waveLockReceiver, waveFilter);

        IntentFilter updateFilter = new IntentFilter("UPDATE_DATA");
        registerReceiver(dataUpdateReceiver, updateFilter);

        loadWhitelist();

        IntentFilter packageFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        // Package broadcasts carry package: data, so the filter needs this scheme to match them.
        packageFilter.addDataScheme("package");
        registerReceiver(packageReceiver, packageFilter);


        // External-app broadcasts carry no package data, so they get a separate filter without a
        // scheme, feeding the same receiver.
        IntentFilter extPackageFilter = new IntentFilter();
        extPackageFilter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
        extPackageFilter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE);
        registerReceiver(packageReceiver, extPackageFilter);

        IntentFilter screenReceiverFilter = new IntentFilter();
        screenReceiverFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenReceiverFilter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(screenReceiver, screenReceiverFilter);

        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        callListener = new PhoneCallStateListener();
        telephonyManager.listen(callListener, PhoneStateListener.LISTEN_CALL_STATE);
        // The call-state listener does not report outgoing calls, so this broadcast sets inCall
        // for them.
        registerReceiver(callReceiver, new IntentFilter(Intent.ACTION_NEW_OUTGOING_CALL));

        loadHomePackages();

        settings = new SettingsStore(this);

        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // The display manager is only fetched on API 20 and up, which are the only versions where
        // isScreenOn uses it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            displayManager = (DisplayManager) getSystemService(DISPLAY_SERVICE);
        }

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        // The accelerometer is only registered in pocket mode, which is what keeps tilted false
        // otherwise.
        if (settings.isEnableInPocketMode()) {
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        }

        // resources is assigned before showPlayNotification, which reads it.
        resources = getResources();
        adminHelper = new DeviceAdminHelper(getApplicationContext());

        // Without this setting, startForeground is first called only when the user toggles
        // pausing.
        if (settings.isShowNotification()) {
            showPlayNotification();
        }

        // START_STICKY lets the system restart the service after it is killed; this method never
        // reads the intent, so a null restart intent is fine.
        return START_STICKY;
    }

    /**
     * Create the timer that resets the proximity count.
     */
    private void createResetTimer() {
        // The countdown lasts 1500 ms with ticks every 500 ms. The ticks are ignored; only
        // finishing matters, because it zeroes the count.
        resetTimer = new CountDownTimer(1500, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                proximityCount = 0;
            }
        };
    }

    /**
     * Lock the screen after the given delay.
     */
    private void scheduleLock(int timeToLock) {
        // The Handler posts to the looper of the calling thread. timeToLock is in milliseconds, so
        // a setting of 5 arrives here as 500.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Vibrate modes 0 and 2 apply to the lock path, and modes 1 and 2 to the wake path
                // in turnOnScreen.
                if (settings.isVibrate() && (settings.getVibrateMode() == 0 || settings.getVibrateMode() == 2)) {
                    DeviceUtils.vibrate(getApplication());
                }
                // Runs after the delay whether or not the vibration above was made.
                adminHelper.getDevicePolicyManager().lockNow();
            }
        }, timeToLock);
    }

    /**
     * Show the notification while wave lock is paused.
     */
    private void showPauseNotification() {
        Intent startIntent = new Intent();
        startIntent.setAction("MONITOR_WAVE_LOCK");
        // Uses the same request code and FLAG_UPDATE_CURRENT as the play notification, so both
        // share one PendingIntent for the toggle broadcast.
        PendingIntent contentIntent = PendingIntent.getBroadcast(this,
                RequestCodes.REQUEST_CODE, startIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // A stored priority of 0 maps to high; any other value maps to minimum.
        int notificationPriority = settings.getNotificationPriority() == 0 ?
                NotificationCompat.PRIORITY_HIGH
                : NotificationCompat.PRIORITY_MIN;

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);

        notificationBuilder.setTicker(resources.getString(R.string.wave_lock_ticker))
                .setContentTitle(resources.getString(R.string.app_name))
                .setContentText(resources.getString(R.string.click_to_configure))
                .setContentInfo(resources.getString(R.string.app_name))
                .setContentIntent(buildContentIntent())
                .setSmallIcon(R.drawable.ic_stat_pan_tool)
                .setPriority(notificationPriority)
                .addAction(R.drawable.ic_stat_av_pause, resources.getString(R.string.wave_lock_pause), contentIntent);

        Notification notification = notificationBuilder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // NO_CLEAR keeps the notification from being swiped away while the service is in the
        // foreground.
        notification.flags |= Notification.FLAG_NO_CLEAR;

        // Uses the same ID as the play notification, so each one replaces the other in place.
        startForeground(RequestCodes.NOTIFICATION_ID, notification);
    }

    /**
     * Show the notification when the service is running so that the user can
     * easily stop it.
     */
    private void showPlayNotification() {
        Intent startIntent = new Intent();
        startIntent.setAction("MONITOR_WAVE_LOCK");
        PendingIntent contentIntent = PendingIntent.getBroadcast(this,
                RequestCodes.REQUEST_CODE, startIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        int notificationPriority = settings.getNotificationPriority() == 0 ?
                NotificationCompat.PRIORITY_HIGH
                : NotificationCompat.PRIORITY_MIN;

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);

        notificationBuilder.setTicker(resources.getString(R.string.wave_lock_ticker))
                .setContentTitle(resources.getString(R.string.app_name))
                .setContentText(resources.getString(R.string.click_to_configure))
                .setContentIntent(buildContentIntent())
                .setSmallIcon(R.drawable.ic_stat_pan_tool)
                .setContentInfo(resources.getString(R.string.app_name))
                .setPriority(notificationPriority)
                .addAction(R.drawable.ic_stat_av_play_arrow, resources.getString(R.string.wave_lock_play), contentIntent);

        Notification notification = notificationBuilder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.flags |= Notification.FLAG_NO_CLEAR;

        startForeground(RequestCodes.NOTIFICATION_ID, notification);
    }

    private PendingIntent buildContentIntent() {
        Intent intent = new Intent(this, MainActivity.class);
        // NEW_TASK is needed to start an activity from a service context, and CLEAR_TOP brings an
        // existing MainActivity to the front.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Listen to see if the user receives a call so that the sensor can be
     * disabled.
     */
    private class PhoneCallStateListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);

            // Off-hook falls to default, so inCall stays as ringing or an outgoing call left it
            // until the idle state.
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    inCall = false;
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    inCall = true;
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Listen to see if the user is making an outgoing call so that the sensor
     * can be disabled.
     */
    private BroadcastReceiver callReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only ever sets the flag; clearing it is left to the idle state in
            // PhoneCallStateListener.
            if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
                inCall = true;
            }
        }
    };

    /**
     * Check to see when the data from the app is updated to update the cached
     * values.
     */
    private BroadcastReceiver dataUpdateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("UPDATE_DATA")) {
                loadWhitelist();
            }
        }
    };

    /**
     * Load the excluded app packages from the database.
     */
    private void loadWhitelist() {
        // The existing list is reused, so handleNearProximity always sees the current contents.
        if (whitelist == null) {
            whitelist = new ArrayList<>();
        } else {
            whitelist.clear();
        }

        // The in-call screen is always excluded
        whitelist.add("com.android.incallui");

        // The database is opened, queried and closed on each reload, and no connection is kept
        // between calls.
        AppDatabaseHelper database = new AppDatabaseHelper(this);
        database.openDatabase();

        Cursor cursor = database.getAppPackageNames();

        // A null or empty cursor leaves only the in-call entry.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int nameCol = cursor
                        .getColumnIndex("package_name");

                do {
                    whitelist.add(cursor.getString(nameCol));
                } while (cursor.moveToNext());
            }

            cursor.close();
        }

        database.close();
    }

    /**
     * Check to see when packages are updated so that home packages, if old, can
     * be updated.
     */
    private BroadcastReceiver packageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any package add, remove or change, or external-storage apps coming or going,
            // triggers a full rebuild of the home list.
            loadHomePackages();
        }
    };

    /**
     * Get a list of all the home packages of the installed apps so that when
     * the lock on home screen option is active, it can reliably check if the
     * user is on the home screen.
     */
    private void loadHomePackages() {
        if (homePackages == null) {
            homePackages = new ArrayList<>();
        } else {
            homePackages.clear();
        }

        // Home package for SystemUI
        homePackages.add("com.android.systemui");

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);

        // Every activity that answers MAIN with category HOME is added, so a package with several
        // such activities appears more than once; contains still works.
        for (ResolveInfo resolveInfo : getPackageManager()
                .queryIntentActivities(intent, 0)) {
            homePackages.add(resolveInfo.activityInfo.packageName);
        }
    }

    /**
     * Pause and resume wave lock when the notification action is pressed.
     */
    private BroadcastReceiver waveLockReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("MONITOR_WAVE_LOCK")) {
                // Each toggle swaps the notification to match the new state, calling
                // startForeground again.
                enabled = !enabled;

                if (enabled) {
                    showPlayNotification();
                } else {
                    showPauseNotification();
                }

                // Collapses the notification shade so the tap feels finished.
                sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            }
        }
    };

    /**
     * Record when the screen is on or off.
     */
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                screenOn = false;
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                screenOn = true;
            }
        }
    };

    /*
     * helpers
     */
    private void dispatchLockAction() {
        // The live state is read even when the branch below uses the broadcast-tracked flag
        // instead.
        boolean isScreenOn = isScreenOn();
        // With try-fix-unlock set, the flag kept by screenReceiver decides; otherwise the live
        // query does. A screen that is on goes to the lock path, and one that is off gets woken.
        if (settings.isTryFixUnlock() ? screenOn : isScreenOn) {
            handleNearProximity();
        } else {
            turnOnScreen();
        }
    }

    private void handleNearProximity() {
        // The setting is in tenths of a second: 3 becomes 300 ms.
        int timeToLockScreen = settings.getTimeToLockScreen() * 100;

        // Returns without locking when the foreground app's package is in the whitelist.
        if (settings.isExcludeApp()) {
            String foregroundPackage = getForegroundPackage();
            if (whitelist.contains(foregroundPackage)) return;
        }

        boolean onHomeScreen = settings.isOnlyOnHomeScreen();
        boolean landscapeMode = settings.isDisableLandscapeMode();

        // Orientation is only checked when disable-landscape is set; in landscape with it set,
        // nothing is scheduled.
        if (!landscapeMode) {
            if (onHomeScreen) {
                // Opens the usage-access settings when access is missing, but still queries the
                // foreground app. If that query finds nothing, the package is null, no home entry
                // matches, and no lock is scheduled.
                ensureUsageAccess();
                String activePackageName = getForegroundPackage();
                if (homePackages.contains(activePackageName)) {
                    scheduleLock(timeToLockScreen);
                }
            } else {
                scheduleLock(timeToLockScreen);
            }
        } else if (!isLandscape()) {
            if (onHomeScreen) {
                ensureUsageAccess();
                String activePackageName = getForegroundPackage();
                if (homePackages.contains(activePackageName)) {
                    scheduleLock(timeToLockScreen);
                }
            } else {
                scheduleLock(timeToLockScreen);
            }
        }
    }

    private void ensureUsageAccess() {
        // Usage access only exists on API 21 and up; older versions read running tasks instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Xin quyền dùng application
            if (!UsageAccessHelper.hasUsageAccess(getApplicationContext())) {
                UsageAccessHelper.openUsageAccessSettings(getApplicationContext());
            }
        }
    }

    private void turnOnScreen() {
        // In pocket mode a tilted device is not woken; without pocket mode tilted is ignored.
        if (!settings.isEnableInPocketMode() || !tilted) {
            // The wake lock is created once and reused on later calls.
            if (wakeLock == null) {
                // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired, and
                // ON_AFTER_RELEASE keeps it lit briefly after the lock is released just below.
                wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.FULL_WAKE_LOCK
                        | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "WaveLock");
            }
            wakeLock.acquire();

            if (settings.isVibrate() && (settings.getVibrateMode() == 1 || settings.getVibrateMode() == 2)) {
                DeviceUtils.vibrate(getApplication());
            }

            // Released straight after the optional vibration, so the lock itself is held only for
            // an instant and the acquire and release stay balanced.
            wakeLock.release();
        }
    }

    private boolean isScreenOn() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            // On these two device names for one manufacturer, interactivity is used instead of
            // display states.
            if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi") &&
                    (Build.DEVICE.equalsIgnoreCase("land") || Build.DEVICE.equalsIgnoreCase("ido"))) {
                return powerManager.isInteractive();
            }
            // Any display in a state other than OFF counts as on, including doze states.
            for (Display display : displayManager.getDisplays()) {
                if (display.getState() != Display.STATE_OFF) {
                    return true;
                }
            }
            return false;
        } else {
            return powerManager.isScreenOn();
        }
    }

    /**
     * Get the package name of the app in the foreground.
     */
    private String getForegroundPackage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return getForegroundPackageForLollipopDevice();
        } else {
            @SuppressWarnings("deprecation")
            final ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            // Before API 21 the top activity of the newest running task names the foreground app.
            return (am != null) ? am.getRunningTasks(1).get(0).topActivity.getPackageName() : null;
        }
    }

    private String getForegroundPackageForLollipopDevice() {
        String currentApp = null;
        UsageStatsManager usm = (UsageStatsManager) this.getSystemService(Context.USAGE_STATS_SERVICE);
        long time = System.currentTimeMillis();
        // Only stats from the last hour are queried, so an app unused for longer is not found.
        List<UsageStats> appList = usm != null ? usm.queryUsageStats(UsageStatsManager.INTERVAL_BEST,  time - 1000*3600,
                time) : null;
        if (appList != null) {
            SortedMap<Long, UsageStats> mySortedMap = new TreeMap<>();
            for (UsageStats usageStats : appList) {
                // Keyed by last-used time; when two entries share a timestamp, the later one in
                // the list overwrites the earlier.
                mySortedMap.put(usageStats.getLastTimeUsed(),
                        usageStats);
            }
            if (!mySortedMap.isEmpty()) {
                // The largest key is the most recently used entry. For times 1000 and 5000, the
                // 5000 entry's package is returned.
                currentApp = mySortedMap.get(mySortedMap.lastKey()).getPackageName();
            }
        }
        return currentApp;
    }

    /**
     * Launches a dialog asking the user to activate the app as a device
     * admin.
     */
    private void showAdminDialog() {
        Intent alert = new Intent(this, DeviceAdminDialogActivity.class);
        // NEW_TASK is required because the activity is started from a service.
        alert.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(alert);
    }

    private boolean isLandscape() {
        WindowManager windowService = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Rotations 90 and 270 count as landscape, and so does any unrecognised value.
        switch (windowService.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                return false;
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                return true;
            default:
                return true;
        }
    }
}
