/*
 * Robolectric tests for the broadcast receivers: the device-admin toasts, the boot handler, and
 * the two daily schedule alarms that start and stop ProximityService. broadcast() sends an intent
 * and idles the main looper so the registered receivers have run before any check. settings seeds
 * the stored options before each broadcast, and alarms() reads the shadow alarm manager's list of
 * armed alarms.
 */
package com.belrinor.lockscreen.buttonswitch.receiver;

import android.app.AlarmManager;
import android.app.Application;
import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.belrinor.lockscreen.buttonswitch.R;
import com.belrinor.lockscreen.buttonswitch.service.ProximityService;
import com.belrinor.lockscreen.buttonswitch.util.SettingsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Device admin answers, boot and the daily schedule's alarms.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SettingsStore settings = new SettingsStore(app);

    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        // Receivers are dispatched on the main looper, so without this idle onReceive would not
        // yet have run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    @Test
    public void adminReceiverToastsOnEnabledAndDisabled() {
        // Calls onReceive directly; DeviceAdminReceiver routes these two actions to its enabled
        // and disabled callbacks.
        new AdminReceiver().onReceive(app, new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED));
        assertEquals(app.getString(R.string.activated_admin), ShadowToast.getTextOfLatestToast());
        new AdminReceiver().onReceive(app, new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_DISABLED));
        assertEquals(app.getString(R.string.deactivated_admin), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bootStartsServiceOnlyWhenAskedAndRearmsSchedule() {
        // With launch-on-boot and the schedule both off, boot starts nothing and arms nothing.
        broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(0, alarms().size());

        settings.setLaunchWithBoot(true);
        settings.setTurnOnSchedule(true);
        broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(ProximityService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Boot must start the service and re-arm both the on and the off alarm.
        assertEquals(2, alarms().size());
    }

    @Test
    public void scheduleFiresAtNextTimeFromNowAndStartsOrStopsService() {
        // The on time is set one minute before now and the off time one minute after, so one has
        // passed today and the other is still ahead.
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());
        Calendar earlier = (Calendar) now.clone();
        earlier.add(Calendar.MINUTE, -1);
        Calendar later = (Calendar) now.clone();
        later.add(Calendar.MINUTE, 1);
        settings.setScheduleOnHour(earlier.get(Calendar.HOUR_OF_DAY));
        settings.setScheduleOnMinute(earlier.get(Calendar.MINUTE));
        settings.setScheduleOffHour(later.get(Calendar.HOUR_OF_DAY));
        settings.setScheduleOffMinute(later.get(Calendar.MINUTE));
        settings.setTurnOnSchedule(true);
        broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));

        List<ShadowAlarmManager.ScheduledAlarm> armed = alarms();
        // The two alarms may be armed in either order. The off alarm's PendingIntent is a
        // broadcast and the on alarm's is not, which tells them apart.
        boolean offFirst = shadowOf(armed.get(0).operation).isBroadcast();
        ShadowAlarmManager.ScheduledAlarm off = armed.get(offFirst ? 0 : 1);
        ShadowAlarmManager.ScheduledAlarm on = armed.get(offFirst ? 1 : 0);
        // The off time is a minute ahead, so it fires today; the on time passed, so tomorrow.
        long offIn = off.getTriggerAtMs() - now.getTimeInMillis();
        long onIn = on.getTriggerAtMs() - now.getTimeInMillis();
        assertTrue(offIn > 0 && offIn <= 60 * 1000L);
        // The on minute has just passed, so it fires tomorrow: just under a full day away, e.g.
        // about 24 h minus one minute and some seconds. It repeats daily.
        assertTrue(onIn > 23 * 3600 * 1000L && onIn <= AlarmManager.INTERVAL_DAY);
        assertEquals(AlarmManager.INTERVAL_DAY, on.getIntervalMs());

        ShadowAlarmManager alarmManager = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Firing on starts the service; firing off goes through a broadcast, so the looper idles
        // before the stop is recorded.
        alarmManager.fireAlarm(on);
        alarmManager.fireAlarm(off);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ProximityService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(ProximityService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
