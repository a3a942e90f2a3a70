/*
 * Feeds built notifications to a running listener service and checks when a flash run starts. It
 * covers disabled types, chosen and unchosen apps, do-not-disturb days and times including a range
 * past midnight, and the interval between runs.
 */
package com.jalritec.call.flash.service;

import static android.app.Notification.CATEGORY_CALL;
import static com.jalritec.call.flash.FlashSettingActivityTest.*;
import static java.util.Calendar.*;
import static org.junit.Assert.*;

import android.app.Notification;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import app.flash.core.main.prefs.SettingsStore;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class NotificationMonitorServiceTest {
    /**
     * A fresh service per test, with its own controller and run times.
     */
    NotificationMonitorService service = Robolectric.setupService(NotificationMonitorService.class);

    // Gives whether a notification of the package starts a run.
    boolean flashes(String packageName, String category) {
        Notification notification = new Notification();
        notification.category = category;
        // Stopping first makes each check begin idle, so an earlier run cannot block this one.
        service.controller.stop();
        service.onNotificationPosted(new StatusBarNotification(packageName, packageName, 1, null,
                Process.myUid(), 0, 0, notification, Process.myUserHandle(), 0));
        // A started run clears ready, so not ready means a run began.
        return !service.controller.ready;
    }

    @Test
    public void callsAndChosenAppsFlash() throws InterruptedException {
        // Types are disabled by default, so even a call does not flash.
        assertFalse(flashes("p.p", CATEGORY_CALL));
        SettingsStore.instance.setEnabled("call", true);
        SettingsStore.instance.setEnabled("notication", true);
        assertTrue(flashes("p.p", CATEGORY_CALL));
        assertFalse(flashes("a.a", null));
        // Ticks a.a on the notification screen, which stores it and makes the service reload the
        // chosen apps.
        appRow("a.a").itemView.performClick();
        assertTrue(flashes("a.a", null));
        // b.b was never chosen, so its notification is ignored.
        assertFalse(flashes("b.b", null));
    }

    static boolean disturbs(int day, int hour) {
        Calendar calendar = Calendar.getInstance();
        // Sets only day and hour; the minute stays at the present one, which does not change the
        // results below.
        calendar.set(DAY_OF_WEEK, day);
        calendar.set(HOUR_OF_DAY, hour);
        return NotificationMonitorService.isDisturbTime(calendar);
    }

    @Test
    public void doNotDisturbAndTheIntervalHoldBack() {
        SettingsStore.instance.setEnabled("call", true);
        SettingsStore.prefs.edit().putBoolean("isDisturb", true).putString("disturb_week", "1,2,3,4,5,6,7")
                .putString("disturb_time", "00:00-24:00").apply();
        assertFalse(flashes("p.p", CATEGORY_CALL));
        SettingsStore.prefs.edit().putString("disturb_time", "22:00-07:00").putString("disturb_week", "1,7").apply();
        // Monday is day 1 and Sunday day 7, both ticked; 23:00 is after 22:00 and 06:xx is before
        // 07:00.
        assertTrue(disturbs(MONDAY, 23) && disturbs(SUNDAY, 6));
        // 07:00 is outside the range, and Tuesday is day 2, which is not ticked.
        assertFalse(disturbs(MONDAY, 7) || disturbs(TUESDAY, 23));
        SettingsStore.prefs.edit().putBoolean("isDisturb", false).putInt("openFlashInterval-call", 60000).apply();
        assertFalse(disturbs(MONDAY, 23));
        // The first call runs, since no run time is stored yet.
        assertTrue(flashes("p.p", CATEGORY_CALL));
        // The second comes within 60000 ms of the first and is held back.
        assertFalse(flashes("p.p", CATEGORY_CALL));
    }
}
