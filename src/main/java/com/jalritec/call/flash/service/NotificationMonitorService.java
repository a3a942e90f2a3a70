/*
 * Listens to posted notifications and starts a flash run for calls and for apps the user chose. A
 * run starts only if its type is enabled, no run is active, the type's interval has passed and
 * do-not-disturb does not cover the present. Each run gets its own thread, which shares the
 * controller's ready flag with this service.
 */
package com.jalritec.call.flash.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.flash.core.main.flash.FlashController;
import app.flash.core.main.flash.FlashThread;
import app.flash.core.main.prefs.SettingsStore;

public class NotificationMonitorService extends NotificationListenerService {
    /**
     * Package-private, so code in the same package can read the ready flag and stop runs.
     */
    FlashController controller;
    private Set<String> apps;
    /**
     * Last run start per type, in milliseconds; a missing type reads as 0, so its first
     * notification is never held back.
     */
    private final Map<String, Long> lastFlash = new HashMap<>();

    public static boolean isEnabled(Context context) {
        return ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .isNotificationListenerAccessGranted(new ComponentName(context, NotificationMonitorService.class));
    }

    public static void start(Context context) {
        // Opens the system's listener access screen in a new task, as the context may not be an
        // activity.
        context.startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        controller = new FlashController(this);
        // Loads the chosen apps before any notification can use them, then subscribes for later
        // changes.
        onSettingsChanged(null);
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onSettingsChanged(SettingsStore.SettingsChangedEvent event) {
        apps = SettingsStore.instance.getNotificationApps();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // A call category wins over the app list; any other notification from a chosen app counts
        // as notication, and the rest are ignored.
        String type = Notification.CATEGORY_CALL.equals(sbn.getNotification().category) ? "call"
                : apps.contains(sbn.getPackageName()) ? "notication" : null;
        SettingsStore store = SettingsStore.instance;
        long now = System.currentTimeMillis();
        if (null == type || !store.isEnabled(type) || !controller.ready
                || now - lastFlash.getOrDefault(type, 0L) < store.getIntervalMs(type) || isDisturbTime(Calendar.getInstance())) {
            return;
        }
        // Only a run that actually starts resets the interval.
        lastFlash.put(type, now);
        // Cleared before the thread starts, since the thread loops only while ready is false and
        // would otherwise end at once.
        controller.ready = false;
        int duration = store.getPulseDuration(type);
        // Each repeat is one on and one off pulse: 5 repeats of 200 ms give a 2000 ms run.
        new FlashThread(controller, duration, store.getRepeatCount(type) * duration * 2).start();
    }

    // Do-not-disturb: on, today ticked (1 is Monday) and the time in the range, which may pass midnight.
    static boolean isDisturbTime(Calendar now) {
        // Maps Calendar's Sunday=1 to 7 and Monday=2 to 1; the commas around it stop one number
        // matching part of another.
        String day = "," + ((now.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1) + ",";
        // The default range 00:00-00:00 never matches, since no time is before 00:00.
        String[] range = SettingsStore.prefs.getString("disturb_time", "00:00-00:00").split("-");
        String time = String.format("%02d:%02d", now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
        boolean after = time.compareTo(range[0]) >= 0;
        boolean before = time.compareTo(range[1]) < 0;
        // When start is after end the range passes midnight: with 22:00-07:00, 23:00 matches by
        // after and 06:00 by before; 00:00-24:00 matches the whole day.
        return SettingsStore.instance.isDisturb() && ("," + SettingsStore.prefs.getString("disturb_week", "") + ",").contains(day)
                && (range[0].compareTo(range[1]) <= 0 ? after && before : after || before);
    }

    @Override
    public void onDestroy() {
        // Unsubscribes first so no event reaches the service while it shuts down; releasing turns
        // the torch off.
        EventBus.getDefault().unregister(this);
        controller.release();
        super.onDestroy();
    }
}
